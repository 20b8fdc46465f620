package com.vallebex.chehei.config;

import com.evvirix.journey.model.JourneyConfigData;
import com.vallebex.chehei.models.CarInfoBean;
import com.vallebex.chehei.models.CityChooseBean;

/**
 * Global mutable settings that any class can reassign. They return to these values only when the
 * process restarts.
 */
public class AppConfig {
    public static String source = "";
    /**
     * Must stay declared above the static block, which reads channelId while the class
     * initializes.
     */
    public static String channelId = "pj_9999";
    public static String channelType = "pingjia";
    public static String referrer = "";
    public static String orderNo;
    public static Object pendingData;
    public static CarInfoBean carInfo = new CarInfoBean();
    public static CityChooseBean cityChoose = new CityChooseBean();
    public static JourneyConfigData journeyConfig = new JourneyConfigData();
    public static String plateNumber = "";
    public static String vin = "";
    public static int retryCount = 0;
    public static String bindCode = "";
    public static String engineNo = "";
    public static String city = "";
    public static int pageIndex = 0;
    public static int pageSize = 0;

    static {
        //隐私政策条款地址
        String privacyUrl = "https://api-tes.portal.example/privacy_agreement/dist/index.html"
                + "?channelId=" + channelId + "&type=";
    }

    public static double scale = 1.0;
    public static int status = 0;
    public static int selectedIndex = 0;
    public static int mode = 0;
    /**
     * These strings act as keys and action names. The text, not the field name, is what gets
     * matched.
     */
    public static String modelKey = "modelNameKey";
    public static String secondBindingKey = "SecondBindingCarKey";
    public static String integralKey = "IntegralKey";
    public static String releaseBindKey = "ReleaseBindKey";
    public static String drivingKey = "DrivingKey";
    public static String headKey = "HeadKey";
    public static String withDrawKey = "WithDrawKey";
    public static String goJourneyAction = "GoJourney";
    public static String goMainAction = "GoMain";
    public static String detailKey = "DetailKey";
    public static int flag = 0;
    public static String bindFolderKey = "isBindFolder";
    public static String folderOrderPriceKey = "folderorderprice";
    /**
     * These events share their text with the key their poster sends: startTravelEvent with
     * goJourneyAction, refreshEvent with withDrawKey and reloadUserInfoEvent with releaseBindKey.
     */
    public static String startTravelEvent = goJourneyAction;
    public static String refreshEvent = withDrawKey;
    public static String reloadUserInfoEvent = releaseBindKey;
    public static String pointChangedEvent = "PointChangedEvent";
    public static String refreshUserInfoEvent = "RefreshUserInfoEvent";
    /**
     * The signed-in user's profile as last loaded or cached: nickname, avatar URL, plate number,
     * usable points, points after the last exchange and coin balance.
     */
    public static String nickName = "";
    public static String portrait = "";
    public static String plateNo;
    public static int usablePoint = 0;
    public static int totalPoint = 0;
    public static int usableAmount = 0;
    public static int coinBalance = 0;
    /**
     * 1 once the login prompt has been shown.
     */
    public static int loginFlag = 0;
    /**
     * Server address such as "http://127.0.0.1:8765". When set, it takes the place of the scheme
     * and host of every URL a request is sent to; null sends the URLs unchanged.
     */
    public static String serverUrl;

    /**
     * Example: with serverUrl "http://127.0.0.1:8765", "https://api.example/pjms/user/v3_1/login"
     * becomes "http://127.0.0.1:8765/pjms/user/v3_1/login".
     */
    public static String resolveUrl(String url) {
        if (serverUrl == null) {
            return url;
        }
        int hostEnd = url.indexOf('/', url.indexOf("://") + 3);
        return serverUrl + (hostEnd < 0 ? "" : url.substring(hostEnd));
    }
}
