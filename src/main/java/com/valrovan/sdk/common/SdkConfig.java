/*
 * Central holder for static SDK configuration: API paths and the rule that picks a server list,
 * localized message strings, and database names. ApiPaths.getEndpoints chooses the server list by
 * SdkState.host from ServerEndpoints, so host must be set before it is asked. The LocalizedStrings
 * fields and sdkVersion stay null until LocalizedStrings.loadAll has pulled them from the app's
 * string resources through AppContextProvider; any read before that sees null. Everything is
 * static, so one set of values is shared by the whole process.
 */
package com.valrovan.sdk.common;

import android.content.res.Resources;

import com.valrovan.sdk.util.AppContextProvider;

import java.util.List;

public class SdkConfig {

    // SDK version
    public static String sdkVersion;

    // server paths for api calls
    public static final class ApiPaths {

        /**
         * Each path starts with "/", and ServerEndpoint.getBaseUrl strips one trailing slash from
         * the sdk.server setting, so a base followed by a path has a single slash between them.
         */
        public static final String initPath = "/sdk/app/initialize";
        public static final String activatePath = "/sdk/app/activate";
        public static final String userOnlinePath = "/sdk/user/online";

        public static final String appLogoPath = "/sdk/app/logo";

        public static final String checkQrcodePath = "/pc/user/checkQrcode";

        public static final String userRedirectPath = "/sdk/user/redirect";

        //错误日志上报
        public static final String bugReportPath = "/sdk/report/bug";

        public static final String checkUpdatePath = "/sdk/check/update";
        public static final String checkDiffPath = "/sdk/check/diff";
        public static final String checkCompatUpdatePath = "/sdk/check/compatupdate";

        //充值返利活动
        public static final String rebateActPath = "/sdk/app/getRebateActV2";

        public static final String roleCollectPath = "/sdk/role/collect";

        // 用户登陆接口
        public static final String loginPath = "/sdk/user/login";
        public static final String userCheckPath = "/sdk/user/check";

        public static final String ysdkNotifyPath = "/sdk/ysdk/notify";
        public static final String googleNotifyPath = "/sdk/google/notify";
        public static final String payCheckPath = "/sdk/pay/check";
        public static final String payRequestPath = "/sdk/pay/request";

        /**
         * Looks SdkState.host up as a key in ServerEndpoints. An unknown or null host falls back
         * to the "cn" list, e.g. host "vi-vn" gets its own list while "fr" gets the cn one.
         */
        public static List<ServerEndpoints.ServerEndpoint> getEndpoints() {
            if (ServerEndpoints.endpointsByLocale.containsKey(SdkState.host)) {
                return ServerEndpoints.endpointsByLocale.get(SdkState.host);
            } else {
                return ServerEndpoints.getCnEndpoints();
            }
        }

        /**
         * 协议类的服务器地址
         */
        public static List<ServerEndpoints.ServerEndpoint> getProtocolEndpoints() {
            // Always the "protocol" list, whatever the host.
            return ServerEndpoints.getProtocolEndpoints();
        }
    }

    // str in res/strings.xml
    public static final class LocalizedStrings {

        // init
        public static String notInitMsg;
        /**
         * Each field's resource key is listed in loadAll; a field missed there stays null.
         */
        public static String platformInitFailMsg;
        public static String platformLoginFailMsg;
        public static String platformPayFailMsg;
        public static String defaultAppName;

        // update
        public static String updateCheckFailMsg;
        public static String updateVerifyFailMsg;
        public static String updatePatchingMsg;
        public static String updatePatchFailMsg;

        // init fail
        public static String noAppSecretMsg;
        public static String noAppSecretTips;
        public static String noAppIdMsg;
        public static String noAppIdTips;
        public static String noAdMsg;
        public static String noAdTips;
        public static String noAdVersionMsg;
        public static String noAdVersionTips;

        //force update
        public static String forceUpdateMsg;

        //global notice
        public static String globalNoticeTitle;

        //pay
        public static String payRequestFailMsg;
        public static String orderFailMsg;

        //login
        public static String autoLoginFailMsg;

        //payment channel
        public static String noPaymentMsg;

        //http
        public static String httpErrorMsg;
        public static String httpParseErrorMsg;
        public static String httpCancelMsg;
        public static String httpJsonErrorMsg;
        public static String httpUnknownErrorMsg;
        public static String httpDownloadErrorMsg;
        public static String httpStatusErrorMsg;
        public static String httpConnectErrorMsg;
        public static String httpServerErrorMsg;
        public static String httpTipsTitle;
        public static String httpTipsMessage;
        public static String httpTipsRetry;
        public static String httpTipsCancel;

        //mcrypt
        public static String mcryptNullErrorMsg;
        public static String mcryptEncryptErrorMsg;
        public static String mcryptDecryptErrorMsg;

        /**
         * Fills every field from the string resources. It must run after AppContextProvider has an
         * instance and before any message is shown; running it again re-reads every value from the
         * current Resources.
         */
        public static void loadAll() {
            // resources is set first because getString reads it; a getString call before this line
            // fails on the null field.
            resources = AppContextProvider.getInstance().getResources();

            // Also sets the outer SdkConfig.sdkVersion, so the version sent in login requests is
            // null until this runs.
            sdkVersion = getString("lnfusion_version");

            orderFailMsg = getString("lnfusion_order_fail");

            notInitMsg = getString("lnfusion_not_init");
            platformInitFailMsg = getString("lnfusion_platform_init_fail");
            platformLoginFailMsg = getString("lnfusion_platform_login_fail");
            platformPayFailMsg = getString("lnfusion_platform_pay_fail");
            defaultAppName = getString("lnfusion_default_appname");

            updateCheckFailMsg = getString("lnfusion_update_check_fail");
            updateVerifyFailMsg = getString("lnfusion_update_verify_fail");
            updatePatchingMsg = getString("lnfusion_update_patching");
            updatePatchFailMsg = getString("lnfusion_update_patch_fail");

            noAppSecretMsg = getString("lnfusion_init_no_appsecret");
            noAppSecretTips = getString("lnfusion_init_no_appsecret_tips");
            noAppIdMsg = getString("lnfusion_init_no_appid");
            noAppIdTips = getString("lnfusion_init_no_appid_tips");
            noAdMsg = getString("lnfusion_init_no_ad");
            noAdTips = getString("lnfusion_init_no_ad_tips");
            noAdVersionMsg = getString("lnfusion_init_no_adversion");
            noAdVersionTips = getString("lnfusion_init_no_adversion_tips");

            forceUpdateMsg = getString("lnfusion_force_update");

            globalNoticeTitle = getString("lnfusion_global_notice");

            payRequestFailMsg = getString("lnfusion_pay_request_fail");
            autoLoginFailMsg = getString("lnfusion_auto_login_fail");

            noPaymentMsg = getString("lnfusion_no_payment");

            // The http and mcrypt messages use keys with the "lnsdk_" prefix and the rest use
            // "lnfusion_". Each key name must match the app's string resources exactly.
            httpErrorMsg = getString("lnsdk_http_error");
            httpParseErrorMsg = getString("lnsdk_http_parse_error");
            httpCancelMsg = getString("lnsdk_http_cancel");
            httpJsonErrorMsg = getString("lnsdk_http_json_error");
            httpUnknownErrorMsg = getString("lnsdk_http_unknow_error");
            httpDownloadErrorMsg = getString("lnsdk_http_download_error");
            httpStatusErrorMsg = getString("lnsdk_http_status_error");
            httpConnectErrorMsg = getString("lnsdk_http_connect_error");
            httpServerErrorMsg = getString("lnsdk_http_server_error");
            httpTipsTitle = getString("lnsdk_http_tips_title");
            httpTipsMessage = getString("lnsdk_http_tips_message");
            httpTipsRetry = getString("lnsdk_http_tips_retry");
            httpTipsCancel = getString("lnsdk_http_tips_cancel");

            mcryptNullErrorMsg = getString("lnsdk_mcrypt_null_error");
            mcryptEncryptErrorMsg = getString("lnsdk_mcrypt_encrypt_error");
            mcryptDecryptErrorMsg = getString("lnsdk_mcrypt_decrypt_error");

        }

        /**
         * Resolves the resource name to an id through AppContextProvider, then reads the text from
         * the cached Resources.
         */
        private static String getString(String key) {
            return resources.getString(AppContextProvider.getInstance().getStringId(key));
        }

        /**
         * Cached by loadAll; null before the first load.
         */
        private static Resources resources;
    }

    // constants for database
    public static final class DbConstants {
        /**
         * Fixed names for the local database, its tables, its column and its stored keys; renaming
         * one stops the code from finding data already written under the old name.
         */
        public static final String timeRecordTable = "time_record";
        public static final String dbFileName = "valrovan.db";
        public static final String brandName = "valrovan";
        public static final String uuidKey = "fusion_ln_uuid";
        public static final String protocolKey = "protocol";
        public static final String deviceIdKey = "deviceId";
        public static final String errorLogTable = "fusion_error_log";
        public static final String errorMsgColumn = "fusion_error_msg";
    }

    /**
     * Starts true; any code can flip it, and the value is shared across the whole process.
     */
    public static boolean enabled = true;

}
