/*
 * Runs background work through AsyncTask while optionally showing a progress dialog. onPreExecute
 * creates the dialog when mCancelAble is true, cancelling the dialog cancels the task, and
 * onPostExecute or onCancelled dismisses it. Subclasses supply the work by overriding
 * doInBackground, which returns null here.
 */
package com.valrovan.official.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.valrovan.official.view.ProgressDialogUI;

public class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    private static final String TAG = BaseAsyncTask.class.getSimpleName();
    /**
     * Read once in onPreExecute, so setCancelAble only takes effect when it is called before
     * execute().
     */
    private boolean mCancelAble = true;
    protected Context mContext;
    protected ProgressDialogUI mProgressDialog;

    public BaseAsyncTask(Context context) {
        mContext = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mCancelAble) {
            mProgressDialog = new ProgressDialogUI(mContext);
            // With a non-Activity context no owner is set, so getOwnerActivity stays null and the
            // dialog is built but never shown.
            if (mContext instanceof Activity) {
                mProgressDialog.setOwnerActivity((Activity) mContext);
            }
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // cancel(true) interrupts the worker thread, and AsyncTask then calls
                    // onCancelled instead of onPostExecute.
                    BaseAsyncTask.this.cancel(true);
                }
            });
            // Only show when attached to a live activity
            if (mProgressDialog.getOwnerActivity() != null && !mProgressDialog.getOwnerActivity().isFinishing()) {
                mProgressDialog.show();
            }
        }
    }


    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        if (mCancelAble && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // The null check is needed because the dialog is only created when mCancelAble was true at
        // onPreExecute.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected Result doInBackground(Params... params) {
        return null;
    }

    public void setCancelAble(boolean isCancelAble) {
        mCancelAble = isCancelAble;
    }
}
