/*
 * Handles the SDK's user account flows. Registration, login, SMS code requests, phone binding and
 * certification go to the server as OkHttpAsyncTask requests built by NetMsgHandler. Users who
 * have logged in before are kept in a local store behind IUserDao. Nearly every network method
 * first passes checkInitSucc, so nothing is sent until ValroVanContext reports that init
 * succeeded. Logins run through the inner LoginTask, whose completion handler turns the server
 * response into a UserBean, sets the shared login state, clears the logout flag and saves the
 * user; getAutoLoginUser and findAllUser later read that saved data. The format checks return
 * Boolean–message pairs for display.
 */
package com.valrovan.official.logic;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import com.valrovan.official.common.Constant;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.dao.IUserDao;
import com.valrovan.official.dao.UserDaoDbImpl;
import com.valrovan.official.dao.UserDaoPrefImpl;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.dto.CertificationResponse;
import com.valrovan.official.dto.IsBindMobileResponse;
import com.valrovan.official.dto.LoginResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.exception.NotInitException;
import com.valrovan.official.oknet.NetMsgHandler;
import com.valrovan.official.oknet.OkHttpAsyncTask;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.util.AndroidUtil;
import com.valrovan.official.util.Base64Coder;
import com.valrovan.official.util.PreferencesHelper;
import com.valrovan.official.vo.CertResult;
import com.valrovan.official.vo.UserBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserManager {

    private static UserManager sInstance;

    /**
     * Chosen once in the constructor and shared by every local lookup and by LoginTask, which
     * saves each logged-in user through it.
     */
    IUserDao mUserDao;
    

    /**
     * Uses the database store when AndroidUtil reports an SD card. If creating that store throws,
     * or there is no card, it falls back to the preferences store, so one of the two is always
     * assigned.
     */
    private UserManager(Context context) {
        if (AndroidUtil.isExistSDCard()) {
            try {
                mUserDao = UserDaoDbImpl.getInstance(context);
            } catch (Exception e) {
                e.printStackTrace();
                mUserDao = UserDaoPrefImpl.getInstance(context);
            }
        } else {
            mUserDao = UserDaoPrefImpl.getInstance(context);
        }
    }

    /**
     * Synchronized so that two threads cannot both build an instance. Only the context of the
     * first call decides which store is used; contexts passed in later calls are ignored.
     */
    public synchronized static UserManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UserManager(context);
        }
        return sInstance;
    }

    /**
     * 账号注册
     * @param context
     * @param account
     * @param password
     * @param responseListener
     */
    public void doAccountReg(final Context context, 
                                final String account, 
                                final String password, 
                                IResponse<BaseResponse> responseListener){
        
        // When init has not succeeded, checkInitSucc has already passed a NotInitException to the
        // listener, so returning here sends no request. The other request methods follow the same
        // pattern.
        if(!checkInitSucc(responseListener)){
            return;
        }
        
        OkHttpAsyncTask<BaseResponse> task
        = new OkHttpAsyncTask<>(responseListener, BaseResponse.class, context);
        
        task.setCancelAble(true);
        task.execute(NetMsgHandler.createAccountRegRequest(context, account, password));
    }
    
    /**
     * 邮箱注册(不使用)
     * @param context
     * @param mobile
     * @param password
     * @param responseListener
     */
    @Deprecated
    public void doEmailReg(final Context context, 
                                final String mobile, 
                                final String password, 
                                IResponse<BaseResponse> responseListener){
        
        if(!checkInitSucc(responseListener)){
            return;
        }
        
        OkHttpAsyncTask<BaseResponse> task
        = new OkHttpAsyncTask<>(responseListener, BaseResponse.class, context);
        
        task.setCancelAble(true);
        task.execute(NetMsgHandler.createEmailRegRequest(context, mobile, password));
    }
    
    /**
     * 手机注册
     * @param context
     * @param mobile
     * @param password
     * @param authCode
     * @param responseListener
     */
    public void doMobileReg(final Context context, 
                           final String mobile,
                           final String password, 
                           final String authCode,
                           IResponse<BaseResponse> responseListener){
        
        if(!checkInitSucc(responseListener)){
            return;
        }
        
        OkHttpAsyncTask<BaseResponse> task
        = new OkHttpAsyncTask<>(responseListener, BaseResponse.class, context);
        
        task.setCancelAble(true);
        task.execute(NetMsgHandler.createMobileRegRequest(context, mobile, password, authCode));
    }
    
    /**
     * Same flow as doMobileReg, but the request comes from createForgotPwdRequest and carries the
     * new password and the SMS code; the listener receives a plain BaseResponse.
     */
    public void doForgotPassword(final Context context, 
                                 final String mobile,
                                 final String password, 
                                 final String authCode,
                                 IResponse<BaseResponse> responseListener){
        
        if(!checkInitSucc(responseListener)){
            return;
        }
        
        OkHttpAsyncTask<BaseResponse> task
        = new OkHttpAsyncTask<>(responseListener, BaseResponse.class, context);
        
        task.setCancelAble(true);
        task.execute(NetMsgHandler.createForgotPwdRequest(context, mobile, password, authCode));
    }

    /**
     * 自动登录本地数据库中的用户
     * @param context
     * @param user
     * @param responseListener
     */
    public UserBean doAutoLogin(final Context context, 
                              UserBean user, 
                              IResponse<UserBean> responseListener){
        
        // Returns the given user at once, before the server answers, or null when init failed. The
        // actual login result reaches the caller only through the listener.
        if(!checkInitSucc(responseListener)){
            user = null;
        } else {
            // Passing the stored type means a saved account user is replayed as an account login
            // and keeps its saved account name. The user must not be null here.
            LoginTask task = new LoginTask(user.getType(), user, responseListener, context);
            task.setCancelAble(true);
            // Only the stored login token is sent; no password goes with an auto-login.
            task.execute(NetMsgHandler.createAutoLoginRequest(user.getLogin_token()));
        }
        
        return user;
    }
    
    /**
     * 游客登陆
     * @param context
     * @param responseListener
     */
    public void doGuestLogin(final Context context, 
                             IResponse<UserBean> responseListener){
        
        if(!checkInitSucc(responseListener)){
            return;
        }
        
        // A guest login passes no user. LoginTask reads user only for TYPE_ACCOUNT, so null is
        // accepted here.
        LoginTask task = new LoginTask(LoginTask.TYPE_GUEST, null, responseListener, context);
        task.setCancelAble(true);
        task.execute(NetMsgHandler.createGuestLoginRequest());
    }
    
    /**
     * 账号登陆
     * @param context
     * @param user
     * @param responseListener
     */
    public void doLogin(final Context context, 
                            UserBean user, 
                            IResponse<UserBean> responseListener){
        
        if(!checkInitSucc(responseListener)){
            return;
        }
        
        LoginTask task = new LoginTask(LoginTask.TYPE_ACCOUNT, user, responseListener, context);
        task.setCancelAble(true);
        // The user must be non-null and carry an account and password. Its account name later
        // replaces the one the server returns.
        task.execute(NetMsgHandler.createLoginRequest(user.getAccount(), user.getPassword()));
    }
    
    /**
     * 手机登陆
     * @param context
     * @param user
     * @param responseListener
     */
    public void doSmsLogin(final Context context, 
                            UserBean user, 
                            IResponse<UserBean> responseListener){
        
        if(!checkInitSucc(responseListener)){
            return;
        }
        
        LoginTask task = new LoginTask(LoginTask.TYPE_SMS, user, responseListener, context);
        task.setCancelAble(true);
        // The SMS code travels with the account field. For this login type LoginTask keeps the
        // account name the server returns.
        task.execute(NetMsgHandler.createSmsLoginRequest(user.getAccount(), user.getSms_code()));
    }
    
    /**
     * 绑定手机号
     * @param context
     * @param mobileNo
     * @param smsCode
     * @param responseListener
     */

    public void bindMobileNo(final Context context, 
                                final String mobileNo,
                                final String smsCode,
                                IResponse<BaseResponse> responseListener){
        
        if(!checkInitSucc(responseListener)){
            return;
        }
        
        OkHttpAsyncTask<BaseResponse> task
        = new OkHttpAsyncTask<>(responseListener, BaseResponse.class, context);
        
        task.setCancelAble(true);
        // Needs ValroVanContext.currentUser, which only a completed LoginTask sets and logoutUser
        // clears. Without it, this line throws before any request is sent.
        task.execute(NetMsgHandler.createBindPhoneNoRequest(mobileNo, smsCode, ValroVanContext.currentUser.getLogin_token()));
    }
    
    /**
     * 发送登陆验证码
     * @param context
     * @param mobileNo
     * @param responseListener
     */
    public void sendSmsCodeForLogin(final Context context, 
                                final String mobileNo,
                                IResponse<BaseResponse> responseListener){
        
        if(!checkInitSucc(responseListener)){
            return;
        }
        
        OkHttpAsyncTask<BaseResponse> task
        = new OkHttpAsyncTask<>(responseListener, BaseResponse.class, context);
        
        task.setCancelAble(true);
        // The send-code methods differ only in the type string passed to createSendSmsRequest: "1"
        // here, "2" for registration, "4" for binding and "3" for a password reset.
        task.execute(NetMsgHandler.createSendSmsRequest(context, mobileNo, "1"));
    }
    
    /**
     * 发送手机注册验证码
     * @param context
     * @param mobileNo
     * @param responseListener
     */
    public void sendSmsCodeForReg(final Context context, 
                                final String mobileNo,
                                IResponse<BaseResponse> responseListener){
        
        if(!checkInitSucc(responseListener)){
            return;
        }
        
        OkHttpAsyncTask<BaseResponse> task
        = new OkHttpAsyncTask<>(responseListener, BaseResponse.class, context);
        
        task.setCancelAble(true);
        task.execute(NetMsgHandler.createSendSmsRequest(context, mobileNo, "2"));
    }
    
    public void sendSmsCodeForBind(final Context context, 
                                final String mobileNo,
                                IResponse<BaseResponse> responseListener){
        
        if(!checkInitSucc(responseListener)){
            return;
        }
        
        OkHttpAsyncTask<BaseResponse> task
        = new OkHttpAsyncTask<>(responseListener, BaseResponse.class, context);
        
        task.setCancelAble(true);
        task.execute(NetMsgHandler.createSendSmsRequest(context, mobileNo, "4"));
    }

    /**
     * Returns a user only when four checks pass: init succeeded, the store has an auto-login user,
     * that user has a non-blank token, and the logout flag is false. Any failed check leaves null.
     * logoutUser sets the flag and a completed LoginTask clears it, so after a logout this returns
     * null until the next successful login.
     */
    public UserBean getAutoLoginUser(Context context) {
        UserBean userInfo = null;
        if(ValroVanContext.initStatus == ValroVanContext.INIT_SUCC){
            
            // 最近登陆的自动登陆用户
            UserBean autoLoginUser = mUserDao.getAutoLoginUser();
            if (autoLoginUser != null) {
                // 有自动登陆，
                String token = autoLoginUser.getLogin_token();
                if (token != null && !"".equals(token.trim())) {
                    //检查是否注销了, 注销了就不再自动登陆
                    boolean is_logout = new PreferencesHelper(context, Constant.Persistence.DATA_PREFERENCE_AUTO_LOGIN)
                            .getBoolean(Constant.Persistence.IS_LOGOUT, false);
                    
                    if (!is_logout) {
                        userInfo = autoLoginUser;
                    }
                }
            }
        }
        return userInfo;
    }
    
    public boolean isAutoLogin(Context context){
        boolean isAutoLogin = ValroVanContext.isInitSucc() && 
                ValroVanContext.initResultBean.is_autologin;
        // Requires both the is_autologin switch from the init result and a usable local user;
        // getAutoLoginUser repeats the init check itself.
        isAutoLogin = isAutoLogin && getAutoLoginUser(context) != null;
        return isAutoLogin;
    }
    
    /**
     * 发送手机重置密码验证码
     * @param context
     * @param mobile
     * @param responseListener
     */
    public void sendForgotSmsCode(final Context context,
            final String mobile, IResponse<BaseResponse> responseListener) {
        
        if(!checkInitSucc(responseListener)){
            return;
        }
        
        OkHttpAsyncTask<BaseResponse> task
        = new OkHttpAsyncTask<>(responseListener, BaseResponse.class, context);
        
        task.setCancelAble(true);
        task.execute(NetMsgHandler.createSendSmsRequest(context, mobile, "3"));
    }

    // ----------------------------本地用户相关信息------------------------------------------//

    /*
     * 查询全部本地用户, 按最近登录时间排序
     */
    public List<UserBean> findAllUser() {
        // Copies into a fresh list so the sort never reorders the store's own list. The store is
        // queried twice, once for the null check and once for the copy. A null or empty result
        // gives an empty list, never null.
        List<UserBean> infos = new ArrayList<UserBean>();
        if (mUserDao.findUserInfos() != null) {
            infos.addAll(mUserDao.findUserInfos());
            infos = sort(infos);
        }
        
        return infos;
    }

    /**
     * Exchange sort on an array copy that puts the newest last_time first. For times [5, 9, 7],
     * i=0 swaps to [9, 5, 7] and i=1 swaps to [9, 7, 5]. Equal times are never swapped with each
     * other, but other swaps can still change their relative order.
     */
    private List<UserBean> sort(List<UserBean> list) {
        Object[] objs = list.toArray();
        
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = i + 1; j < list.size(); j++) {
                if(((UserBean) objs[j]).getLast_time()>((UserBean) objs[i]).getLast_time()){
                    UserBean temp = (UserBean) objs[i];
                    objs[i] = objs[j];
                    objs[j] = temp;
                }
            }
        }
        // The list passed in is refilled in place and also returned, so the caller's list ends up
        // in sorted order.
        list.clear();
        for (Object obj : objs) {
            list.add((UserBean) obj);
        }
        return list;
    }

    public UserBean findUser(String account) {
        UserBean user = null;
        // Any Throwable from the store is printed and becomes null, so callers cannot tell a
        // missing account from a failed lookup.
        try {
            user = mUserDao.getUserByUserName(account);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return user;
    }

    public boolean delUser(String account) {
        return mUserDao.delUserByUserName(account);
    }

    /**
     * Clears the in-memory login and removes the floating view only when init succeeded, but the
     * logout flag is written in every case. The stored user and its token stay in the store. The
     * method always returns true.
     */
    public boolean logoutUser(Context context, UserBean user){
        if (ValroVanContext.isInitSucc()) {
            ValroVanContext.isLogin = false;
            ValroVanContext.currentUser = null;
            
            FloatManager.getInstance(context).removeFloat();
        }

        new PreferencesHelper(context, Constant.Persistence.DATA_PREFERENCE_AUTO_LOGIN)
        .setBoolean(Constant.Persistence.IS_LOGOUT, true);// 标记已注销
        
        return true;
    }
    
    
    /**
     * 获取最近一次登录的用户
     */

    public UserBean getLastLoginUser(Context context) {
        List<UserBean> userList = findAllUser();
        
        // findAllUser never returns null and sorts newest first, so index 0 is the most recent
        // login.
        if(userList!=null&&userList.size()>0) return userList.get(0);
        
        return null;
    }
    
    @Deprecated
    public List<UserBean> findAccountUserList() {
        // Copies the stored users in store order, without sorting.
        List<UserBean> userList = new ArrayList<UserBean>();
        List<UserBean> tmpList = mUserDao.findUserInfos();
        
        if(tmpList != null){
            for (int i = 0; i < tmpList.size(); i++) {
                userList.add(tmpList.get(i));
            }
        }
        
        return userList;
    }
    
    
    /***
     * 查询是否已经绑定手机号
     * 
     * @param context
     * @param token
     * @param listener
     */
    public void isBindMobile(final Context context,
            final String token, IResponse<IsBindMobileResponse> listener) {

        // Queries with the token passed in rather than the current user's, and runs without the
        // checkInitSucc step.
        new OkHttpAsyncTask<>(listener, IsBindMobileResponse.class, context).
        execute(NetMsgHandler.createQueryIsBindRequest(token));
    }
    
    
    public void certificate(final Context context, final String token,
            final String IDName, final String IDNo, final String IDType,
            IResponse<CertificationResponse> listener){

        // Forwards the name, number and type unchanged, with no local format check.
        new OkHttpAsyncTask<>(listener, CertificationResponse.class, context)
                .execute(NetMsgHandler.createCertificationRequest(token, IDName, IDNo, IDType));
    }

    /**
     * 验证账号和密码格式 
     * @param account
     * @param password
     * @return 账号和密码的验证结果及提示信息
     */
    public List<Pair<Boolean, String>> checkAccountAndPwd(String account, String password) {
        // Always holds two entries: index 0 is the account check and index 1 the password check.
        // Each Pair holds pass or fail and a tip, which is null when the check passes.
        List<Pair<Boolean, String>> msgList = new ArrayList<Pair<Boolean, String>>();
        msgList.add(checkUserName(account));
        msgList.add(checkPassword(password));
        
        return msgList;
    }
    
    /**
     * 验证账号
     * 
     * @param userName
     *            用户名
     * @return
     */
    private Pair<Boolean, String> checkUserName(String userName) {
        Pair<Boolean, String> pair = null;
        boolean res = true;
        String tip = null;
        // After lowercasing, the whole name must be 6 to 20 characters, each a letter a–z or a
        // digit. "Ab12345" passes, while "abc" or "ab_123" get USER_ACCOUNT_FORMAT. Names of 21 or
        // more characters already fail here and also get the format tip.
        if (TextUtils.isEmpty(userName)
                || !userName.toLowerCase(Locale.getDefault()).matches("[a-z0-9][a-z0-9]{5,19}")) {
            res = false;
            tip = Constant.Message.USER_ACCOUNT_FORMAT;
        } else if (TextUtils.isEmpty(userName) || userName.length() > 20) {
            res = false;
            tip = Constant.Message.USER_ACCOUNT_OVERLONG;
        }
        
        pair = new Pair<Boolean, String>(res, tip);
        return pair;
    }
    
    /**
     * 验证密码
     * 
     * @param password 
     * @return 验证结果及提示信息
     */
    public Pair<Boolean, String> checkPassword(String password) {
        Pair<Boolean, String> pair = null;
        boolean res = true;
        String tip = null;
        // Length is counted in UTF-16 chars and must be 6 to 32 inclusive. Null or an out-of-range
        // length gives USER_PSW_FORMAT before the character check runs. For example, "密码123456" is
        // 8 long, so it passes the length check, then fails isChinese and gets USER_PSW_INVALID.
        if (password == null || password.length() < 6 || password.length() > 32) {
            res = false;
            tip = Constant.Message.USER_PSW_FORMAT;
        } else if (isChinese(password)) {
            res = false;
            tip = Constant.Message.USER_PSW_INVALID;
        }
        
        pair = new Pair<Boolean, String>(res, tip);
        return pair;
    }
    
    /***
     * 判断是否包含中文字符
     * 
     * @param string
     * @return
     */
    private boolean isChinese(String string) {
        // Null, empty or all-whitespace strings count as containing no Chinese characters.
        if (string == null || "".equals(string.trim())) {
            return false;
        }
        String pattern = "[\u4e00-\u9fa5]"; // 构造匹配中文模式
        char[] cs = string.toCharArray(); // 字符串转char[]
        for(int i = 0; i < cs.length; i++) {
            if(Pattern.matches(pattern, String.valueOf(cs[i]))) { // 宇符串匹配
                return true;
            }
        } // 只要有一个宇符满足中文模式，就返回true
        return false;
    }
    
    /**
     * 验证手机号码
     * @param phNumber
     * @return
     */
    public Pair<Boolean, String> checkPhoneNo(String phNumber) {
        // Accepts every input, including null or empty, and always reports USER_CHECK_OK.
        return new Pair<Boolean, String>(
                true,
                Constant.Message.USER_CHECK_OK);
    }
    
    public Pair<Boolean, String> checkPhoneAuthCode(String authCode) {
        
        // Only the length is checked, so any 6-character string passes, letters included. Null or
        // any other length gives USER_AUTHCODE_INVALID.
        if(authCode != null && authCode.length() == 6){
            return new Pair<Boolean, String>(
                    true,
                    Constant.Message.USER_CHECK_OK);
        }
        
        return new Pair<Boolean, String>(
                false,
                Constant.Message.USER_AUTHCODE_INVALID);
    }
    
    /**
     * 检查EMAIL格式是否正确 
     * 
     * @param email
     * @return
     */
    public Pair<Boolean, String> checkEmailValid(String email) {
        if(TextUtils.isEmpty(email)){
            return new Pair<Boolean, String>(
                    false,
                    Constant.Message.USER_EMAIL_NULL);
        }
        String regex = "^" + "([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]" + "@"
                + "([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}" + "$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(email);
        if(matcher.matches()){
            return new Pair<Boolean, String>(
                    true,
                    Constant.Message.USER_CHECK_OK);
        } else {
            return new Pair<Boolean, String>(
                    false,
                    Constant.Message.USER_EMAIL_INVALID);
        }
    }

    /**
     * 检查SDK是否初始化成功, 未成功时通知监听者
     */
    private boolean checkInitSucc(IResponse<?> responseListener) {
        // A null listener is allowed; the check still returns false, only without notifying
        // anyone.
        if (ValroVanContext.initStatus != ValroVanContext.INIT_SUCC) {
            if (responseListener != null) {
                responseListener.onError(new NotInitException(-104));
            }
            return false;
        }
        return true;
    }
    
    /**
     * Wraps the caller's UserBean listener in a LoginResponse listener, so the raw response is
     * handled here and the caller only ever receives the finished UserBean or the error. It is an
     * inner class because completion uses the manager's findUser and mUserDao.
     */
    private class LoginTask extends OkHttpAsyncTask<LoginResponse>{
        
        /**
         * These codes are saved on the user through setType and come back in doAutoLogin, which
         * passes the stored type in again.
         */
        public static final int TYPE_GUEST = 12;
        public static final int TYPE_ACCOUNT = 11;
        public static final int TYPE_SMS = 13;
        
        public LoginTask(final int loginType, 
                final UserBean user,
                final IResponse<UserBean> responseListener, 
                final Context context){
            
            super(new IResponse<LoginResponse>() {
                
                @Override
                public void onStart() {
                    // onStart and onError only forward to the caller's listener, skipping it when
                    // it is null.
                    if(responseListener != null){
                        responseListener.onStart(); 
                    }
                }
                
                @Override
                public void onError(ValroVanException error) {
                    if(responseListener != null){
                        responseListener.onError(error);     
                    }
                }
                
                @Override
                public void onComplete(LoginResponse response) {
                    
                    UserBean userInfo = new UserBean();
                    userInfo.setAccount(response.data.getAccount());
                    // For account logins, the name the user typed wins over the one the server
                    // returns. This is the only place user is read, which is why guest logins may
                    // pass null.
                    if(loginType == TYPE_ACCOUNT){
                        userInfo.setAccount(user.getAccount());
                    }
                    userInfo.setLogin_token(response.data.getToken());
                    userInfo.setUnion_uid(response.data.getUid());
                    userInfo.setType(loginType);
                    // Stamps the local time; findAllUser sorts by this value, so this user becomes
                    // the first entry.
                    userInfo.setLast_time(System.currentTimeMillis());
                    try {
                        // The password comes back Base64 encoded. If decoding fails, the error is
                        // printed and the password stays unset, but the login continues.
                        userInfo.setPassword(Base64Coder.decodeString(response.data.getPasswd()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Each flag is true only for the exact string "1"; null or any other value
                    // gives false.
                    userInfo.setBind("1".equals(response.data.getIs_bind()));
                    userInfo.setGuest("1".equals(response.data.getIs_guest()));
                    
                    int account_type = 0;
                    try {
                        // A null or non-numeric account type is printed and leaves 0. A 0 from the
                        // server is replaced by the type saved for this account, if there is one.
                        // For example, a server 0 for an account stored with type 2 keeps 2.
                        account_type = Integer.parseInt(response.data.getAccount_type());
                        //账号类型返回为0时，就通过数据库查找这个账号
                        if(account_type == 0){
                            UserBean dbUser = findUser(userInfo.getAccount());
                            if(dbUser != null){
                                account_type = dbUser.getAccount_type();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    userInfo.setAccount_type(account_type);
                    
                    // Shared state is set before the store write and before the listener call, so
                    // the listener already sees isLogin and currentUser.
                    ValroVanContext.isLogin = true;
                    ValroVanContext.currentUser = userInfo;
                    CertResult certResult = CertResult.parseResult(response.data.getIs_force_cert(), response.data.getForce_cert_status());
                    ValroVanContext.certResult = certResult;

                    // Needs a non-zero forced cert status and anti-addiction turned on in the init
                    // result. The toast shows at most once per account, because its flag is keyed
                    // by the server account name in the auth preferences and set right after the
                    // toast.
                    if(certResult.getForce_cert_status() != 0 && ValroVanContext.initResultBean.isAntiAddiction){
                        PreferencesHelper preferencesHelper = new PreferencesHelper(context, Constant.Persistence.DATA_PREFERENCE_AUTH);
                        boolean isShow = preferencesHelper.getBoolean(response.data.getAccount(), false);
                        if(!isShow) {
                            Toast.makeText(context, "您的实名信息已认证，可以正常登录游戏", Toast.LENGTH_SHORT).show();
                            preferencesHelper.setBoolean(response.data.getAccount(), true);
                        }
                    }

                    //清除注销标记
                    new PreferencesHelper(context, Constant.Persistence.DATA_PREFERENCE_AUTO_LOGIN)
                    .setBoolean(Constant.Persistence.IS_LOGOUT, false);
                    
                    // Together with the logout flag cleared just above, saving the new token lets
                    // getAutoLoginUser return a stored user again.
                    mUserDao.saveOrUpdateUser(userInfo);

                    // Keeps the raw response in shared state; the caller's listener is notified
                    // last.
                    ValroVanContext.loginResponse = response;
                    
                    if(responseListener != null){
                        responseListener.onComplete(userInfo);    
                    }
                }
            }, LoginResponse.class, context);
        }
    }

}
