/*
 * Receives the outcome of the permission check started by ProtocolInitRunnable. Its three
 * callbacks ignore their arguments and do nothing, so init goes on whatever permissions the user
 * grants or denies.
 */
package com.valrovan.sdk.agent;

import com.valrovan.sdk.util.PermissionManager;

import java.util.ArrayList;

class PermissionResultCallback implements PermissionManager.PermissionCallback {

    final ProtocolInitRunnable parent;

    PermissionResultCallback(ProtocolInitRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void granted(ArrayList<String> arrayList) {
    }

    @Override
    public void success() {
    }

    @Override
    public void denied(ArrayList<String> arrayList) {
    }
}
