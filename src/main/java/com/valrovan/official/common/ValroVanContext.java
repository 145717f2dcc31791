/*
 * Keeps the SDK's shared runtime state in public static fields: language, request host,
 * application context, login flag, initialization result and status, current user, app info, login
 * response and certification result. Any class can read or overwrite these fields without
 * synchronization. initStatus starts at NEED_INIT (3), and isInitSucc returns true only when it
 * equals INIT_SUCC (2).
 */
package com.valrovan.official.common;

import android.content.Context;

import com.valrovan.official.dto.LoginResponse;
import com.valrovan.official.vo.AppInfo;
import com.valrovan.official.vo.CertResult;
import com.valrovan.official.vo.InitialResult;
import com.valrovan.official.vo.UserBean;

public class ValroVanContext {

    public static String language;

    public static String source_language;
    public static final int INIT_FAIL = 1;
    public static final int INIT_SUCC = 2;
    public static final int NEED_INIT = 3;
    public static boolean isInitSucc(){
        return initStatus == INIT_SUCC;
    }
    /**请求域名基础项 */
    public static String host;
    /** 是否云游戏*/
    public static String clound_game="0";

    /** 应用上下文*/
    public static Context context;

    /** 用户当前是否登录*/
    public static boolean isLogin = false;

    /** sdk初始化数据*/
    public static InitialResult initResultBean = new InitialResult();

    /** 当前登录用户资料*/
    public static UserBean currentUser = new UserBean();

    /** 初始化状态 */
    public static int initStatus = NEED_INIT;

    /**
     * 应用信息
     */
    public static AppInfo appInfo;
    /**
     * 登录结果返回
     */
    public static LoginResponse loginResponse;

    /**
     * 实名认证信息
     */
    public static CertResult certResult = new CertResult();

}
