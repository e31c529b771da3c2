/*
 * Holds the key names under which the app stores SharedPreferences entries: user identity, chosen
 * and located region, cached JSON, update timestamps, feature switches and red-dot flags. It
 * defines only static String constants and no methods, so reading and writing happen in other
 * classes. Each constant's value, not its name, is the stored key, so changing a value orphans any
 * data already saved under the old key.
 */
package com.mivonor.BendiToutiao.utils;

/**
 * SharedPreferences键值保存工具类
 */
public class SPHelper {
    public static final String UUID_NEW = "uuid_new";
    public static final String COUNT_NUM = "count_num";
    public static final String NOTICE = "notice";
    public static final String GPS = "gps";
    public static final String GUID_WEATHER = "guid_weather";
    public static final String GUID_DISCLOSE = "guid_disclose";
    public static final String GUID_USER_SETTING_TEXT = "guid_user_setting_text";

    /**
     * These user entries are stored as separate keys, so clearing a login has to remove each of
     * them.
     */
    public static final String USER_ID = "user_id";
    public static final String USER_TYPE = "user_type";
    public static final String USER_TOKEN = "user_token";
    public static final String USER_PHONE = "user_phone";
    public static final String USER_AVATAR_URL = "user_avatar_url";
    public static final String USER_NICKNAME = "user_nickname";

    /**
     * 地区信息
     */
    public static final String MP_ID = "mp_id";
    public static final String MP_NAME = "mp_name";
    public static final String CITY_ID = "city_id";
    public static final String CITY_NAME = "city_name";
    public static final String PROVINCE_NAME = "province_name";
    public static final String REGION_ID = "region_id";
    public static final String REGION_NAME = "region_name";

    /**
     * 定位后的地区信息
     */
    public static final String LOCATION_REGION_ID = "location_region_id";
    public static final String LOCATION_REGION_NAME = "location_region_name";
    public static final String LOCATION_CITY_NAME = "location_city_name";
    public static final String LOCATION_PROVINCE_NAME = "location_province_name";

    /**
     * “切换地区”相关的ID和NAME存储
     */
    public static final String CHANGE_REGION_ID="change_region_id";
    public static final String CHANGE_REGION_NAME="change_region_name";
    /**
     * 上一次定位的地区信息
     */
    public static final String OLD_LOCATION_REGION_ID = "old_location_region_id";
    /**
     * 朋友圈是否有更新消息
     */
    public static final String IS_FRIEND_CIRCLE = "is_frend_circle";
    public static final String VERSION = "version";
    public static final String VERSION_NAME = "version_name";
    public static final String USERMODEL_JSON = "usermodel_json";
    public static final String WEATHER_JSON = "weather_json";
    public static final String FIRST_LOAD = "first_load";
    public static final String VERSION_UPDATE_TIME = "version_update_time";
    public static final String WELCOME_PIC = "welcome_pic";
    public static final String WELCOME_PIC_UPDATE_TIME = "welcome_pic_update_time";
    public static final String UP_COUNTALL_UPDATE_TIME = "up_countall_update_time";
    public static final String ALLOW_VIDEO_PLAY = "allow_video_play";
    public static final String ALLOW_LOCATION="allow_location";
    public static final String APP_PAUSE_TIME = "app_pause_time";
    /**
     * Keys are matched exactly, so this upper-case value is different from any lower-case
     * spelling.
     */
    public static final String NEWS_TEXT_PROGRESS = "NEWS_TEXT_PROGRESS";
    public static final String ShOW_MINE_RED_DOT = "show_mine_red_dot";
    public static final String ShOW_EVENT_RED_DOT = "show_event_red_dot";

    /**
     * Kept apart from USER_ID and USER_TOKEN above; values saved under these keys do not read back
     * through those.
     */
    public static final String UDID = "udid";
    public static final String Token = "token";

    public static final String DISCLOSE_CONFIG = "disclose_config";
    /**
     * 主页频道的排序，以String存储
     */
    public static final String CHANNEL_ORDERED_LIST_STR = "channel_ordered_list_str_new_3_9";
    /**
     * 管家未读消息数
     */
    public static final String MANGER_UNREADMESSAGE_COUNT = "manger_unreadmessage_count";
}
