/*
 * Holds app-wide settings: some are read from resources when the class loads, and the URL fields
 * are rebuilt from a server-supplied environment configuration. The static field initializers read
 * resources through ArbChatApplication.instance, so that instance must exist before anything
 * touches this class. The static block derives local file paths under the app file directory.
 * applyEnvConfig copies the base URLs from an EnvConfigInfo, rebuilds the domain set, builds each
 * page and API URL from those bases, and finally copies several of them into alias fields. Each
 * URL field that applyEnvConfig sets stays null until it first runs, and every field is a plain
 * static with no synchronization.
 */
package com.quavovo.hsing.utils;

import android.text.TextUtils;

import com.telletor.ar.R;
import com.telletor.config.EnvConfigInfo;
import com.quavovo.hsing.ArbChatApplication;

import java.util.HashSet;

public class Constants {
    public static final boolean isTestEnv = ArbChatApplication.instance.getResources().getBoolean(R.bool.test);

    /**
     * Final and read from resources when the class loads, like envUrlTestLan below. applyEnvConfig
     * does not change either of them.
     */
    public static final String envUrl = ArbChatApplication.getResString(R.string.app_env_url);

    /**
     * Computed on each call instead of being cached in a static field, so it reflects whatever
     * Utils.isRtlLayout reports at that moment.
     */
    public static boolean isEnabled() {
        return Utils.isRtlLayout();
    }

    private static final String envUrlTestLan = ArbChatApplication.getResString(R.string.app_env_url_test);

    /**
     * Copied from the environment config. It is 0 until applyEnvConfig has run.
     */
    public static long googleFcmPushId;

    /**
     * These base URLs come from the environment config, and each derived URL is built by plain
     * string concatenation with one of them. A null base therefore becomes the text "null" at the
     * start of every URL built on it.
     */
    public static String rulesBaseUrl;
    public static String shareBaseUrl;

    public static String payBaseUrl;
    public static String pushBaseUrl;
    public static String reportFileBaseUrl;
    public static String reportBaseUrl;
    /**
     * Unlike reportBaseUrl, this one is final and comes from a string resource, so applyEnvConfig
     * cannot change it.
     */
    public static final String reportSingleDataEnvUrl = ArbChatApplication.getResString(R.string.report_single_data_env_url);

    public static String domainName;
    public static final HashSet<String> domainNames = new HashSet<>();

    /**
     * The URLs from here on keep their #TOKEN#, #ID#, #lang# and #RID# markers. Nothing in this
     * class replaces those markers.
     */
    public static String payPageUrl;
    public static String productListUrl;
    public static String orderUrl;
    public static String receiptUrl;

    public static String subProductListUrl;
    public static String subOrderUrl;
    public static String subReceiptUrl;

    public static String shareRoomUrl;
    public static String shareBottleUrl;

    public static String privacyUrl;
    public static String supportUrl;
    public static String serviceUrl;
    public static String registerSmsUrl;
    public static String updatePasswordSmsUrl;
    public static String bindMobileSmsUrl;
    public static String countryUrl;
    public static String reportPageUrl;
    public static String taskUrl;
    public static String vipPrivilegesUrl;
    public static String revReportUrl;
    public static String clickReportUrl;
    public static String locateReportUrl;
    public static String indexUrl;
    public static String bindFacebookUrl;
    public static String userSigUrl;

    public static String rankRuleUrl;
    public static String singExplainUrl;

    // 排行榜奖励规则
    public static String rankPrizeUrl;

    public static String rankPrizeCloseUrl;

    public static String wealthGradeUrl;
    public static String anchorUrl;
    public static String anchorDataUrl;
    public static String announcementUrl;

    public static String appLogUploadUrl;
    public static String singleReportUrl;

    public static String cpAnniversaryTaskUrl;
    public static String cpAnniversaryRuleUrl;
    public static String cpAnniversaryUrl;
    public static String cpAnniversaryLvEquityUrl;
    public static String cpAnniversaryCreateActUrl;
    public static String magicBoxUrl;
    public static String myPropsUrl;
    public static String makeFriendsExplainUrl;
    public static String guardRuleUrl;
    public static String roomPartyUrl;
    public static String nobleUrl;
    public static String giftRecordsUrl;
    public static String luckyBoxUrl;
    public static String hallOfFameUrl;
    public static String giftTipsUrl;
    public static String coinsMerchantUrl;
    public static String bdCenterUrl;
    public static String medalRankUrl;

    /**
     * Built with the app's package name as its bundleId parameter.
     */
    public static String mobiCheckerUrl;
    // 公会后台相关页面地址
    public static String familyMonthlyListUrl;
    public static String familyUserListUrl;
    public static String announcementFamilyUrl;
    public static String announcementGiftUrl;
    public static String personalExperienceRecordUrl;
    public static String memberManagementRecordsUrl;
    public static String familyTreasuryUrl;
    public static String roomScoreRankUrl;
    public static String vipScoreRankUrl;

    public static String roomGroupRuleUrl;

    // Names under which callers read the urls above.
    public static String BASE_URL;
    /**
     * Each alias is assigned only at the end of applyEnvConfig, as a copy of the source field's
     * reference at that moment. Reassigning a source field alone would not reach its alias;
     * rerunning applyEnvConfig updates both.
     */
    public static String API_URL;
    public static String URL_PRODUCT_LIST;
    public static String REGISTER_URL;
    public static String RESET_PASSWORD_URL;
    public static String apiUrl;
    public static String INDEX_URL;
    public static String API_HOST;
    public static String SERVER_URL;
    public static String KROOM_API_URL;
    public static String ROOM_ACT_SUBSCRIBE_URL;
    public static String GOOGLE_PAY_ORDER_URL;
    public static String MAGIC_BOX_URL;
    public static String fileReportUrl;
    public static String pushClickReportUrl;
    /**
     * Final, and set in the static block from appName.
     */
    public static final String APP_NAME;
    public static final boolean DEBUG = isTestEnv;
    /** The web pages' hosts that the JS bridge trusts. */
    public static final HashSet<String> appHosts = domainNames;
    /** The push token, set when Firebase hands a new one. */
    public static String fcmToken;
    /**
     * These five finals are set in the static block as copies of paths declared further down. For
     * example, recordFilePath gets recorderPcmPath and recordCopyFilePath gets recordPcmTmpPath.
     */
    public static final String recordFilePath;
    public static final String recordCopyFilePath;
    public static final String playSourceFilePath;
    public static final String RECORD_MP3_TMP_PATH;
    public static final String RECORD_PCM_TMP_PATH;

    /**
     * Static initializers run in textual order, so this value is already set when the static block
     * at the end of the class copies it into APP_NAME.
     */
    public static final String appName = ArbChatApplication.getResString(R.string.app);
    /**
     * Ends with "/", so each file path below is the directory followed directly by a file name.
     */
    public static final String appFileDir;
    public static final String unaccompaniedSoundPath;
    public static final String recorderPcmPath;
    public static final String accompanyPcmPath;
    public static final String recorderInfoPath;
    public static final String decAccomPcmPath;
    public static final String videoDecWavePath;
    public static final String videoDecLrcPath;

    public static final String recordMp3TmpPath;
    public static final String recordPcmTmpPath;
    public static final String encTmpPath;

    /**
     * Both are read from string resources in the static block.
     */
    public static final String buglyId;
    public static final String capricornusAppId;

    public static String placeholder = "";

    /**
     * Joins the app locale's language with the system locale's country, two different sources. For
     * example, language "ar" and country "SA" give "ar-SA", and an empty country gives "ar-". Any
     * exception is printed and an empty string is returned instead.
     */
    public static String getLocaleTag() {
        String language = "";
        try {
            language = LocalUtil.getAppLocale().getLanguage() + "-" + LocalUtil.getSystemLocale().getCountry();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return language;
    }

    static {
        PkgUtil.getAppVersionName(ArbChatApplication.instance);
        // Every path below is built from this directory, so it must be assigned first.
        appFileDir = FileUtil.getAppFilePath() + "/";
        unaccompaniedSoundPath = appFileDir + "ktvBgm/0/unaccompanied.sound";
        recorderPcmPath = appFileDir + "recorder.pcm";
        accompanyPcmPath = appFileDir + "accompany.pcm";
        recorderInfoPath = appFileDir + "recorder.info";
        decAccomPcmPath = appFileDir + "dec_accom.pcm";
        videoDecWavePath = appFileDir + "video_dec.wave";
        videoDecLrcPath = appFileDir + "video_dec.lrc";

        recordMp3TmpPath = appFileDir + "recordmp3.tmp";
        recordPcmTmpPath = appFileDir + "recordpcm.tmp";
        encTmpPath = appFileDir + "enc.tmp";
        APP_NAME = appName;
        recordFilePath = recorderPcmPath;
        recordCopyFilePath = recordPcmTmpPath;
        playSourceFilePath = decAccomPcmPath;
        RECORD_MP3_TMP_PATH = recordMp3TmpPath;
        RECORD_PCM_TMP_PATH = recordPcmTmpPath;

        // These resource reads happen once, when the class loads.
        buglyId = ArbChatApplication.getResString(R.string.bugly_id);
        capricornusAppId = ArbChatApplication.getResString(R.string.capricornus);
    }

    /**
     * envConfigInfo must not be null, because its fields are read at once. Calling this again
     * rebuilds every derived URL from the new bases. The bases are assigned first because each
     * later URL concatenates one of them.
     */
    public static void applyEnvConfig(EnvConfigInfo envConfigInfo) {
        googleFcmPushId = envConfigInfo.googleFcmPushID;

        rulesBaseUrl = envConfigInfo.rulesUrl;
        shareBaseUrl = envConfigInfo.shareUrl;

        payBaseUrl = envConfigInfo.payUrl;
        pushBaseUrl = envConfigInfo.pushUrl;
        reportFileBaseUrl = envConfigInfo.reportFileUrl;
        reportBaseUrl = envConfigInfo.reportUrl;

        domainName = envConfigInfo.domainName;
        // The set is cleared first so that hosts from an earlier config do not linger. The HashSet
        // merges duplicates between domainNameV2 and domainName. TextUtils.isEmpty skips a null or
        // zero-length domainName.
        domainNames.clear();
        if (envConfigInfo.domainNameV2 != null) {
            domainNames.addAll(envConfigInfo.domainNameV2);
        }
        if (!TextUtils.isEmpty(envConfigInfo.domainName)) {
            domainNames.add(envConfigInfo.domainName);
        }

        // The SIM country code is read here, when the URL is built, so it stays fixed until the
        // next applyEnvConfig call.
        payPageUrl = payBaseUrl + "/newpay/index.html?token=#TOKEN#&uid=#ID#&lang=#lang#&countryCode=" + Utils.getSimCountryCode();
        productListUrl = payBaseUrl + "/googleplay/productList.php";
        receiptUrl = payBaseUrl + "/googleplay/getReceipt.php";
        // Unlike receiptUrl, this URL ends with "?", so a query string can be appended straight
        // after it.
        orderUrl = payBaseUrl + "/googleplay/getOrder.php?";

        subProductListUrl = payBaseUrl + "/googleplaySub/subProductList.php";
        subOrderUrl = payBaseUrl + "/googleplaySub/getSubOrder.php";
        subReceiptUrl = payBaseUrl + "/googleplaySub/getSubReceipt.php";

        shareRoomUrl = shareBaseUrl + "/share_room/index.php?rid=#RID#&uid=#UID#&app=" + appName;
        // Ends with "&usid=" so that an id can be appended. reportPageUrl (touid=),
        // familyTreasuryUrl (fid=) and familyUserListUrl (type=) also end with an open parameter
        // in the same way.
        shareBottleUrl = shareBaseUrl + "/share_bottle/index.php?app=" + appName + "&usid=";

        appLogUploadUrl = reportFileBaseUrl + "/api/v1/upload/applog";
        singleReportUrl = reportBaseUrl + "/api/v1/report/single";

        revReportUrl = pushBaseUrl + "/pushmessage/revReport";
        clickReportUrl = pushBaseUrl + "/pushmessage/clickReport";
        locateReportUrl = pushBaseUrl + "/pushmessage/locateReport";

        privacyUrl = rulesBaseUrl + "/privacy_app.html?lang=#lang#";
        supportUrl = rulesBaseUrl + "/html/support/index.php?lang=#lang#";
        serviceUrl = rulesBaseUrl + "/service_app.html?lang=#lang#";
        reportPageUrl = rulesBaseUrl + "/html/report/index.html?lang=#lang#&token=#TOKEN#&uid=#ID#&touid=";
        announcementUrl = rulesBaseUrl + "/html/announcement/index.html?lang=#lang#&token=#TOKEN#&uid=#ID#&app=" + appName;
        taskUrl = rulesBaseUrl + "/html/task/index.html?lang=#lang#&token=#TOKEN#&uid=#ID#";
        vipPrivilegesUrl = rulesBaseUrl + "/html/vipPrivileges/index.html?lang=#lang#&token=#TOKEN#&uid=#ID#";
        rankRuleUrl = rulesBaseUrl + "/html/rank/rule.html?lang=#lang#";
        wealthGradeUrl = rulesBaseUrl + "/html/wealth_grade/index.html?lang=#lang#&token=#TOKEN#&uid=#ID#";
        anchorUrl = rulesBaseUrl + "/html/anchor/index.html?lang=#lang#&token=#TOKEN#&uid=#ID#";
        anchorDataUrl = rulesBaseUrl + "/html/anchorData/index.html?lang=#lang#&token=#TOKEN#&uid=#ID#";
        singExplainUrl = rulesBaseUrl + "/html/room/sing_explain.html?lang=#lang#";
        // %1$s and %2$s are positional String.format specifiers. Formatting with the values 1 and
        // 2 yields "type=1&dateType=2", while the # markers stay unchanged.
        rankPrizeUrl = rulesBaseUrl + "/html/rank_prize/index.html?lang=#lang#&uid=#ID#&token=#TOKEN#&type=%1$s&dateType=%2$s";
        rankPrizeCloseUrl = rulesBaseUrl + "/html/rank_prize_close/index.html?lang=#lang#&uid=#ID#&token=#TOKEN#&dateType=%1$s";
        indexUrl = rulesBaseUrl + "/index.php";
        countryUrl = rulesBaseUrl + "/api/GetCountry.php";
        bindFacebookUrl = rulesBaseUrl + "/api/bind_facebook.php";

        updatePasswordSmsUrl = rulesBaseUrl + "/api/sms_kit/update_passwd_by_sms_kit.php";
        registerSmsUrl = rulesBaseUrl + "/api/sms_kit/register_user_by_sms_kit.php";
        bindMobileSmsUrl = rulesBaseUrl + "/api/sms_kit/bind_mobile_by_sms_kit.php";
        // The package name comes from the running application instance at the moment this URL is
        // built.
        mobiCheckerUrl = rulesBaseUrl + "/html/mobiChecker/index.php?bundleId=" + ArbChatApplication.instance.getPackageName() + "&lang=#lang#";

        userSigUrl = rulesBaseUrl + "/api/GetUserSig.php";

        // These five URLs share one page and differ only in the fragment. In "#ID##/task", #ID# is
        // the marker and "#/task" is the fragment, so replacing #ID# with 42 gives "uid=42#/task".
        cpAnniversaryTaskUrl = rulesBaseUrl + "/html/cpAnniversary/index.html?lang=#lang#&token=#TOKEN#&uid=#ID##/task";
        cpAnniversaryRuleUrl = rulesBaseUrl + "/html/cpAnniversary/index.html?lang=#lang#&token=#TOKEN#&uid=#ID##/rule";
        cpAnniversaryUrl = rulesBaseUrl + "/html/cpAnniversary/index.html?lang=#lang#&token=#TOKEN#&uid=#ID#";
        cpAnniversaryLvEquityUrl = rulesBaseUrl + "/html/cpAnniversary/index.html?lang=#lang#&token=#TOKEN#&uid=#ID##/lvEquity";
        cpAnniversaryCreateActUrl = rulesBaseUrl + "/html/cpAnniversary/index.html?lang=#lang#&token=#TOKEN#&uid=#ID##/creatAct";

        magicBoxUrl = rulesBaseUrl + "/html/magicBox/index.html?lang=#lang#&token=#TOKEN#&uid=#ID#&rid=#RID#";
        myPropsUrl = rulesBaseUrl + "/html/myProps/index.html?lang=#lang#&token=#TOKEN#&uid=#ID#";

        makeFriendsExplainUrl = rulesBaseUrl + "/html/makeFriends_explain/index.html?lang=#lang#&token=#TOKEN#&uid=#ID#&rid=#RID#";

        guardRuleUrl = rulesBaseUrl + "/html/rank/guard_rule.html?lang=#lang#&token=#TOKEN#&uid=#ID#";
        nobleUrl = rulesBaseUrl + "/html/noble/index.html?lang=#lang#&token=#TOKEN#&uid=#ID#";

        luckyBoxUrl = rulesBaseUrl + "/html/luckyBox/index.html?uid=#ID#&lang=#lang#&token=#TOKEN#";//幸运宝箱
        familyTreasuryUrl = rulesBaseUrl + "/html/familyTreasury/index.html?uid=#ID#&lang=#lang#&token=#TOKEN#&fid=";//家族安全箱
        roomPartyUrl = rulesBaseUrl + "/html/roomParty/index.html?lang=#lang#&token=#TOKEN#&uid=#ID#&rid=#RID#";//房间派对

        giftRecordsUrl = rulesBaseUrl + "/html/giftRecords/index.html?token=#TOKEN#&uid=#ID#&lang=#lang#";//收礼记录
        hallOfFameUrl = rulesBaseUrl + "/html/hallOfFame/index.html?lang=#lang#&token=#TOKEN#&uid=#ID#";//名人堂
        giftTipsUrl = rulesBaseUrl + "/html/giftTips/index.html?lang=#lang#&token=#TOKEN#&uid=#ID#";
        medalRankUrl = rulesBaseUrl + "/html/medalRank/index.html?lang=#lang#&token=#TOKEN#&uid=#ID#";
        //家族网址
        familyMonthlyListUrl = rulesBaseUrl + "/html/familyMonthlyList/index.html?lang=#lang#&token=#TOKEN#&uid=#ID#";
        familyUserListUrl = rulesBaseUrl + "/html/familyUserList/index.html?lang=#lang#&token=#TOKEN#&uid=#ID#&type=";
        announcementFamilyUrl = rulesBaseUrl + "/html/announcementFamily/index.html?uid=#ID#&lang=#lang#&token=#TOKEN#";
        coinsMerchantUrl = rulesBaseUrl + "/html/coinsMerchant/index.html?uid=#ID#&lang=#lang#&token=#TOKEN#";
        bdCenterUrl = rulesBaseUrl + "/html/bdCenter/index.html?uid=#ID#&lang=#lang#&token=#TOKEN#";
        announcementGiftUrl = rulesBaseUrl + "/html/announcementGift/index.html?uid=#ID#&lang=#lang#&token=#TOKEN#";
        personalExperienceRecordUrl = rulesBaseUrl + "/html/personalExperienceRecord/index.html?uid=#ID#&lang=#lang#&token=#TOKEN#";
        // Here the fid parameter is a %1$s specifier, while familyTreasuryUrl expects the fid
        // appended at its end.
        memberManagementRecordsUrl = rulesBaseUrl + "/html/memberManagementRecords/index.html?fid=%1$s&lang=#lang#&token=#TOKEN#&uid=#ID#";

        // These ranking URLs and roomGroupRuleUrl combine a %1$s specifier with the #RID# marker,
        // so they need both a format call and marker replacement.
        roomScoreRankUrl = rulesBaseUrl + "/html/roomScoreRank/index.html?type=%1$s&lang=#lang#&token=#TOKEN#&uid=#ID#&rid=#RID#";
        vipScoreRankUrl = rulesBaseUrl + "/html/vipScoreRank/index.html?type=%1$s&lang=#lang#&token=#TOKEN#&uid=#ID#&rid=#RID#";

        roomGroupRuleUrl = rulesBaseUrl + "/html/roomGroupRule/index.html?initNum=%1$s&lang=#lang#&token=#TOKEN#&uid=#ID#&rid=#RID#";

        // The action endpoint, the pay product list and the SMS-verified register and password
        // reset pages under the names their callers use.
        BASE_URL = indexUrl;
        // Most aliases point to the same indexUrl string. GOOGLE_PAY_ORDER_URL takes subOrderUrl
        // rather than orderUrl.
        API_URL = indexUrl;
        URL_PRODUCT_LIST = productListUrl;
        REGISTER_URL = registerSmsUrl;
        RESET_PASSWORD_URL = updatePasswordSmsUrl;
        apiUrl = indexUrl;
        INDEX_URL = indexUrl;
        API_HOST = indexUrl;
        SERVER_URL = indexUrl;
        KROOM_API_URL = indexUrl;
        ROOM_ACT_SUBSCRIBE_URL = indexUrl;
        GOOGLE_PAY_ORDER_URL = subOrderUrl;
        MAGIC_BOX_URL = magicBoxUrl;
        fileReportUrl = appLogUploadUrl;
        pushClickReportUrl = clickReportUrl;
    }
}
