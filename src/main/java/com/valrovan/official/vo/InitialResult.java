/*
 * Converts the server's initialize response into a flat set of typed settings for the SDK. parse
 * reads response.data once and turns "1" string flags into booleans. It maps the numeric skin code
 * to a theme name, splits the is_red string into five red-dot flags by position, and converts the
 * server time from seconds to a Calendar. A new result is built on each call. Its fields are
 * public and are read directly after parse returns.
 */
package com.valrovan.official.vo;

import com.valrovan.official.dto.InitializeResponse;

import java.util.Calendar;

public class InitialResult {
    public String access_token;// 用户access Token
    public String appName;// 应用名称
    public String barrage_content;// 弹幕文案
    public String bbs_url;// bbs地址
    public String customer_url;// 官方客服地址
    public boolean is_autoreg;
    public boolean is_barrage;
    public boolean is_bbs;
    public boolean is_customer;
    public boolean is_float;
    public boolean is_log;
    public boolean is_all_log;
    /**
     * Holds a theme resource name chosen by parse, not the server's number.
     */
    public String skin;
    public boolean is_login;
    public boolean is_pay;
    public boolean is_share;
    public boolean is_update;
    public boolean is_user;
    public boolean is_autologin;
    public String login_notice;

    /**
     * login_sec falls back to 3 if the numeric block in parse fails. pos and bind_sec have no
     * fallback and stay 0 unless they were parsed before the failure.
     */
    public int login_sec;
    public int pos;// 浮点位置
    public int bind_sec;//等待绑定时间

    /**
     * These five flags come from positions 0 to 4 of the is_red string, in the same order as the
     * fields.
     */
    public boolean isFloatPointRed;//悬浮点是否显示红点
    public boolean isUCenterRed;//个人中心是否显示红点
    public boolean isBbsRed;//论坛是否显示红点
    public boolean isMsgRed;//消息是否显示红点
    public boolean isGiftRed;//礼包和优惠券是否显示红点
    public String txt_qq;
    public String qq;
    public String txt_weixin;
    public String weixin;
    public String txt_phone;
    public String phone;
    public Calendar currentCalendar;
    public String notice;
    public String pay_notice;//支付公告
    public String reg_type;//注册类型
    public String user_url;
    public String protocalUrl;
    public String protocalVersion;

    public boolean isValroVan;//是否展示乐牛登录
    public boolean isHideAllValroVan;//是否隐藏所有乐牛登录方式
    public boolean isReg;//是否展示注册
    public boolean isGuest;//是否展示游客登录
    public boolean isAccountLogin;//是否展示乐牛账号登录
    public boolean isShowGuestBind;//是否展示游客绑定
    public boolean isShowAccountBind;//是否展示账号绑定
    public boolean isAntiAddiction;//是否开启防沉迷(实名认证), 由融合层初始化结果给出

    /**
     * reg_type is copied as the raw server string, so compare it to these constants with equals.
     */
    public static final String ACCOUNT_REG = "1";//账号注册配置
    public static final String EMAIL_REG = "2";//邮箱注册配置
    public static final String MOBILE_REG = "3";//手机注册配置


    public static InitialResult parse(InitializeResponse response) {

        InitialResult result = new InitialResult();
        result.access_token = response.data.access_token;
        result.appName = response.data.name;
        result.barrage_content = response.data.barrage_content;
        result.bbs_url = response.data.bbs_url;
        result.customer_url = response.data.customer_url;
        // Calling equals on the literal means a null flag gives false rather than an exception.
        // Only the exact string "1" gives true.
        result.is_autoreg = "1".equals(response.data.is_autoreg);
        result.is_barrage = "1".equals(response.data.is_barrage);
        result.is_bbs = "1".equals(response.data.is_bbs);
        result.is_customer = "1".equals(response.data.is_customer);
        result.is_float = "1".equals(response.data.is_float);
        result.is_log = "1".equals(response.data.is_log);
        // 日志级别为2时记录全部日志
        if ("2".equals(response.data.is_log)) {
            result.is_log = true;
            result.is_all_log = true;
        } else {
            result.is_all_log = false;
        }
        // Codes 1 to 4 pick a named theme. Any other code falls back to ln4_theme_common; for
        // example, skin 5 gives ln4_theme_common.
        if (response.data.skin == 1)
            result.skin = "ln4_theme_green";
        else if (response.data.skin == 2)
            result.skin = "ln4_theme_dark";
        else if (response.data.skin == 3)
            result.skin = "ln4_theme_shine";
        else if (response.data.skin == 4)
            result.skin = "ln4_theme_simple";
        else
            result.skin = "ln4_theme_common";
        result.is_login = "1".equals(response.data.is_login);
        result.is_pay = "1".equals(response.data.is_pay);
        result.is_share = "1".equals(response.data.is_share);
        result.is_update = "1".equals(response.data.is_update);
        result.is_user = "1".equals(response.data.is_user);
        result.is_autologin = "1".equals(response.data.is_autologin);
        result.login_notice = response.data.login_notice;

        // Steps run in order, and the first exception skips the rest. Take login_sec "5", bind_sec
        // "x" and is_red "11010": login_sec becomes 5, bind_sec throws, and the catch overwrites
        // login_sec to 3. pos and every red-dot flag then stay at their defaults.
        try {
            result.login_sec = Integer.parseInt(response.data.login_sec);
            result.bind_sec = Integer.parseInt(response.data.bind_sec);
            result.pos = Integer.parseInt(response.data.pos);

            // Each flag reads one character. For example, "10100" sets only the float point and
            // bbs flags. A three-character value sets the first three flags, then throws at the
            // fourth, leaving the last two false.
            result.isFloatPointRed = "1".equals(response.data.is_red.substring(0,1));
            result.isUCenterRed = "1".equals(response.data.is_red.substring(1,2));
            result.isBbsRed = "1".equals(response.data.is_red.substring(2,3));
            result.isMsgRed = "1".equals(response.data.is_red.substring(3,4));
            result.isGiftRed = "1".equals(response.data.is_red.substring(4,5));
        } catch (Exception e) {
            e.printStackTrace();
            result.login_sec = 3;
        }
        result.txt_qq = response.data.txt_qq;
        result.qq = response.data.qq;
        result.txt_weixin = response.data.txt_weixin;
        result.weixin = response.data.weixin;
        result.txt_phone = response.data.txt_phone;
        result.phone = response.data.phone;
        result.notice = response.data.notice;
        result.pay_notice = response.data.pay_notice;
        result.reg_type = response.data.reg_type;
        result.user_url = response.data.user_url;
        result.protocalUrl = response.data.protocal_url;
        result.protocalVersion = response.data.protocal_version;

        result.isValroVan = "1".equals(response.data.is_valrovan);
        // Always the negation of isValroVan.
        result.isHideAllValroVan = !"1".equals(response.data.is_valrovan);
        result.isReg = "1".equals(response.data.is_reg);
        result.isGuest = "1".equals(response.data.is_guest);
        result.isAccountLogin = "1".equals(response.data.is_account_login);
        // Both bind flags follow the single is_bind value and stay false unless it is "1".
        if ("1".equals(response.data.is_bind)) {
            result.isShowGuestBind = true;
            result.isShowAccountBind = true;
        }

        Calendar cl = Calendar.getInstance();
        // current_time is in seconds, and multiplying by 1000L in long arithmetic gives
        // milliseconds; for example, "90" becomes 90000. This parse is outside the try, so a
        // missing or non-numeric time throws out of parse.
        cl.setTimeInMillis(Long.parseLong(response.data.current_time) * 1000L);
        result.currentCalendar = cl;

        return result;
    }
}
