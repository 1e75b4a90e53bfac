/*
 * Builds the form parameters for each account operation, namely login, registration, SMS captcha,
 * password change, profile update and feedback. Each one starts from CommonUtils.getBaseParams,
 * adds its own fields and hands them to SecureHttpClient with the matching ApiUrls path. Every
 * call is asynchronous: results arrive only through the supplied handler, and no method here reads
 * or stores the response. User objects travel as one JSON string field produced by fastjson
 * instead of as separate form fields.
 */
package com.vallavel.szca.android.api;

import com.alibaba.fastjson.JSON;
import com.vallavel.szca.android.data.User;
import com.vallavel.szca.android.utils.CommonUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

public class UserApi {

    /**
     * The new password goes under "userPassword", together with the SMS captcha that authorises
     * the change.
     */
    public static void changePassword(String userId, String mobile,
                                      String captchaCode, String password, ResponseHandlerInterface httpResponseHandler) {
        RequestParams params = CommonUtils.getBaseParams();
        params.put("userId", userId);
        params.put("mobile", mobile);
        params.put("captchaCode", captchaCode);
        params.put("userPassword", password);
        SecureHttpClient.post(ApiUrls.CHANGE_PASSWORD_PATH,
            params, httpResponseHandler);
    }

    /**
     * Same path and parameters as getVerificationCode; the only difference is that this sends a
     * GET and that one a POST.
     */
    public static void getSmsCode(String mobile, ResponseHandlerInterface httpResponseHandler) {
        RequestParams params = CommonUtils.getBaseParams();
        params.put("mobile", mobile);
        SecureHttpClient.get(ApiUrls.CAPTCHA_PATH,
            params, httpResponseHandler);
    }

    public static void getVerificationCode(String mobile, ResponseHandlerInterface httpResponseHandler) {
        RequestParams params = CommonUtils.getBaseParams();
        params.put("mobile", mobile);
        SecureHttpClient.post(ApiUrls.CAPTCHA_PATH,
            params, httpResponseHandler);
    }

    /**
     * key and loginType are passed through unchanged; loginType is sent as an integer field.
     */
    public static void login(String mobile, String key, int loginType, ResponseHandlerInterface httpResponseHandler) {
        RequestParams params = CommonUtils.getBaseParams();
        params.put("mobile", mobile);
        params.put("key", key);
        params.put("loginType", loginType);
        SecureHttpClient.post(ApiUrls.LOGIN_PATH, params, httpResponseHandler);
    }

    /**
     * The whole User is serialised into the single "user" field; the captcha uses the same
     * "captchaCode" name as changePassword and userUpdate.
     */
    public static void register(User user, String verificationCode, ResponseHandlerInterface httpResponseHandler) {
        RequestParams params = CommonUtils.getBaseParams();
        params.put("user", JSON.toJSONString(user));
        params.put("captchaCode", verificationCode);
        SecureHttpClient.post(ApiUrls.REGISTER_PATH,
            params, httpResponseHandler);
    }

    /**
     * The only call here aimed at BASE_URL_FEEDBACK, which is why it uses the three-argument post.
     */
    public static void saveFeedBack(String userId, String content, ResponseHandlerInterface httpResponseHandler) {
        RequestParams params = CommonUtils.getBaseParams();
        params.put("userId", userId);
        params.put("content", content);
        SecureHttpClient.post(ApiUrls.BASE_URL_FEEDBACK, ApiUrls.SAVE_FEEDBACK_PATH,
            params, httpResponseHandler);
    }

    /**
     * Sends the complete updated user as JSON, so fields left unset on updatedUser are serialised
     * in their current state as well.
     */
    public static void userUpdate(User updatedUser, String captchaCode,
                                  ResponseHandlerInterface httpResponseHandler) {
        RequestParams params = CommonUtils.getBaseParams();
        params.put("user", JSON.toJSONString(updatedUser));
        params.put("captchaCode", captchaCode);
        SecureHttpClient.post(ApiUrls.UPDATE_USER_PATH, params, httpResponseHandler);
    }
}
