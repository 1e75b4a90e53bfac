/*
 * Holds the backend base addresses and the relative endpoint paths as string constants, which
 * callers join by plain concatenation. The default bases end in '/' and every relative path except
 * CAPTCHA_PATH_ROOTED has no leading slash, so base plus path gives a single separator. The static
 * values are read once when the class initialises, so setting szca.backend after that has no
 * effect here.
 */
package com.vallavel.szca.android.api;

public final class ApiUrls {
    // The system property szca.backend points the backend addresses at another server.
    public static final String BASE_URL_WWW = System.getProperty("szca.backend", "https://www.consumerportal.example/");
    /**
     * WX and APP read no system property, so they keep these hosts even when szca.backend
     * redirects the others.
     */
    public static final String BASE_URL_WX = "https://wx.consumerportal.example/";
    public static final String BASE_URL_APP = "https://app.consumerportal.example/";
    /**
     * Reads the same property as BASE_URL_WWW, so when it is set, feedback and the main endpoints
     * both go to that one server.
     */
    public static final String BASE_URL_FEEDBACK = System.getProperty("szca.backend", "https://feedback.consumerportal.example/");

    public static final String LOGIN_PATH = "api/user/login";
    public static final String CAPTCHA_PATH = "api/captcha/mobile";
    public static final String REGISTER_PATH = "api/user/register";
    public static final String UPDATE_USER_PATH = "api/user/update";
    public static final String SAVE_FEEDBACK_PATH = "api/save_feedback";
    public static final String CAPTCHA_PATH_ROOTED = "/api/captcha/mobile";
    public static final String CHANGE_PASSWORD_PATH = "api/user/changepwd";

    public static final String CREDIT_PATH = "credit";

    public static final String COMPLAINT_FORM_PATH = "complaint/form";
    public static final String COMPLAINT_PATH = "complaint";

    public static final String CRANKCALL_PATH = "crankcall";
    public static final String SYSTEM_MSG_PATH = "systemmsg";

    public static final String ADVISORY_FORM_PATH = "advisory/form";
    public static final String ADVISORY_LIST_PATH = "advisory/list";

    public static final String CONSUMER_HTML_PATH = "html/consumer.html";
    public static final String EXPOSURE_PATH = "exposure";
    public static final String QUALITY_CONSUMPTION_PATH = "quality_consumption";
    /**
     * These two are complete plain-http addresses rather than paths to be appended to a base.
     */
    public static final String NPS_SEARCH_URL = "http://council.survey.example/nps/search";
    public static final String COUNCIL_NEWS_URL = "http://www.consumercouncil.example/index.php?m=content&c=index&a=lists&catid=55";
    /**
     * The six merchant paths differ only in the value of the status query parameter already built
     * into the string.
     */
    public static final String MERCHANT_COMPLAINT_110_PATH = "merchant/complaint/index?status=110";
    public static final String MERCHANT_COMPLAINT_120_PATH = "merchant/complaint/index?status=120";
    public static final String MERCHANT_COMPLAINT_130_PATH = "merchant/complaint/index?status=130";
    public static final String MERCHANT_COMPLAINT_NEG100_PATH = "merchant/complaint/index?status=-100";
    public static final String MERCHANT_COMPLAINT_NEG200_PATH = "merchant/complaint/index?status=-200";
    public static final String MERCHANT_COMPLAINT_500_PATH = "merchant/complaint/index?status=500";

    /**
     * The statistic and credit paths share the "office/" prefix and are relative like the others.
     */
    public static final String STATISTIC_INDEX_PATH = "office/statistic/index";
    public static final String STATISTIC_USER_AMOUNT_PATH = "office/statistic/user_amount";
    public static final String STATISTIC_SEARCH_ORG_PATH = "office/statistic/search_org";
    public static final String STATISTIC_SEARCH_COMPLAINT_TYPE_PATH =
        "office/statistic/search_complaint_type";
    public static final String CREDIT_INDEX_PATH = "office/credit/index";
}
