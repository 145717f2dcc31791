/*
 * Holds process-wide constants and strings filled in at runtime: a mutable debug flag, storage
 * names under Persistence, localized messages under Message, and request paths with host selection
 * under Api. The Message fields and SDK_VERSION stay null until Message.init runs, and init needs
 * ResourcesUtil.get() to be usable first, so code that reads them earlier sees null. Api.getHosts
 * reads ValroVanContext.host on every call, so that host should be set before callers pick a host
 * list.
 */
package com.valrovan.official.common;

import android.content.res.Resources;

import com.valrovan.official.util.ResourcesUtil;

import java.util.List;

public class Constant {
    /**
     * Public and non-final, so any class can change it at runtime. It starts as true.
     */
    public static boolean DEBUG = true;


    /**
     * Not final because Message.init assigns it from the ln4_version resource. It is null before
     * that call.
     */
    public static String SDK_VERSION;


    /**
     * Every member is a static final String literal, which Java inlines into the classes that use
     * it. Changing a value here therefore needs those classes to be recompiled before they see the
     * new value.
     */
    public static final class Persistence {
        public static final String PREFERENCE_ERROR_FILE = "error_log";
        public static final String CERT = "cert";
        public static final String PROTOCOL = "protocol";
        public static final String OTHER_DATA = "other_data";
        public static final String DATA_BASE = "valrovan.db";//本地数据
        public static final String DATA_PREFERENCE = "valrovan";//本地数据仓库名
        public static final String DATA_PREFERENCE_AUTO_LOGIN = "autologin";
        public static final String DATA_PREFERENCE_LATS_LOGIN_CHANNEL = "login_channel";//登录渠道名
        public static final String DATA_PREFERENCE_LATS_LOGIN_CHANNEL_KEY = "lc";//登录渠道码
        public static final String DATA_PREFERENCE_IS_SHOW_SAVE_ACCOUNT = "ln5_is_show_save_account";
        public static final String DATA_PREFERENCE_DEVICE_ID_KEY = "ln4_uuid_key";
        public static final String DATA_PREFERENCE_DEVICE_ID = "deviceId";
        public static final String DATA_PREFERENCE_OAID_KEY = "ln_oaid";
        public static final String DATA_PREFERENCE_OAID = "oaid";
        public static final String DATA_PREFERENCE_AUTH = "ln4_auth";
        public static final String DATA_PREFERENCE_SHOW_SAVE_ACCOUNT = "ln5_show_account";
        public static final String CACHE_FOLDER = "valrovan";//缓存文件夹
        public static final String IS_LOGOUT = "is_logout";
    }

    /**
     * Resolves user-facing text from resources at runtime, so the strings follow the locale chosen
     * by ResourcesUtil instead of being fixed in code.
     */
    public static final class Message {
        private static Resources resources;
        /**
         * Both are set by init and used by localize. Calling localize before init would
         * dereference null and throw NullPointerException.
         */
        private static ResourcesUtil resourcesUtil;

        public static void init() {
            // Order matters here. The locale is set up before getResources is called, so every
            // lookup below uses that locale. Both statics must also be assigned before the first
            // localize call, because localize dereferences them.
            resourcesUtil = ResourcesUtil.get();
            resourcesUtil.setupLocale();
            resources = resourcesUtil.getResources();
            // This fills the outer class's field too, so SDK_VERSION depends on init in the same
            // way as the fields below.
            SDK_VERSION = localize("ln4_version");
            // Calling init again repeats every lookup and replaces each field with the text for
            // whatever locale setupLocale applies at that time.
            PAY_AMOUNT_NEGATIVE  = localize("ln4_py_amount_negative");
            PAY_AMOUNT_INVALID  = localize("ln4_py_amount_invalid");
            USER_ACCOUNT_FORMAT  = localize("ln4_user_account_format");
            USER_ACCOUNT_OVERLONG  = localize("ln4_user_account_overlong");
            USER_PSW_FORMAT  = localize("ln4_user_psw_format");
            USER_PSW_INVALID  = localize("ln4_user_psw_invalid");
            USER_MOBILE_NULL  = localize("ln4_user_mobile_null");
            USER_MOBILE_INVALID  = localize("ln4_user_mobile_invalid");
            USER_AUTHCODE_INVALID  = localize("ln4_user_authcode_invalid");
            USER_EMAIL_NULL  = localize("ln4_user_email_null");
            USER_EMAIL_INVALID  = localize("ln4_user_email_invalid");
            USER_CHECK_OK  = localize("ln4_user_check_ok");
            USER_CERT_FAIL  = localize("ln4_user_cert_fail");
            USER_BAN_LONGIN  = localize("ln4_user_ban_login");
            USER_BAN_LOGIN2  = localize("ln4_user_ban_login2");
            INIT_NOT_INIT  = localize("ln4_init_not_init");
            INIT_NULL  = localize("ln4_init_null");
            LOGIN_DISABLE_TITLE  = localize("ln4_login_disable_title");
            LOGIN_DISABLE_MESSAGE  = localize("ln4_login_disable_message");
            LOGIN_INIT_FAIL  = localize("ln4_login_init_fail");
            PAY_DISABLE_TITLE  = localize("ln4_py_disable_title");
            PAY_DISABLE_MESSAGE  = localize("ln4_py_disable_message");
            BULLETIN  = localize("ln4_bulletin");
            HTTP_ERROR  = localize("lnsdk_http_error");
            HTTP_PARSE_ERROR  = localize("lnsdk_http_parse_error");
            HTTP_CANCEL  = localize("lnsdk_http_cancel");
            HTTP_JSON_ERROR  = localize("lnsdk_http_json_error");
            HTTP_UNKNOW_ERROR  = localize("lnsdk_http_unknow_error");
            HTTP_DOWNLOAD_ERROR  = localize("lnsdk_http_download_error");
            HTTP_STATUS_ERROR  = localize("lnsdk_http_status_error");
            HTTP_CONNECT_ERROR  = localize("lnsdk_http_connect_error");
            HTTP_SERVER_ERROR  = localize("lnsdk_http_server_error");
            HTTP_TIPS_TITLE  = localize("lnsdk_http_tips_title");
            HTTP_TIPS_MESSAGE  = localize("lnsdk_http_tips_message");
            HTTP_TIPS_RETRY  = localize("lnsdk_http_tips_retry");
            HTTP_TIPS_CANCEL  = localize("lnsdk_http_tips_cancel");
            MCRYPT_NULL_ERROR  = localize("lnsdk_mcrypt_null_error");
            MCRYPT_ENCRYPT_ERROR  = localize("lnsdk_mcrypt_encrypt_error");
            MCRYPT_DECRYPT_ERROR  = localize("lnsdk_mcrypt_decrypt_error");
        }

        /**
         * Each field is assigned only by init and stays null until then. Concatenating one into a
         * string before init produces the text null.
         */
        public static String PAY_AMOUNT_NEGATIVE;
        public static String PAY_AMOUNT_INVALID;
        public static String USER_ACCOUNT_FORMAT;
        public static String USER_ACCOUNT_OVERLONG;
        public static String USER_PSW_FORMAT;
        public static String USER_PSW_INVALID;
        public static String USER_MOBILE_NULL;
        public static String USER_MOBILE_INVALID;
        public static String USER_AUTHCODE_INVALID;
        public static String USER_EMAIL_NULL;
        public static String USER_EMAIL_INVALID;
        public static String USER_CHECK_OK;
        public static String USER_CERT_FAIL;
        public static String USER_BAN_LONGIN;
        public static String USER_BAN_LOGIN2;
        public static String INIT_NOT_INIT;
        public static String INIT_NULL;
        public static String LOGIN_DISABLE_TITLE;
        public static String LOGIN_DISABLE_MESSAGE;
        public static String LOGIN_INIT_FAIL;
        public static String PAY_DISABLE_TITLE;
        public static String PAY_DISABLE_MESSAGE;
        public static String BULLETIN;
        public static String HTTP_ERROR;
        public static String HTTP_PARSE_ERROR;
        public static String HTTP_CANCEL;
        public static String HTTP_JSON_ERROR;
        public static String HTTP_UNKNOW_ERROR;
        public static String HTTP_DOWNLOAD_ERROR;
        public static String HTTP_STATUS_ERROR;
        public static String HTTP_CONNECT_ERROR;
        public static String HTTP_SERVER_ERROR;
        public static String HTTP_TIPS_TITLE;
        public static String HTTP_TIPS_MESSAGE;
        public static String HTTP_TIPS_RETRY;
        public static String HTTP_TIPS_CANCEL;
        public static String MCRYPT_NULL_ERROR;
        public static String MCRYPT_ENCRYPT_ERROR;
        public static String MCRYPT_DECRYPT_ERROR;


        /**
         * Two-step lookup: resourcesUtil.getString maps the key name to a resource id, and
         * Resources.getString(int) turns that id into text. If the id matches no string, Resources
         * throws NotFoundException. Init then stops at that key, and every later field keeps its
         * previous value.
         */
        private static String localize(String key) {
            return resources.getString(resourcesUtil.getString(key));
        }
    }

    /**
     * These paths start with a slash and carry no host. AGREEMENT_URL is the only complete URL
     * here.
     */
    public static final class Api {

        public static final String WEB_PAY = "/V5/order/webpay";
        public static final String CERTIFICATION = "/V5/user/certification";
        public static final String EMAIL_REG = "/V5/user/register_email";
        public static final String FOTGOT_PSW = "/V5/user/forget";//忘记密码
        public static final String AUTO_LOGIN = "/v5/user/autologin";//自动登录
        public static final String BIND_PHONE = "/v5/user/bind/mobile";
        public static final String IS_BIND_MOBILE = "/V5/user/isbind";
        public static final String ACCOUNT_REG = "/V5/user/register_account";
        public static final String PAY_CHANNEL_LIST = "/V5/order/payment";
        public static final String MOBILE_REG = "/V5/user/register_mobile";
        public static final String ORDER_LIST = "/V5/order/lists";
        public static final String SMS_LOGIN = "/v5/user/login_mobile";
        public static final String REPORT_BUG = "/V5/report/bug";
        public static final String INIT = "/v5/app/initialize";
        public static final String GUEST_LOGIN = "/v5/user/guest";
        public static final String LOGIN = "/v5/user/login";
        public static final String SEND_SMS = "/V5/sms/send";
        public static final String AGREEMENT_URL = "http://www.company.example/page/16";
        public static final String GET_REDBATE = "/v5/app/getRegisterRebate";
        public static final String COLLECT_ROLE = "/V5/role/collect";
        public static final String NEW_SDK_PAY = "/v5/order/getNewPayLink";


        /**
         * Picks the host list stored under ValroVanContext.host. When that key has no entry,
         * HostList.getDefault() is used instead.
         */
        public static List<HostList.Host> getHosts() {
            // ValroVanContext.host is read on each call and nothing is cached, so changing host
            // makes the next call return a different list.
            return HostList.HOSTS.containsKey(ValroVanContext.host) ? HostList.HOSTS
                    .get(ValroVanContext.host) : HostList.getDefault();
        }
    }
}
