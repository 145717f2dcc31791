/*
 * Shows a rebate-claim dialog and sends the claim over the network when the get button is pressed;
 * its layout and view ids are looked up by name through ResourcesUtil. The constructor only stores
 * the token, role and server details. onCreate sets the layout, then initView binds the views and
 * a reusable custom toast, then setClickAndDate fills the text and wires the three buttons. A
 * successful claim switches the dialog to an acknowledgement state, while a rejected or failed one
 * only shows a toast and leaves the claim button in place. Closing in either state lets the float
 * view passed in accept clicks again.
 */
package com.valrovan.official.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovan.official.dto.RedBateGetResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.oknet.NetMsgHandler;
import com.valrovan.official.oknet.OkHttpAsyncTask;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.util.ResourcesUtil;

public class RedBateGetDialog extends AlertDialog {
    Context mContext;
    private Button close_btn;
    Button get_btn;
    Button know_btn;
    TextView dialog_content;
    String fusion_token;
    RebateFloatView mRebateFloatView;

    String roleId;
    String roleName;
    String serverNo;
    String serverName;
    String roleLevel;
    /**
     * Passed through unchanged as the last argument of the claim request.
     */
    String getTk;

    private String content;

    View view;
    TextView toast_content;
    Toast toast;

    /**
     * Only stores values, because no view exists until onCreate. The fields that setClickAndDate
     * reads must all be set here.
     */
    protected RedBateGetDialog(Context context, String token, String my_content, RebateFloatView mRebateFloatView,
                               String roleId, String roleName, String serverNo, String serverName, String roleLevel,
                               String getTk, int themeResId) {
        super(context, themeResId);
        mContext = context;
        fusion_token = token;
        content = my_content;
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverNo = serverNo;
        this.serverName = serverName;
        this.roleLevel = roleLevel;
        this.getTk = getTk;
        this.mRebateFloatView = mRebateFloatView;
    }

    /**
     * Sets none of the content, token, role or float view fields, so they stay null.
     */
    protected RedBateGetDialog(Context context, boolean cancelable,
                     DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ids that initView looks up live inside this layout, so initView must run after
        // setContentView.
        setContentView(ResourcesUtil.get().getLayout("ln4_rebate_get_dialog"));
        initView();
    }

    private void initView(){
        close_btn = (Button) findViewById(ResourcesUtil.get().getId("redBate_get_close"));
        dialog_content = (TextView) findViewById(ResourcesUtil.get().getId("dialog_content"));
        get_btn = (Button) findViewById(ResourcesUtil.get().getId("get_redBate_btn"));
        know_btn = (Button)findViewById(ResourcesUtil.get().getId("get_redBate_know_btn"));

        // The toast view is inflated once with no parent. It is reused with the same Toast
        // instance for every message this dialog shows.
        view = LayoutInflater.from(mContext).inflate(ResourcesUtil.get().getLayout("ln4_redbate_toast"), null);
        toast = new Toast(mContext);
        toast_content = (TextView) view.findViewById(ResourcesUtil.get().getId("toast_content"));
        setClickAndDate();
    }


    private void setClickAndDate(){
        // Starts with the content given at construction. After a successful claim it is replaced
        // by the next target text.
        dialog_content.setText(content);
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Both dismissal buttons run the same two steps, so the float view accepts clicks
                // again whichever button closes the dialog.
                mRebateFloatView.setIsCanClick(true);
            }
        });

        know_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mRebateFloatView.setIsCanClick(true);
            }
        });


        get_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task is built on each tap. The class argument tells it which response type
                // to hand to the callbacks below.
                OkHttpAsyncTask task = new OkHttpAsyncTask<>(new IResponse<RedBateGetResponse>() {
                    @Override
                    public void onStart() {
                        Log.e("lnsdk","onStart");
                    }

                    @Override
                    public void onComplete(RedBateGetResponse response) {
                        Log.e("lnsdk", "" + response.data.getMsg());
                        // Only the code string "0" counts as success. Any other code, including a
                        // non-numeric one, goes to the else branch.
                        if(response.data.getCode().equals("0")){
                            toast.setView(view);
                            toast_content.setText(response.data.getMsg());
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(view);
                            toast.show();
                            // On success the message goes to the toast and the dialog text becomes
                            // the next target. The claim button is then replaced by the
                            // acknowledge button, so this dialog cannot send the same claim again.
                            dialog_content.setText(response.data.getNext_target());
                            get_btn.setVisibility(View.GONE);
                            know_btn.setVisibility(View.VISIBLE);
                        }else{
                            toast.setView(view);
                            toast_content.setText(response.data.getMsg());
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(view);
                            toast.show();
                        }

                    }

                    @Override
                    public void onError(ValroVanException exception) {
                        // Errors reported by the task appear only as a toast of the exception
                        // message, and the dialog state is unchanged.
                        Log.e("lnsdk", "" + exception.getMessage());
                        toast.setView(view);
                        toast_content.setText(exception.getMessage());
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(view);
                        toast.show();
                    }
                },RedBateGetResponse.class,mContext ,false);
                task.setCancelAble(false);
                // The request carries the token, role level, role id, role name, server number,
                // server name and getTk, all exactly as passed to the constructor.
                task.execute(NetMsgHandler.createRedBateGetRequest(fusion_token,roleLevel ,roleId,roleName
                        ,serverNo,serverName,getTk));
            }
        });
    }


}
