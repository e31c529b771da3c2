/*
 * Keeps the app's small persistent settings and session data as key/value entries, all read and
 * written through one MyPreferenceManager obtained in the private constructor. Both getInstance
 * methods hand out a single lazily created DBManager, and the nested OPKey class holds the string
 * keys that each getter and setter pair share. Most methods are one-line puts and gets under a
 * single key. A few add logic: lists and the user model pass through BdttJson as JSON text, the
 * advert is spread over four keys and rebuilt from them, and the first-load, notice and host-state
 * values are mapped between ints and booleans or clamped. setLogout clears the login fields in a
 * fixed order, and isLogin then checks only the user id.
 */
package com.mivonor.BendiToutiao.db;

import android.content.Context;
import android.text.TextUtils;

import com.mivonor.BendiToutiao.LocalNewsApplication;
import com.mivonor.BendiToutiao.model.entity.UserModel;
import com.mivonor.BendiToutiao.rebuild.json.BdttJson;
import com.mivonor.BendiToutiao.rebuild.module.advertise.GuangAdvertiseModel;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DBManager {
	/**
	 * Set by whichever getInstance call runs first and then kept, so the context passed to later
	 * calls is ignored.
	 */
	private static DBManager instance;
	/**
	 * The one store behind every method here; the preference manager is itself fetched as a
	 * singleton from the context given at creation.
	 */
	private MyPreferenceManager mPreferenceManager;

	/**
	 * Storage names for each value. Changing a key's text leaves values saved under the old text
	 * unreadable through these methods, so the strings are part of the stored format. Keys that
	 * are package-private or private are meant to be reached through DBManager's own methods.
	 */
	public final class OPKey {
		static final String ADVERTISE_IMAGE = "advertise_image", ADVERTISE_TITLE = "advertise_title", ADVERTISE_LINK = "advertise_link",
				ADVERTISE_ID = "advertise_id";
		static final String APP_UPDATE_PATH = "app_update_path", HW_ID = "hw_id", APP_UPDATE_MD5 = "apk_update_md5",
				READ_INDEX = "read_index", SERVER_TIME = "server_time", TOPIC_LIST = "topic_list",
				TOPIC_NOTICE = "topic_notice", READ_TIME_STAMP = "read_time_stamp", LAST_READ_TIME = "last_read_time",
				HOST_STATE = "host_state", CRASH_HANDLER_KEY_UPLOAD = "crash_handler_key_upload", IS_SHOW_PUBLISH_NOTICE = "is_show_publish_notice";
		public static final String TEST_LABEL = "test_label";
		public static final String USERMODEL_JSON = "usermodel_json";
		static final String LAST_READ_DATE = "last_read_date";
		static final String MINE_ASSET_REWARD_INFO = "uirefresh_mineasset_rewardinfo";
		static final String ARTICLE_CANCEL_REWARD_DIALOG_TIME = "article_cancel_reward_dialog_time";
		private static final String STATICS_DATA = "statics_data";
		private static final String SHOW_SWITCH_MODE = "show_switch_mode";
		// 头条正文
		public static final String NEWS_TEXT_PROGRESS = "NEWS_TEXT_PROGRESS";
		public static final String USER_TOKEN = "user_token";
		public static final String USER_TYPE = "user_type";
		public static final String CHANNEL_ORDERED_LIST_STR = "channel_ordered_list_str_new_3_9";
		public static final String KEY_NEWS_TEMPLATE_VER = "news_template_ver";
		// ========================用户信息==========================
		public static final String Token = "token";// token
		public static final String USER_ID = "user_id";// 用户编号
		public static final String USER_NICKNAME = "user_nickname";// 昵称
		public static final String USER_AVATAR_URL = "user_avatar_url";// 用户头像URL
		public static final String USER_IS_PARTNER = "user_is_parnter";// 是否合伙人
		public static final String USER_PHONE = "user_phone";// 用户手机号码

		// ========================用户所在地==========================
		public static final String CITY_ID = "city_id";// 城市ID
		public static final String CITY_NAME = "city_name";
		public static final String PROVINCE_NAME = "province_name";
		public static final String REGION_ID = "region_id";// 区域ID
		public static final String REGION_NAME = "region_name";
		public static final String CHANGE_REGION_ID = "change_region_id";// 区域ID
		public static final String CHANGE_REGION_NAME = "change_region_name";

		public static final String LOCATION_CITY_NAME = "location_city_name";
		public static final String LOCATION_PROVINCE_NAME = "location_province_name";
		public static final String LOCATION_REGION_ID = "location_region_id";// 区域ID
		public static final String LOCATION_REGION_NAME = "location_region_name";
		public static final String OLD_LOCATION_REGION_ID = "old_location_region_id";
		public static final String LOCATION_SWITCH_MODEL_INFO = "location_switch_model_info";
		// push
		public static final String UDID = "udid";
		// 握手用的uuid
		public static final String UUID_NEW = "uuid_new";
		// Version
		public static final String VERSION = "version";
		public static final String VERSION_UPDATE_TIME = "version_update_time";
		public static final String APP_PAUSE_TIME = "app_pause_time";
		public static final String WELCOME_PIC_UPDATE_TIME = "welcome_pic_update_time";
		public static final String VERSION_NAME = "version_name";
		public static final String ShOW_MINE_RED_DOT = "show_mine_red_dot";
		public static final String ShOW_EVENT_RED_DOT = "show_event_red_dot";
		// 是否允许获取定位信息
		public static final String ALLOW_LOCATION = "allow_location";
		// 是否允许非wifi环境自动播放视频
		public static final String ALLOW_VIDEO_PLAY = "allow_video_play";
		// gps
		public static final String GPS = "gps";
		// 天气
		public static final String WEATHER_JSON = "weather_json";
		// 首刷
		public static final String FIRST_LOAD = "first_load";
		// 网易云信id
		public static final String ACCID = "accid";
		// 平台号
		public static final String MP_ID = "mp_id";
		// 平台名称
		public static final String MP_NAME = "mp_name";
		public static final String COUNT_NUM = "count_num";
		public static final String UP_COUNTALL_UPDATE_TIME = "up_countall_update_time";
		// 检测更新
		public static final String DISCLOSE_CONFIG = "disclose_config";
		public static final String CIRCLE_MODE = "circle_mode";
		public static final String NOTICE = "notice";
		public static final String WELCOME_PIC = "welcome_pic";
		// 视频播放进度的key
		private static final String VIDEO_PLAYER_PROGRESS = "video_player_progress";
		private static final String NEW_GUIDE_IS_PLAYED = "new_guide_is_displayed";
		public static final String GUIDE_VIDEO = "guid_video";
		public static final String GUIDE_USER_SETTING_TEXT = "guid_user_setting_text";
		public static final String GUIDE_DISCLOSE = "guid_disclose";
		// 朋友圈（当地圈）是否开启
		public static final String IS_FRIEND_CIRCLE = "is_frend_circle";
		// 管家未读消息数
		public static final String MANGER_UNREADMESSAGE_COUNT = "manger_unreadmessage_count";
		private static final String MONEY_STATE = "money_state";
		private static final String SWITCH_MAIN_VIDEO_MESSAGE = "main_video_message";
		private static final String MINE_ASSET_YESTERDAY_GOLD = "mine_asset_yesterday_gold";
	}

	/**
	 * Fallback that getNewsTemplateVer returns when the stored template version is null or empty.
	 */
	public static final String NEWS_TEMPLATE_DEFAULT_VER = "1.0.0";

	/**
	 * Private so that instances come only from getInstance; the manager it fetches is shared by
	 * every method below.
	 */
	private DBManager(Context context) {
		this.mPreferenceManager = MyPreferenceManager.getInstance(context);
	}

	public static DBManager getInstance() {
		// Lazy creation: the first call of either getInstance form builds the instance, using the
		// application context from LocalNewsApplication in this form.
		if (instance == null) {
			instance = new DBManager(LocalNewsApplication.getContext());
		}
		return instance;
	}

	/**
	 * Same single instance; the given context is used only if it is created by this call.
	 */
	public static DBManager getInstance(Context context) {
		if (instance == null) {
			instance = new DBManager(context);
		}
		return instance;
	}

	public void clear() {
		// Delegates to the shared preference manager, so every getter in this class reads whatever
		// state that clear leaves behind.
		mPreferenceManager.clear();
	}

	public void setApkPath(String path) {
		mPreferenceManager.putString(DBManager.OPKey.APP_UPDATE_PATH, path);
	}

	public String getApkPath() {
		return mPreferenceManager.getString(DBManager.OPKey.APP_UPDATE_PATH);
	}

	/**
	 * 是否隐藏publish小红点
	 * **/
	public void setHiddenPublishNotice(boolean isShow) {
		// The flag goes under IS_SHOW_PUBLISH_NOTICE and isHiddenPublishNotice reads that same
		// key, so a true written here reads back as true there.
		mPreferenceManager.putBoolean(DBManager.OPKey.IS_SHOW_PUBLISH_NOTICE, isShow);
	}

	public boolean isHiddenPublishNotice() {
		return mPreferenceManager.getBoolean(DBManager.OPKey.IS_SHOW_PUBLISH_NOTICE);
	}

	/**
	 * topic 包月会员引导
	 * 
	 * @param isShow
	 */
	public void setTopicNoticeGone(boolean isShow) {
		// Written and read under TOPIC_NOTICE by this pair only, so a true stored here is what
		// isGoneTopicNotice returns.
		mPreferenceManager.putBoolean(DBManager.OPKey.TOPIC_NOTICE, isShow);
	}

	public boolean isGoneTopicNotice() {
		return mPreferenceManager.getBoolean(DBManager.OPKey.TOPIC_NOTICE);
	}

	public void setHwId(String token) {
		mPreferenceManager.putString(DBManager.OPKey.HW_ID, token);
	}

	public String getHwId() {
		return mPreferenceManager.getString(DBManager.OPKey.HW_ID);
	}

	/**
	 * 存储不感兴趣的新闻ids
	 * 
	 */
	public void setReadIndex(List<String> list) {
		// The whole list becomes one JSON array string; getReadIndex parses it back into Strings.
		String indexStr = BdttJson.object2String(list);
		mPreferenceManager.putString(DBManager.OPKey.READ_INDEX, indexStr);
	}

	public List<String> getReadIndex() {
		String indexStr = mPreferenceManager.getString(DBManager.OPKey.READ_INDEX);
		// Gives null rather than an empty list when the stored string is null or empty, so callers
		// must null-check before iterating.
		return !TextUtils.isEmpty(indexStr) ? BdttJson.string2Array(indexStr, String.class) : null;
	}

	public void setTestLabel(String label) {
		mPreferenceManager.putString(DBManager.OPKey.TEST_LABEL, label);
	}

	public String getTestLabel() {
		return mPreferenceManager.getString(DBManager.OPKey.TEST_LABEL);
	}

	public void setUpdateMD5(String md5) {
		mPreferenceManager.putString(DBManager.OPKey.APP_UPDATE_MD5, md5);
	}

	public String getUpdateMD5() {
		return mPreferenceManager.getString(DBManager.OPKey.APP_UPDATE_MD5);
	}

	public void setAccid(String accid) {
		mPreferenceManager.putString(DBManager.OPKey.ACCID, accid);
	}

	public String getAccid() {
		return mPreferenceManager.getString(DBManager.OPKey.ACCID);
	}

	public int getCircleMode() {
		// Stored as a bare int; this class gives the mode values no meaning and reads them back
		// unchanged.
		return mPreferenceManager.getInteger(OPKey.CIRCLE_MODE);
	}

	public void setCircleMode(int circle_mode) {
		mPreferenceManager.putInteger(DBManager.OPKey.CIRCLE_MODE, circle_mode);
	}

	public boolean getShowSwitch() {
		return mPreferenceManager.getBoolean(OPKey.SHOW_SWITCH_MODE);
	}

	public void setShowSwitch(boolean showSwitch) {
		mPreferenceManager.putBoolean(DBManager.OPKey.SHOW_SWITCH_MODE, showSwitch);
	}

	public void setCount_num(Integer count) {
		// Stored as an int under COUNT_NUM and read back by getCount_num through the one-argument
		// getInteger.
		mPreferenceManager.putInteger(OPKey.COUNT_NUM, count);
	}

	public Integer getCount_num() {
		return mPreferenceManager.getInteger(OPKey.COUNT_NUM);
	}

	/**
	 * 设置引导视频是否隐藏
	 * 
	 * @param isShow
	 */
	public void setHideGuideVideo(boolean isShow) {
		mPreferenceManager.putBoolean(OPKey.GUIDE_VIDEO, isShow);
	}

	/**
	 * 返回引导视频是否隐藏
	 * 
	 * @return true 表示隐藏
	 */
	public boolean isHideGuideVideo() {
		// The same key is written by setHideGuideVideo, so a true passed there reads back here as
		// hidden.
		return mPreferenceManager.getBoolean(OPKey.GUIDE_VIDEO);
	}

	/**
	 * 正文字体设置提示是否已显示
	 */
	public void setGuid_textSetting(boolean isShown) {
		mPreferenceManager.putBoolean(OPKey.GUIDE_USER_SETTING_TEXT, isShown);
	}

	public boolean getGuid_textSetting() {
		return mPreferenceManager.getBoolean(OPKey.GUIDE_USER_SETTING_TEXT);
	}

	/**
	 * 爆料引导是否已显示
	 */
	public void setGuid_disclose(boolean isShown) {
		mPreferenceManager.putBoolean(OPKey.GUIDE_DISCLOSE, isShown);
	}

	public boolean getGuid_disclose() {
		return mPreferenceManager.getBoolean(OPKey.GUIDE_DISCLOSE);
	}

	/**
	 * 是否开启朋友圈（当地圈）；未保存过时为false
	 */
	public boolean isFriendCircle() {
		return mPreferenceManager.getBoolean(OPKey.IS_FRIEND_CIRCLE);
	}

	/**
	 * 保存是否开启朋友圈（当地圈），取自打开应用/切换城市的结果（is_circle）
	 */
	public void setFriendCircle(boolean isFriendCircle) {
		mPreferenceManager.putBoolean(OPKey.IS_FRIEND_CIRCLE, isFriendCircle);
	}

	/**
	 * 管家未读消息数；未保存过时为0
	 */
	public int getManger_unreadmessage_count() {
		// Unlike most int getters here, this passes an explicit 0 as the fallback.
		return mPreferenceManager.getInteger(OPKey.MANGER_UNREADMESSAGE_COUNT, 0);
	}

	/**
	 * 保存管家未读消息数
	 */
	public void setManger_unreadmessage_count(Integer count) {
		mPreferenceManager.putInteger(OPKey.MANGER_UNREADMESSAGE_COUNT, count);
	}

	/**
	 * Synchronized on this instance together with getDataList, so a list write and a list read
	 * never run at the same time.
	 */
	public synchronized <T> void setDataList(String key, List<T> datalist) {
		// A null or empty list passes null to putString instead of writing "[]"; getDataList then
		// sees no text and returns an empty list.
		if (null == datalist || datalist.size() <= 0) {
			mPreferenceManager.putString(key, null);
			return;
		}
		// BdttJson serializes the elements, so T must be a type it can turn into JSON.
		String strJson = BdttJson.object2String(datalist);
		// 保存
		mPreferenceManager.putString(key, strJson);

	}

	/**
	 * Reads back a list stored by setDataList. Nothing stored gives an empty list that callers can
	 * add to. The element class is not stored, so items come back as JSON objects: enough for
	 * callers that only add to the list, store it again or send it on.
	 */
	@SuppressWarnings("unchecked")
	public synchronized <T> List<T> getDataList(String key) {
		// A fresh ArrayList is always returned, so callers can add to it whatever list type
		// BdttJson builds.
		List<T> datalist = new ArrayList<T>();
		String strJson = mPreferenceManager.getString(key);
		if (TextUtils.isEmpty(strJson)) {
			return datalist;
		}
		// Parsing with Object.class gives untyped elements; the cast only satisfies the generic
		// signature and does not check the element type.
		datalist.addAll((List<T>) BdttJson.string2Array(strJson, Object.class));
		return datalist;
	}

	public boolean setUP_COUNTALL_UPDATE_TIME(String update_time) {
		// Returns the boolean result of the write from the preference manager, as do the other
		// boolean setters here.
		return mPreferenceManager.putString(OPKey.UP_COUNTALL_UPDATE_TIME, update_time);
	}

	public boolean setWeatherData(String weatherJson) {
		// The weather is kept as raw JSON text; this class does not parse it.
		return mPreferenceManager.putString(OPKey.WEATHER_JSON, weatherJson);
	}

	public String getWeatherData() {
		return mPreferenceManager.getString(OPKey.WEATHER_JSON);
	}

	public String getUP_COUNTALL_UPDATE_TIME() {
		return mPreferenceManager.getString(OPKey.UP_COUNTALL_UPDATE_TIME);
	}

	/**
	 * 保存平台号
	 * */
	public boolean setMP_ID(String mp_id) {
		return mPreferenceManager.putString(OPKey.MP_ID, mp_id);
	}

	/**
	 * 获得平台号
	 * */
	public String getMP_ID() {
		return mPreferenceManager.getString(OPKey.MP_ID);
	}

	/**
	 * 保存平台名称
	 * */
	public boolean setMP_NAME(String mp_name) {
		return mPreferenceManager.putString(OPKey.MP_NAME, mp_name);
	}

	/**
	 * 获得平台名称
	 * */
	public String getMP_NAME() {
		return mPreferenceManager.getString(OPKey.MP_NAME);
	}

	/**
	 * 保存检测更新的返回信息
	 * */
	public boolean setDISCLOSE_CONFIG(String disclose_config) {
		// Stored as one opaque string; parsing is left to whoever reads it with
		// getDISCLOSE_CONFIG.
		return mPreferenceManager.putString(OPKey.DISCLOSE_CONFIG, disclose_config);
	}

	/**
	 * 获得检测更新的返回信息
	 * */
	public String getDISCLOSE_CONFIG() {
		return mPreferenceManager.getString(OPKey.DISCLOSE_CONFIG);
	}

	/**
	 * 保存首刷状态
	 * */
	public boolean setFirstLoaded(boolean first_load) {
		// Inverted encoding: true stores 0 and false stores 1. For example setFirstLoaded(false)
		// writes 1, after which isFirstLoad returns false.
		return first_load ? mPreferenceManager.putInteger(OPKey.FIRST_LOAD, 0) : mPreferenceManager.putInteger(OPKey.FIRST_LOAD, 1);

	}

	/**
	 * 是否首刷
	 * */
	public boolean isFirstLoad() {
		// Any stored value other than 1 counts as a first load, so 0, or whatever getInteger
		// yields for an unset key unless that is 1, returns true.
		return mPreferenceManager.getInteger(OPKey.FIRST_LOAD) != 1;
	}

	/**
	 * 保存userid
	 * */
	public boolean setUserId(String userid) {
		return mPreferenceManager.putString(OPKey.USER_ID, userid);
	}

	/**
	 * uuid存入缓存
	 * 
	 * @param uuid
	 * @return
	 */
	public boolean setUUIDNEW(String uuid) {
		return mPreferenceManager.putString(OPKey.UUID_NEW, uuid);
	}

	/**
	 * 获取uuid
	 * 
	 * @return String
	 */
	public String getUUIDNEW() {
		return mPreferenceManager.getString(OPKey.UUID_NEW);
	}

	/**
	 * 保存udid
	 * 
	 * @param uuid
	 * @return
	 */
	public boolean setUDID(String uuid) {
		// The push device id lives under its own UDID key, separate from the handshake id kept by
		// setUUIDNEW.
		return mPreferenceManager.putString(OPKey.UDID, uuid);
	}

	/**
	 * 获取udid
	 * 
	 * @return String
	 */
	public String getUDID() {
		return mPreferenceManager.getString(OPKey.UDID);
	}

	/**
	 * 获取版本号version
	 * 
	 * @return String
	 */
	public String getVersion() {
		return mPreferenceManager.getString(OPKey.VERSION);
	}

	/**
	 * 保存版本号version
	 * 
	 * @param version
	 * @return
	 */
	public boolean setVersion(String version) {
		return mPreferenceManager.putString(OPKey.VERSION, version);
	}

	/**
	 * 保存token
	 * 
	 * @param token
	 * @return
	 */
	public boolean setToken(String token) {
		return mPreferenceManager.putString(OPKey.Token, token);
	}

	/**
	 * 获得token
	 * 
	 * @return
	 */
	public String getToken() {
		return mPreferenceManager.getString(OPKey.Token);
	}

	/**
	 * 保存更新的时间
	 * 
	 * @param version_update_time
	 * @return
	 */
	public boolean setVersionUpdateTime(String version_update_time) {
		return mPreferenceManager.putString(OPKey.VERSION_UPDATE_TIME, version_update_time);
	}

	/**
	 * 获得更新的时间
	 * 
	 * @return
	 */
	public String getVersionUpdateTime() {
		return mPreferenceManager.getString(OPKey.VERSION_UPDATE_TIME);
	}

	/**
	 * 保存上一次暂停时间
	 * 
	 * @param app_pause_time
	 * @return
	 */
	public boolean setAppPauseTime(String app_pause_time) {
		return mPreferenceManager.putString(OPKey.APP_PAUSE_TIME, app_pause_time);
	}

	/**
	 * 上一次暂停时间
	 * 
	 * @return
	 */
	public String getAppPauseTime() {
		return mPreferenceManager.getString(OPKey.APP_PAUSE_TIME);
	}

	/**
	 * 启动图更新时间
	 * 
	 * @param pic_update_time
	 */
	public boolean setWelcomePicUpdateTime(String pic_update_time) {
		return mPreferenceManager.putString(OPKey.WELCOME_PIC_UPDATE_TIME, pic_update_time);
	}

	/**
	 * 获取启动图更新时间
	 * 
	 * @return
	 */
	public String getWelcomePicUpdateTime() {
		return mPreferenceManager.getString(OPKey.WELCOME_PIC_UPDATE_TIME);
	}

	/**
	 * 保存版本名
	 * 
	 * @param versionName
	 * @return
	 */
	public boolean setVersionName(String versionName) {
		return mPreferenceManager.putString(OPKey.VERSION_NAME, versionName);
	}

	/**
	 * 获得版本名
	 * 
	 * @return
	 */
	public String getVersionName() {
		return mPreferenceManager.getString(OPKey.VERSION_NAME);
	}

	/**
	 * 设置是否显示小红点
	 * 
	 * @param isShow
	 * @return
	 */
	public boolean setShowMineRedDot(String isShow) {
		// The red-dot state is kept as a string, not a boolean; callers decide which strings mean
		// shown.
		return mPreferenceManager.putString(OPKey.ShOW_MINE_RED_DOT, isShow);
	}

	/**
	 * 获得是否显示小红点
	 * 
	 * @return
	 */
	public String getShowMineRedDot() {
		return mPreferenceManager.getString(OPKey.ShOW_MINE_RED_DOT);
	}

	/**
	 * 设置是否显示小红点
	 * 
	 * @param isShow
	 * @return
	 */
	public boolean setShowEventRedDot(String isShow) {
		return mPreferenceManager.putString(OPKey.ShOW_EVENT_RED_DOT, isShow);
	}

	/**
	 * 获得是否显示小红点
	 * 
	 * @return
	 */
	public String getShowEventRedDot() {
		return mPreferenceManager.getString(OPKey.ShOW_EVENT_RED_DOT);
	}

	public boolean setAllowLocatin(String isAllow) {
		// The location permission choice is a string too, read back unchanged by getAllowLocation.
		return mPreferenceManager.putString(OPKey.ALLOW_LOCATION, isAllow);
	}

	public String getAllowLocation() {
		return mPreferenceManager.getString(OPKey.ALLOW_LOCATION);
	}

	public boolean setAllowVideoPlay(String isAllow) {
		// Kept as a string like the location choice, under ALLOW_VIDEO_PLAY.
		return mPreferenceManager.putString(OPKey.ALLOW_VIDEO_PLAY, isAllow);
	}

	public String getAllowVideoPlay() {
		return mPreferenceManager.getString(OPKey.ALLOW_VIDEO_PLAY);
	}

	public boolean setGPS(String gps) {
		// The GPS value is stored as one string; this class neither splits nor validates it.
		return mPreferenceManager.putString(OPKey.GPS, gps);
	}

	public String getGPS() {
		return mPreferenceManager.getString(OPKey.GPS);
	}

	/**
	 * 获取userid
	 * 
	 * @return String
	 */
	public String getUserId() {
		return mPreferenceManager.getString(OPKey.USER_ID);
	}

	/**
	 * 设置城市id
	 * */
	public boolean setCityId(String city_id) {
		return mPreferenceManager.putString(OPKey.CITY_ID, city_id);
	}

	/**
	 * 获得城市id
	 * */
	public String getCityId() {
		return mPreferenceManager.getString(OPKey.CITY_ID);
	}

	/**
	 * 设置区域id
	 * */
	public boolean setRegionId(String region_id) {
		return mPreferenceManager.putString(OPKey.REGION_ID, region_id);
	}

	/**
	 * 获得区域id
	 * */
	public String getRegionId() {
		return mPreferenceManager.getString(OPKey.REGION_ID);
	}

	/**
	 * 设置区域id
	 * */
	public boolean setChangeRegionId(String region_id) {
		// CHANGE_REGION_ID is a separate entry from REGION_ID; writing one leaves the other
		// unchanged.
		return mPreferenceManager.putString(OPKey.CHANGE_REGION_ID, region_id);
	}

	/**
	 * 获得区域id
	 * */
	public String getChangeRegionId() {
		return mPreferenceManager.getString(OPKey.CHANGE_REGION_ID);
	}

	/**
	 * 设置城市名
	 * */
	public boolean setCityName(String value) {
		return mPreferenceManager.putString(OPKey.CITY_NAME, value);
	}

	/**
	 * 获得城市名
	 * */
	public String getCityName() {
		return mPreferenceManager.getString(OPKey.CITY_NAME);
	}

	/**
	 * 设置区域名
	 * 
	 * */
	public boolean setRegionName(String value) {
		return mPreferenceManager.putString(OPKey.REGION_NAME, value);
	}

	/**
	 * 获得区域名
	 * */
	public String getRegionName() {
		return mPreferenceManager.getString(OPKey.REGION_NAME);
	}

	/**
	 * 设置省份名
	 * 
	 * */
	public boolean setProvinceName(String value) {
		return mPreferenceManager.putString(OPKey.PROVINCE_NAME, value);
	}

	/**
	 * 获得省份名
	 * */
	public String getProvinceName() {
		return mPreferenceManager.getString(OPKey.PROVINCE_NAME);
	}

	/**
	 * 设置location区域中文名
	 * 
	 * */
	public boolean setLocationRegionName(String value) {
		return mPreferenceManager.putString(OPKey.LOCATION_REGION_NAME, value);
	}

	/**
	 * 获得区域名
	 * */
	public String getLocationRegionName() {
		return mPreferenceManager.getString(OPKey.LOCATION_REGION_NAME);
	}

	/**
	 * 设置location区域id
	 * 
	 * */
	public boolean setLocationRegionId(String value) {
		// Location values sit under LOCATION_ keys, apart from the chosen city and region keys, so
		// both can be held at once.
		return mPreferenceManager.putString(OPKey.LOCATION_REGION_ID, value);
	}

	/**
	 * 设置定位开关
	 * 
	 * @param value
	 * @return
	 */
	public boolean setReportLocationInfo(String value) {
		// The switch info is stored under LOCATION_SWITCH_MODEL_INFO as an opaque string.
		return mPreferenceManager.putString(OPKey.LOCATION_SWITCH_MODEL_INFO, value);
	}

	/**
	 * 获得定位开关
	 * */
	public String getReportLocationInfo() {
		return mPreferenceManager.getString(OPKey.LOCATION_SWITCH_MODEL_INFO);
	}

	/**
	 * 获得区域id
	 * */
	public String getLocationRegionId() {
		return mPreferenceManager.getString(OPKey.LOCATION_REGION_ID);
	}

	/**
	 * 设置上一次定位的区域id
	 * */
	public boolean setOldLocationRegionId(String value) {
		// Kept apart from LOCATION_REGION_ID, so callers can compare the current and previous
		// located region.
		return mPreferenceManager.putString(OPKey.OLD_LOCATION_REGION_ID, value);
	}

	/**
	 * 获得上一次定位的区域id
	 * */
	public String getOldLocationRegionId() {
		return mPreferenceManager.getString(OPKey.OLD_LOCATION_REGION_ID);
	}

	/**
	 * 设置定位城市名
	 * */
	public boolean setLocationCityName(String value) {
		return mPreferenceManager.putString(OPKey.LOCATION_CITY_NAME, value);
	}

	/**
	 * 获得定位城市名
	 * */
	public String getLocationCityName() {
		return mPreferenceManager.getString(OPKey.LOCATION_CITY_NAME);
	}

	/**
	 * 设置定位省份名
	 * 
	 * */
	public boolean setLocationProvinceName(String value) {
		return mPreferenceManager.putString(OPKey.LOCATION_PROVINCE_NAME, value);
	}

	/**
	 * 获得定位省份名
	 * */
	public String getLocationProvinceName() {
		return mPreferenceManager.getString(OPKey.LOCATION_PROVINCE_NAME);
	}

	// 设置切换地区名
	public boolean setChangeRegionName(String value) {
		return mPreferenceManager.putString(OPKey.CHANGE_REGION_NAME, value);
	}

	// 获取切换地区名
	public String getChangeRegionName() {
		return mPreferenceManager.getString(OPKey.CHANGE_REGION_NAME);
	}

	/**
	 * 设置user手机号
	 * */
	public boolean setUserPhone(String oper_phone) {
		return mPreferenceManager.putString(OPKey.USER_PHONE, oper_phone);
	}

	/**
	 * 获得user手机号
	 * */
	public String getUserPhone() {
		return mPreferenceManager.getString(OPKey.USER_PHONE);
	}

	/**
	 * 设置用户昵称
	 * */
	public boolean setUserNickName(String nickname) {
		return mPreferenceManager.putString(OPKey.USER_NICKNAME, nickname);
	}

	public boolean setUserToken(String token) {
		// USER_TOKEN is a different key from Token used by setToken; setLogout clears both.
		return mPreferenceManager.putString(OPKey.USER_TOKEN, token);
	}

	public String getUserToken() {
		return mPreferenceManager.getString(OPKey.USER_TOKEN);
	}

	public void setUserLoginType(Integer type) {
		// The login type is an int under USER_TYPE, returned as an Integer by getUserLoginType.
		mPreferenceManager.putInteger(OPKey.USER_TYPE, type);
	}

	public Integer getUserLoginType() {
		return mPreferenceManager.getInteger(OPKey.USER_TYPE);
	}

	public String getUserNickName() {
		return mPreferenceManager.getString(OPKey.USER_NICKNAME);
	}

	public Integer getNewsTextProgress() {
		// Read through the one-argument getInteger, so an unset progress yields whatever that
		// method defaults to.
		return mPreferenceManager.getInteger(OPKey.NEWS_TEXT_PROGRESS);
	}

	public boolean setNewsTextProgress(int progress) {
		return mPreferenceManager.putInteger(OPKey.NEWS_TEXT_PROGRESS, progress);
	}

	public boolean setUserAvatarUrl(String avatarUrl) {
		return mPreferenceManager.putString(OPKey.USER_AVATAR_URL, avatarUrl);
	}

	public String getUserAvatarUrl() {
		return mPreferenceManager.getString(OPKey.USER_AVATAR_URL);
	}

	public boolean setUserIsPartner(int isParnter) {
		return mPreferenceManager.putInteger(OPKey.USER_IS_PARTNER, isParnter);
	}

	public int getUserIsPartner() {
		// An explicit 0 fallback, matching the 0 that setLogout writes.
		return mPreferenceManager.getInteger(OPKey.USER_IS_PARTNER, 0);
	}

	public boolean setChannelOrderedListStr(String channelOrderedListStr) {
		// The channel order is saved as a ready-made string; no parsing happens here.
		return mPreferenceManager.putString(OPKey.CHANNEL_ORDERED_LIST_STR, channelOrderedListStr);
	}

	public String getChannelOrderedListStr() {
		return mPreferenceManager.getString(OPKey.CHANNEL_ORDERED_LIST_STR);
	}

	/**
	 * 保存正文模板版本号
	 */
	public boolean setNewsTemplateVer(String ver) {
		return mPreferenceManager.putString(OPKey.KEY_NEWS_TEMPLATE_VER, ver);
	}

	public String getNewsTemplateVer() {
		String currVer = mPreferenceManager.getString(OPKey.KEY_NEWS_TEMPLATE_VER);
		// Null and empty both count as unset, so for example a stored "" yields "1.0.0".
		if (TextUtils.isEmpty(currVer)) {
			currVer = NEWS_TEMPLATE_DEFAULT_VER;
		}
		return currVer;
	}

	public boolean setWelcomePic(String path) {
		return mPreferenceManager.putString(OPKey.WELCOME_PIC, path);
	}

	public String getWelcomePic() {
		return mPreferenceManager.getString(OPKey.WELCOME_PIC);
	}

	public boolean isNoticeOn() {
		int result = mPreferenceManager.getInteger(OPKey.NOTICE);
		// Both 1 and -1 read as on; setNoticeOn only ever writes 1 or 0, so a -1 comes from
		// elsewhere.
		return result == 1 || result == -1;
	}

	public boolean setNoticeOn(boolean on) {

		// true stores 1 and false stores 0; for example setNoticeOn(false) writes 0 and isNoticeOn
		// then returns false.
		return mPreferenceManager.putInteger(OPKey.NOTICE, on ? 1 : 0);
	}

	public boolean setLogout() {
		// The && chain stops at the first write that returns false, leaving the later fields as
		// they were. The user id is cleared first, so isLogin turns false even if a later step
		// stops the chain.
		return setUserId("") && setUserAvatarUrl("") && setUserIsPartner(0) && setUserNickName("") && setUserPhone("") && setToken("")
				&& setUserModelJson(null) && setUserToken(null);
	}

	public void setArticleDialogCancelTime(long time) {
		// Kept as a long under ARTICLE_CANCEL_REWARD_DIALOG_TIME; the time unit is set by callers.
		mPreferenceManager.putLong(OPKey.ARTICLE_CANCEL_REWARD_DIALOG_TIME, time);
	}

	public long getArticleDialogCancelTime() {
		return mPreferenceManager.getLong(OPKey.ARTICLE_CANCEL_REWARD_DIALOG_TIME);
	}

	public boolean setUserModelJson(UserModel userModel) {
		boolean setIsSuccess;
		if (null == userModel) {
			// A null model writes an empty string rather than removing the key.
			setIsSuccess = mPreferenceManager.putString(OPKey.USERMODEL_JSON, "");
		} else {
			String strJson = BdttJson.object2String(userModel);
			setIsSuccess = mPreferenceManager.putString(OPKey.USERMODEL_JSON, strJson);
		}
		return setIsSuccess;
	}

	public UserModel getUserModel() {
		UserModel userModel = null;
		String userModel_str = mPreferenceManager.getString(OPKey.USERMODEL_JSON);
		// Only a null read skips parsing; any stored string, including the empty one written for a
		// null model, goes to BdttJson.string2Class.
		if (null != userModel_str) {
			userModel = BdttJson.string2Class(userModel_str, UserModel.class);
		}
		return userModel;
	}

	public boolean isLogin() {
		// Login state comes from the user id alone; a stored token or user model does not count.
		return !TextUtils.isEmpty(getUserId());
	}

	/**
	 * 
	 * Method
	 * Name:setIsUploadCrashHandler 设置是否需要上传错误日志
	 * 
	 * 
	 *
	 * void
	 * 
	 */
	public void setIsUploadCrashHandler(boolean isUpload) {
		// Written under CRASH_HANDLER_KEY_UPLOAD and read back by isUploadCrashHandler.
		mPreferenceManager.putBoolean(DBManager.OPKey.CRASH_HANDLER_KEY_UPLOAD, isUpload);
	}

	/**
	 * 
	 * Method
	 * Name:isUploadCrashHandler 判断是否上传错误日志
	 * 
	 * 
	 *
	 * boolean
	 * 
	 */
	public boolean isUploadCrashHandler() {
		return mPreferenceManager.getBoolean(DBManager.OPKey.CRASH_HANDLER_KEY_UPLOAD);
	}

	public String getStaticsData() {
		// Reads the key that setStatisticsData writes.
		return mPreferenceManager.getString(DBManager.OPKey.STATICS_DATA);
	}

	/**
	 * 保存统计数据，传入null时保存空值
	 * */
	public void setStatisticsData(String perferences_value) {
		// null becomes "" so the entry always holds a string, and a null value is never passed to
		// putString.
		if (perferences_value == null) {
			mPreferenceManager.putString(DBManager.OPKey.STATICS_DATA, "");
		} else {
			mPreferenceManager.putString(DBManager.OPKey.STATICS_DATA, perferences_value);
		}
	}

	/**
	 * 设置热门话题列表
	 * 
	 * @param list
	 * @return void
	 */
	public void setTopicList(String list) {
		// Null and empty input both store "", so getTopicList returns "" in either case.
		if (list == null || list.length() == 0) {
			mPreferenceManager.putString(DBManager.OPKey.TOPIC_LIST, "");
		} else {
			mPreferenceManager.putString(DBManager.OPKey.TOPIC_LIST, list);
		}
	}

	/**
	 * 获取热门话题列表
	 * 
	 * @return String
	 */
	public String getTopicList() {
		return mPreferenceManager.getString(DBManager.OPKey.TOPIC_LIST);
	}

	/**
	 * 保存广告
	 */
	public void setAd(GuangAdvertiseModel model) {
		// An advert is saved only when it has both a title and an image; an advert without either
		// clears all four keys, as does a null model.
		if ((model != null) && StringUtils.isNotEmpty(model.getTitle()) && StringUtils.isNotEmpty(model.getImg())) {
			mPreferenceManager.putString(DBManager.OPKey.ADVERTISE_ID, model.getAd_id());
			mPreferenceManager.putString(DBManager.OPKey.ADVERTISE_IMAGE, model.getImg());
			// The id and link are stored even when empty; only the title and image decide
			// validity.
			mPreferenceManager.putString(DBManager.OPKey.ADVERTISE_LINK, model.getLink_url());
			mPreferenceManager.putString(DBManager.OPKey.ADVERTISE_TITLE, model.getTitle());

		} else {
			// Clearing all four keys together keeps them consistent, so getAd never rebuilds an
			// advert that mixes fields from two different saves.
			mPreferenceManager.putString(DBManager.OPKey.ADVERTISE_ID, "");
			mPreferenceManager.putString(DBManager.OPKey.ADVERTISE_IMAGE, "");
			mPreferenceManager.putString(DBManager.OPKey.ADVERTISE_LINK, "");
			mPreferenceManager.putString(DBManager.OPKey.ADVERTISE_TITLE, "");
		}
	}

	/**
	 * 获取广告
	 */
	public GuangAdvertiseModel getAd() {
		String id = mPreferenceManager.getString(DBManager.OPKey.ADVERTISE_ID);
		String title = mPreferenceManager.getString(OPKey.ADVERTISE_TITLE);
		String link = mPreferenceManager.getString(OPKey.ADVERTISE_LINK);
		String image = mPreferenceManager.getString(OPKey.ADVERTISE_IMAGE);
		GuangAdvertiseModel model = null;
		// Same rule as setAd: without a stored title and image the result is null, whatever the id
		// and link hold.
		if (StringUtils.isNotEmpty(title) && StringUtils.isNotEmpty(image)) {
			model = new GuangAdvertiseModel();
			model.setAd_id(id);
			model.setImg(image);
			model.setLink_url(link);
			model.setTitle(title);
		}
		return model;
	}

	public void setTimeDiff(long timeDiff) {

		// The time difference is kept under the SERVER_TIME key; getTimeDiff reads the same key.
		mPreferenceManager.putLong(DBManager.OPKey.SERVER_TIME, timeDiff);
	}

	public long getTimeDiff() {
		return mPreferenceManager.getLong(DBManager.OPKey.SERVER_TIME);
	}

	public void setMoneyState(int state) {
		mPreferenceManager.putInteger(DBManager.OPKey.MONEY_STATE, state);
	}

	public int getMoneyState() {
		// Uses the one-argument getInteger, unlike getVideoMessageState below, which falls back to
		// 0.
		return mPreferenceManager.getInteger(DBManager.OPKey.MONEY_STATE);
	}

	public void setVideoMessageState(int state) {
		mPreferenceManager.putInteger(DBManager.OPKey.SWITCH_MAIN_VIDEO_MESSAGE, state);
	}

	public int getVideoMessageState() {
		// An explicit 0 fallback when nothing has been stored.
		return mPreferenceManager.getInteger(DBManager.OPKey.SWITCH_MAIN_VIDEO_MESSAGE, 0);
	}

	public void setMineAssetYesterdayGoldDate(String dateStr) {
		mPreferenceManager.putString(DBManager.OPKey.MINE_ASSET_YESTERDAY_GOLD, dateStr);
	}

	public String getMineAssetYesterdayGoldDate() {
		return mPreferenceManager.getString(DBManager.OPKey.MINE_ASSET_YESTERDAY_GOLD);
	}

	// 设置我的资产是否需要刷新
	public void setIsMineAssetInfoUpdate(boolean isUpdate) {
		// Flag under MINE_ASSET_REWARD_INFO; isMineAssetInfoUpdate reads the same key.
		mPreferenceManager.putBoolean(DBManager.OPKey.MINE_ASSET_REWARD_INFO, isUpdate);
	}

	// 获取我的资产是否需要刷新
	public boolean isMineAssetInfoUpdate() {
		return mPreferenceManager.getBoolean(DBManager.OPKey.MINE_ASSET_REWARD_INFO);
	}

	/**
	 * 设置状态
	 * 
	 * @param state
	 */
	public void setHostState(int state) {
		mPreferenceManager.putInteger(DBManager.OPKey.HOST_STATE, state);
	}

	/**
	 * 获得状态
	 * 
	 * @return
	 */
	public int getHostState() {
		int state = mPreferenceManager.getInteger(OPKey.HOST_STATE);
		// Zero and negative values are clamped to 0, for example -1 reads as 0 while 3 reads as 3.
		if (state <= 0) {
			state = 0;
		}
		return state;
	}

	/**
	 * 
	 * Method
	 * Name:setReadTime 设置阅读时长
	 * 
	 * 
	 * @param time void
	 * 
	 */
	public void setReadTime(long time) {
		// The reading time is kept under LAST_READ_TIME, a different entry from the
		// READ_TIME_STAMP used by setTimeStamp.
		mPreferenceManager.putLong(DBManager.OPKey.LAST_READ_TIME, time);
	}

	/**
	 * 
	 * Method
	 * Name:getReadTime 获取阅读时长
	 * 
	 * 
	 * @return long
	 * 
	 */
	public long getReadTime() {
		return mPreferenceManager.getLong(DBManager.OPKey.LAST_READ_TIME);
	}

	public void setTimeStamp(long time) {
		// Kept apart from the reading time under its own READ_TIME_STAMP key.
		this.mPreferenceManager.putLong(DBManager.OPKey.READ_TIME_STAMP, time);
	}

	public long getTimeStamp() {
		return this.mPreferenceManager.getLong(DBManager.OPKey.READ_TIME_STAMP);
	}

	public void setLastReadDate(String dateString) {
		// The date is stored as given; this class does not parse or format it.
		this.mPreferenceManager.putString(DBManager.OPKey.LAST_READ_DATE, dateString);
	}

	public String getLastReadDate() {
		return this.mPreferenceManager.getString(DBManager.OPKey.LAST_READ_DATE);
	}

	/**
	 * 保存视频播放历史
	 * 
	 * @param progress
	 *            播放进度
	 */
	public void setVideoProgress(String videoId, long progress) {
		// The video id itself is the preference key, so progress entries share one namespace with
		// the OPKey keys; an id equal to one of those strings would overwrite it.
		mPreferenceManager.putLong(videoId, progress);
	}

	/**
	 * 获取视频历史进度
	 * 
	 * @return
	 */
	public long getVideoProgress(String videoId) {
		// Reads the entry keyed by the raw video id, as written by setVideoProgress.
		return mPreferenceManager.getLong(videoId);
	}

	public boolean isPlayedNewGuide() {
		// Reads the flag set by setNewGuideFinished.
		return mPreferenceManager.getBoolean(OPKey.NEW_GUIDE_IS_PLAYED);
	}

	public void setNewGuideFinished() {
		// Only ever writes true; no method in this class sets the flag back to false.
		mPreferenceManager.putBoolean(OPKey.NEW_GUIDE_IS_PLAYED, true);
	}
}
