/*
 * Builds every server endpoint by appending a path to BASE_URL. All values are constant
 * expressions, so javac inlines the full strings into callers, and a changed BASE_URL takes effect
 * only once those callers are recompiled.
 */
package com.dalnovel.self_balancingscooters.constant;

public class UrlCst {
    /**
     * The trailing slash is needed because each path below is appended without a leading one;
     * without it, host and path would run together.
     */
    public static final String BASE_URL = "http://app.service.example:8888/";
    //soft_version used to get the latest version
    public static final String APP_VERSION = BASE_URL + "app/checkAppVersion";
    //Get Firmware Version
    public static final String FIRMWARE_VERSION = BASE_URL + "app/checkFirmVersion";
    /**
     * Unlike the other paths, this one points at a JSON file on the server rather than an app/
     * action path.
     */
    public static final String PROTOCOL_URL = BASE_URL + "dex/conf/protocols.json";

    //login
    public static final String LOGIN = BASE_URL + "app/login";
    /**
     * SET_PASSWORD extends this path by one segment, so renaming this path means changing both.
     */
    public static final String LOGIN_THREE = BASE_URL + "app/loginthree";
    public static final String SET_PASSWORD = BASE_URL + "app/loginthree/setPassword";
    //registration
    public static final String PHONE_VERIFYCODE = BASE_URL + "app/getVerifyCode";
    public static final String EMAIL_VERIFYCODE = BASE_URL + "app/getEmailVerifyCode";
    public static final String PHONE_REGISTER = BASE_URL + "app/registerChina";
    public static final String EMAIL_REGISTER = BASE_URL + "app/registerAbroad";
    //forget password
    public static final String PHONE_RESET_PSWD = BASE_URL + "app/forgetPwdInland";
    public static final String EMAIL_RESET_PSWD = BASE_URL + "app/forgetPwd";
    //verify token
    public static final String CHECK_TOKEN = BASE_URL + "app/virifyToken";
    //log_out
    public static final String LOGOUT = BASE_URL + "app/logout";
    //user feedback
    public static final String FEEDBACK = BASE_URL + "app/addFeebackInfo";
    //current user
    public static final String ME = BASE_URL + "app/me";
    //city setting
    public static final String CITY_SET = BASE_URL + "app/user/citySet";
    //Revoke User

    public static final String REVOKE_USER = BASE_URL + "app/revokeUser";
    //Revise username
    public static final String CHANGE_USERNAME = BASE_URL + "app/motifyUserName";
    //perfect user information
    public static final String Fill_USER_INFO = BASE_URL + "app/motifyUserInfo";
    //modify password
    public static final String CHANGE_PASSWORD = BASE_URL + "app/modifyPwd";
    //bound email
    public static final String BOUND_EMAIL = BASE_URL + "app/motifyUserEmail";
    //bound telephone
    public static final String BOUND_TELEPHONE = BASE_URL + "app/motifyUserTel";

    /**
     * Example: this resolves to BASE_URL followed by app/queryStoreInfo, with no query string.
     */
    public static final String QUERY_STORE_INFO = BASE_URL + "app/queryStoreInfo";
    //广告页面
    public static final String SEARCH_ADVERT = BASE_URL + "app/searchAdvet";
    //绑定车辆
    public final static String FILL_SERIAL_NO=BASE_URL+"app/motifyUserCar";
    //文件上传
    public final static String UPLOAD=BASE_URL+"app/file/upload";


}
