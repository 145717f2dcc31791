/*
 * Any button of the exit dialog finishes the agent's activity and then ends the whole process with
 * status 0; which is not read.
 */
package com.valrovan.sdk.agent;

import android.content.DialogInterface;

class ExitDialogClickListener implements DialogInterface.OnClickListener {

    final SdkAgent agent;

    ExitDialogClickListener(SdkAgent agent) {
        this.agent = agent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        agent.activity.finish();
        System.exit(0);
    }
}
