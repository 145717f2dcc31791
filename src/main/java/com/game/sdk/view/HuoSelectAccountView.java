/*
 * A FrameLayout for picking a game role: it shows the current username and a list of sub-accounts
 * from an AccountBean, and lets the user log out, add a role or open a notice. Tapping a row posts
 * a mg_mem_id login request. On success the stored login result is handed back to the host
 * HuoLoginActivity with its mem_id replaced. Adding a role posts the chosen nickname and puts the
 * returned entry at the top of the list. The adapter reads the shared accountBean field on every
 * call, so setAccountList and addAccount only need to change it and notify.
 */
package com.game.sdk.view;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.game.sdk.HuosdkInnerManager;
import com.game.sdk.db.DatabaseHelper;
import com.game.sdk.domain.AccountBean;
import com.game.sdk.domain.AddAccountRequestBean;
import com.game.sdk.domain.AddAccountResultBean;
import com.game.sdk.domain.LoginResultBean;
import com.game.sdk.domain.MgIdLoginRequestBean;
import com.game.sdk.helper.AddAccountHelper;
import com.game.sdk.helper.NoticeHelper;
import com.game.sdk.http.HttpCallbackDecode;
import com.game.sdk.http.HttpParamsBuild;
import com.game.sdk.http.SdkUrls;
import com.game.sdk.ui.HuoLoginActivity;
import com.game.sdk.util.GsonUtil;
import com.game.sdk.util.ResourceUtil;
import com.kymjs.rxvolley.RxVolley;

public class HuoSelectAccountView extends FrameLayout implements View.OnClickListener {

    private static final String TAG = HuoSelectAccountView.class.getSimpleName();

    private TextView tvUsername;
    private TextView tvLogout;
    private TextView tvAdd;
    private ImageView ivAsk;
    private ListView lvAccountList;

    /**
     * Holds no data of its own and indexes into accountBean.getList() each time, so rows always
     * follow the current field value.
     */
    AccountAdapter adapter = new AccountAdapter();

    /**
     * Set in init by casting the Context, so this view can only be built inside a
     * HuoLoginActivity; any other Context throws ClassCastException.
     */
    HuoLoginActivity activity;
    private MessageController presenter;
    private boolean shiWan = false;

    /**
     * Shared row source: replaced whole by setAccountList and prepended to by a successful
     * addAccount.
     */
    AccountBean accountBean = new AccountBean();

    public HuoSelectAccountView(Context context) {
        super(context);
        init();
    }

    public HuoSelectAccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HuoSelectAccountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by comparing view ids; logout clears the SDK session before
        // closing the hosting activity.
        if (v.getId() == tvLogout.getId()) {
            HuosdkInnerManager.getInstance().logout();
            activity.finish();
        } else if (v.getId() == tvAdd.getId()) {
            // The dialog's chosen nickname goes straight to addAccount; a cancel leaves the list
            // untouched.
            new AddAccountHelper().showAddDialog(activity, new AddAccountHelper.Callback() {
                @Override
                public void onAccountSelected(String nickname) {
                    addAccount(nickname);
                }

                @Override
                public void onAddCancelled() {

                }
            });
        } else if (v.getId() == ivAsk.getId()) {
            new NoticeHelper().show(activity);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the first child, the layout inflated in init, gets both horizontal margins reset to
        // the same dimension value after a configuration change.
        if (getChildCount() > 0) {
            LayoutParams lp = (LayoutParams) getChildAt(0).getLayoutParams();
            lp.rightMargin = lp.leftMargin = (int) getResources().getDimension(ResourceUtil.getResourceId(activity, "R.dimen.huo_sdk_activity_horizontal_margin"));
        }
    }

    public void setAccountList(AccountBean accountBean) {
        // A null bean or null list is ignored, so the previous rows and username stay on screen.
        if (accountBean != null && accountBean.getList() != null) {
            String username = DatabaseHelper.getCurrentUsername();
            // An empty stored username, as after a third-party login, shows a fixed
            // third-party-user label instead.
            if (TextUtils.isEmpty(username)) {
                tvUsername.setText("第三方登录用户");
            } else {
                tvUsername.setText(username);
            }
            this.accountBean = accountBean;
            adapter.notifyDataSetChanged();
        }
    }

    public void setShiWan(boolean shiWan) {
        this.shiWan = shiWan;
    }

    class AccountAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return accountBean.getList().size();
        }

        @Override
        public Object getItem(int position) {
            return accountBean.getList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                // Inflated without a parent; the holder is stored as the tag so a recycled row
                // skips the id lookup.
                convertView = LayoutInflater.from(activity).inflate(ResourceUtil.getResourceId(activity, "R.layout.huo_sdk_item_account_list"), null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Row text joins nickname and game name with an underscore, e.g. nickname "knight" and
            // game "demo" give "knight_demo".
            holder.tvAccount.setText(accountBean.getList().get(position).getNickname() + "_" + accountBean.getList().get(position).getGamename());

            // A fresh listener is attached on every bind so a recycled row logs into the account
            // at its current position, not the one it first showed.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    loginWithMemId(accountBean.getList().get(position).getMg_mem_id());
                }
            });

            return convertView;
        }

        public class ViewHolder {

            private final TextView tvAccount;

            ViewHolder(View rootView) {
                tvAccount = (TextView) rootView.findViewById(ResourceUtil.getResourceId(activity, "R.id.huo_sdk_tv_account"));
            }
        }
    }

    private void init() {
        // The activity must be set before inflation and before the adapter is attached, because
        // row inflation and resource lookups use it.
        activity = (HuoLoginActivity) getContext();
        presenter = MessageController.getInstance(activity);
        // Inflated into this view itself, so the later findViewById calls search the included
        // layout.
        LayoutInflater.from(getContext()).inflate(ResourceUtil.getResourceId(getContext(), "layout", "huo_sdk_include_choose_account"), this);
        tvUsername = (TextView) findViewById(ResourceUtil.getResourceId(getContext(), "R.id.huo_sdk_tv_username"));
        tvLogout = (TextView) findViewById(ResourceUtil.getResourceId(getContext(), "R.id.huo_sdk_tv_logout"));
        tvAdd = (TextView) findViewById(ResourceUtil.getResourceId(getContext(), "R.id.huo_sdk_tv_add"));
        ivAsk = (ImageView) findViewById(ResourceUtil.getResourceId(getContext(), "R.id.huo_sdk_iv_ask"));
        lvAccountList = (ListView) findViewById(ResourceUtil.getResourceId(getContext(), "R.id.huo_sdk_lv_account_list"));

        tvLogout.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
        ivAsk.setOnClickListener(this);

        // Attached last, after all child views are found, so the first layout pass can bind rows.
        lvAccountList.setAdapter(adapter);
    }

    // 添加角色
    final void addAccount(String nickname) {
        // Request flow: the bean is serialized to JSON, wrapped by HttpParamsBuild, and its auth
        // key is given to the callback so the reply can be decoded.
        AddAccountRequestBean bean = new AddAccountRequestBean();
        bean.setNickname(nickname);

        String json = GsonUtil.getGson().toJson(bean);
        HttpParamsBuild paramsBuild = new HttpParamsBuild(json);

        HttpCallbackDecode<AddAccountResultBean> httpCallback = new HttpCallbackDecode<AddAccountResultBean>(activity, paramsBuild.getAuthkey()) {
            public void onAddSuccess(AddAccountResultBean result) {
                // Only a reply carrying the nested mg_mem_id object adds a row; its id, nickname
                // and game name are copied into a new list entry.
                if (result != null && result.getMg_mem_id() != null) {
                    AccountBean.ListBean listBean = new AccountBean.ListBean();
                    listBean.setMg_mem_id(result.getMg_mem_id().getMg_mem_id());
                    listBean.setNickname(result.getMg_mem_id().getNickname());
                    listBean.setGamename(result.getMg_mem_id().getGamename());

                    // Inserted at index 0 so the new role shows first.
                    accountBean.getList().add(0, listBean);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onDataSuccess(AddAccountResultBean data) {
                onAddSuccess(data);
            }
        };
        // Shows a loading dialog that the user cannot dismiss while the request runs.
        httpCallback.setShowTs(true);
        httpCallback.setLoadingCancel(false);
        httpCallback.setShowLoading(true);
        httpCallback.setLoadMsg("正在添加...");
        RxVolley.post(SdkUrls.getAddAccountUrl(), paramsBuild.getHttpParams(), httpCallback);
    }

    // 按 mg_mem_id 登录所选角色
    final void loginWithMemId(final String memId) {
        MgIdLoginRequestBean bean = new MgIdLoginRequestBean();
        bean.setMg_mem_id(memId);

        String json = GsonUtil.getGson().toJson(bean);
        HttpParamsBuild paramsBuild = new HttpParamsBuild(json);

        HttpCallbackDecode<LoginResultBean> httpCallback = new HttpCallbackDecode<LoginResultBean>(activity, paramsBuild.getAuthkey()) {
            // The server reply is only checked for null; the data passed on is the locally stored
            // login result with its mem_id replaced by the chosen one.
            public void onLoginSuccess(LoginResultBean result) {
                if (result != null) {
                    LoginResultBean local = DatabaseHelper.getCurrentLoginResult();
                    // With no stored login result nothing is handed to the activity and the view
                    // stays as it is.
                    if (local != null) {
                        local.setMem_id(memId);
                        activity.handleLoginResult(HuoLoginActivity.TYPE_SUB_ACCOUNT_LOGIN, local, null, null);
                    }
                }
            }

            @Override
            public void onDataSuccess(LoginResultBean data) {
                onLoginSuccess(data);
            }
        };
        // Same non-cancellable loading setup as addAccount, with a login message.
        httpCallback.setShowTs(true);
        httpCallback.setLoadingCancel(false);
        httpCallback.setShowLoading(true);
        httpCallback.setLoadMsg("正在登录...");
        RxVolley.post(SdkUrls.getMgIdLoginUrl(), paramsBuild.getHttpParams(), httpCallback);
    }
}
