/*
 * Collects shared string constants: preference file names and keys, downloaded resource zip names,
 * share texts, storage paths and gender codes. Interface fields are implicitly public static
 * final, so any class reads them without an instance.
 */
package com.alrovo.fanjiaolive.utils;

public interface Constant {
    String WX_APP_ID = "YOUR_WX_APP_ID";
    String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
    String SP_CONFIG = "config";
    String SP_USER_CONFIG = "userConfig";
    String SP_KEY_WEB_URL = "WebUrl";
    String SP_KEY_USER_NUMBER_NAME = "userNameName";//用户id别称
    String SP_KEY_COIN_VALUE_NAME = "coinValueName";
    String SP_KEY_CHARM_VALUE_NAME = "charmValueName";
    String SP_KEY_FIRST_START = "firstStart";//用户第一次从后台进app
    String SP_KEY_WATCH_LIVE_FIRST = "firstWatchLive";//进入直播间第一次看直播
    String SP_KEY_LOGIN_FIRST = "userLoginFirst";//用户登录成功第一次
    String SP_KEY_RED_PACKET_FLAG = "redPacketFlag";//是否能抢红包
    String SP_KEY_RED_PACKET_MAX_PRICE = "redPacketMaxPrice";//最大红包数额
    String SP_KEY_IS_SHOW_HOME_RANK = "isShowHomeRank";//是否显示排榜入口
    String SP_KEY_ROOM_AGREEMENT = "firstJoinRoomAgreement";//第一次进入直播间显示免责说明
    String SP_KEY_ROOM_AGREEMENT_FLAG = "firstJoinRoomAgreementFlag";//是否是第一次进入直播间
    String SP_KEY_GLOBAL_CONFIG = "globalConfig";
    /**
     * FileProvider.getUriForFile accepts only an authority registered for a provider, so this must
     * match that registration.
     */
    String FILE_PROVIDER = "com.livebroadcast.qitulive.fileprovider";
    String SHARE_TITLE = "奇兔 - 开启一万种可能";
    String SHARE_DESCRIBE = "奇兔 - 开启一万种可能 更多精彩等你发现";
    String SP_KEY_VERSION_CODE = "versionCode";//版本号
    String SP_APK_ID = "apkId";
    /**
     * Passed as the type to getExternalFilesDir; FileUtil writes its internal fallback paths with
     * its own "/resource/" literal, so changing this moves only the external location.
     */
    String FILE_PATH_RESOURCE = "/resource";
    String WEB_CACHE_PATH_RESOURCE = "web";
    /**
     * AppResourceManager pairs each zip name with one resource key below, for example
     * FILE_GIFT_NAME with SP_KEY_GOODS and FILE_GRADE_NAME with SP_KEY_GRADE.
     */
    String FILE_GIFT_NAME = "gift.zip";
    String FILE_GRADE_NAME = "level.zip";
    String FILE_GUARD_NAME = "guard.zip";
    String FILE_FANS_NAME = "fav.zip";
    String FILE_NOBILITY_NAME = "guizhu.zip";
    String FILE_ADMIN_NAME = "admin.zip";
    String FILE_FANS_MEDAL_NAME = "fansMedal.zip";

    /**
     * FileUtil hard-codes "goodsResource", "gradeResource" and "gestureResource" as folder names,
     * so renaming these keys does not move those folders.
     */
    String SP_KEY_GOODS = "goodsResource";//礼物资源key
    String SP_KEY_GRADE = "gradeResource";//等级key
    String SP_KEY_GUARD = "guardResource";//守护key
    String SP_KEY_FANS = "fansResource";//粉丝key
    String SP_KEY_NOBILITY = "nobilityResource";//贵族key
    String SP_KEY_ADMIN = "adminResource";//房管key
    String SP_KEY_FANS_MEDAL = "fansMedalResource";//粉丝勋章key
    String SP_KEY_SYS_RESOURCE = "sysResource";//系统key
    String SP_KEY_ROOM_TEXT = "roomTextSize";//房间内文字大小key
    String ALIYUN_FILE_DIR = "static_data/uploaddata/photo/";
    String SP_KEY_BEAUTY_PARAMETER = "beautyParameter";
    String SP_KEY_BEAUTY_PARAMETER_TIFANCY = "beautyParameterTiFancy";
    String SP_NEW_VERSION_CONSUMPTION = "newVersionConsumption";//是否新版本
    String SP_KEY_USER_MSG = "userKeyMsg";//用户信息
    String SP_USER_MSG = "userMsg";
    String SP_KEY_GESTURE = "gestureResource";
    String ZIP_PSW = "YOUR_ZIP_PASSWORD";
    String SP_CHAT_ROOM_ADDRESS = "chatRoomAddress";


    String H5_PATH_SEARCH = "search";//搜索
    String GENDER_BOY = "1";
    String GENDER_GIRL = "0";
}
