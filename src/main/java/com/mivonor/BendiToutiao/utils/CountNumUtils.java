/*
 * Records user-action analytics on the device and uploads them in batches. Each save method builds
 * a CountNumModle on a new thread. It stamps the record with the shared page and lastpage fields,
 * network, region and user details and the time, appends it to the list that DBManager keeps
 * through saveRecord, then asks for an upload. An upload turns the stored list into CountAllModel
 * JSON and passes it through the static handler to sendData, which POSTs it; a success answer with
 * code 1 removes the sent records from the head of the list. The isSending flag, a stored
 * last-upload time and a stored count throttle uploads, and backlogs above 100 records are
 * dropped.
 */
package com.mivonor.BendiToutiao.utils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.mivonor.BendiToutiao.LocalNewsApplication;
import com.mivonor.BendiToutiao.common_utils.Logger;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.model.BaseResponseResult;
import com.mivonor.BendiToutiao.model.entity.result.ChannelModel;
import com.mivonor.BendiToutiao.model.entity.result.CountAllModel;
import com.mivonor.BendiToutiao.model.entity.result.CountNumModle;
import com.mivonor.BendiToutiao.xutil.HttpRequestCallBack;
import com.mivonor.BendiToutiao.xutil.HttpUtils;
import com.common.androidlib.utils.network.NetWorkUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static, so the upload flag, the payload size, the page fields and the handler
 * are shared by all callers in the process.
 */
public class CountNumUtils {
    /**
     * The action codes below go into the ac field of each record; callers pass one as the first
     * argument of the save methods.
     */
    public static final String UNIQUECODE_QRCODE="onclick";
    public static final String UNIQUECODE_SWITCH="switch";

    public static final String UNIQUECODE_LOCATION="location";
    public static final String UNIQUECODE_CALL="call";
    public static final String UNIQUECODE_DOWNLOAD="download";

    public static final String UNIQUECODE_CLICK_CARD="cardclick";
    public static final String UNIQUECODE_CLICK_COMMENT="comment";
    public static final String UNIQUECODE_CLICK_DIANZAN="dianzan";
    public static final String UNIQUECODE_CLICK_PUBLISH="publish";
    public static final String UNIQUECODE_CLICK_WEATHER="tj80000"; // 首页天气

    public static final String UNIQUECODE_CHANNLE="tj00003";//频道切换
    public static final String UNIQUECODE_SERCHBTN="tj00001";//搜索按钮点击事件
    /**
     * Differs from UNIQUECODE_LOCATION only by the case of its second letter and has a different
     * value, so the two constants must not be swapped.
     */
    public static final String UNIQUECODE_lOCATION="tj00002";//城市选择点击事件

    public static final String UNIQUECODE_PULLDOWNREFRESH="tj00005";//下拉刷新
    public static final String UNIQUECODE_PULLUPREFRESH="tj00007";//上拉刷新
    public static final String UNIQUECODE_SORT="tj00004";//频道排序
    public static final String UNIQUECODE_NEWSLIST_CLICK="tj00008";//列表点击
    public static final String UNIQUECODE_LASTREAD_BTN="tj00006"; //继续上次阅读按钮点击事件
    public static final String UNIQUECODE_PRAISE = "tj00015"; // 点赞
    public static final String UNIQUECODE_NOT_PRAISE = "tj00016"; // 取消点赞
    public static final String UNIQUECODE_COLLECTION = "tj00011"; // 收藏
    public static final String UNIQUECODE_NOT_COLLECTION = "tj00024"; // 取消收藏
    public static final String UNIQUECODE_SHARE = "tj00010"; // 分享
    public static final String UNIQUECODE_COMMENT = "tj00020"; // 评论
    public static final String UNIQUECODE_PICS_PLAY = "tj00025"; // 图集播放
    public static final String UNIQUECODE_PRIZE_INVITE = "tj00022"; // 邀请好友
    public static final String UNIQUECODE_NEWS_RALATED_READ = "tj00017"; // 相关阅读
    public static final String UNIQUECODE_VIDEO_RALATED_READ = "tj00018"; // 相关视频

    public static final String UNIQUECODE_fOLLOWPUBLIC="tj00012";//关注公众号
    public static final String UNIQUECODE_CANCEL_fOLLOWPUBLIC="tj00013";//取消关注公众号
    public static final String UNIQUECODE_GOIN_PUBLIC="tj00014";//进入公众号
    public static final String UNIQUECODE_BOTTOM_CLICK="tj00009";//底部Tab点击

    public static final String UNIQUECODE_DOWN="down";//返回时avctivity太平

    public static final String UNIQUECODE_LOAD="load";//显示时activity状态

    public static final String UNIQUECODE_AVATAR="tj71000";//修改头像
    public static final String UNIQUECODE_NICKNAME="tj71001";//修改昵称
    public static final String UNIQUECODE_BDQ="tj71002";//百度圈子点击

    public static final String UNIQUECODE_ACTIVITY="tj00021";//活动点击

    public static final String UNIQUECODE_PUBLISH_BTN="tj00019";//我要发布点击

    public static final String SDM_CLICK="sdmclick";//首页-本地专享


    public static final String EXPO="expo";

    /**
     * The one key for the pending records: saveRecord, both payload builders, the success callback
     * and every clearing branch read or write this same list.
     */
    public static final String COUNTNUMMODLE_LIST="countNumModleList";

    /**
     * Smallest stored count at which sendCountAllOnNewThread uploads; records saved on the news
     * detail page skip this minimum.
     */
    private static final Integer minSendNum=3;

    /**
     * Set true when a payload is built and set false again in either HTTP callback; only
     * sendCountAllOnNewThread reads it before starting a send.
     */
    private static volatile Boolean isSending=false;


    //统计页面
    public static final String WelcomActivity_page = "100";
    /**
     * The page codes below are assigned to page and lastpage by callers and copied into each
     * record's p and lp fields.
     */
    public static final String LoginActivity_page = "121";
    public static final String ChangePlaceActivity_page = "131";
    public static final String RegisterActivityStep1_page = "123";
    public static final String RegisterActivityStep2_page = "124";
    public static final String ForgetPasswordActivityStep1_page = "125";
    public static final String ForgetPasswordActivityStep2_page = "126";
    public static final String RegisterActivityStep3_page = "127";
    public static final String SearchActivity_page = "141";
    public static final String NewsFragment_page = "201";
    public static final String VideoFragment_page = "203";
    public static final String TopicDetailActivity_page = "211";
    /**
     * The only page whose saves bypass the minSendNum threshold in sendCountAllOnNewThread, so a
     * single record made here can be uploaded.
     */
    public static final String NewsDetailsActivity_news_page = "219";
    public static final String PicsNewsDetailActivity_page = "221";
    public static final String VideoDisplayActivity_page = "239";
    public static final String MessageFragment_page = "511";
    /**
     * Shares 511 with MessageFragment_page, so records from the two pages carry the same page
     * code.
     */
    public static final String MyMessageActivity_page = "511";
    public static final String MyCommentActivity_page = "513";
    public static final String MyFavoriteActivity_page = "515";
    public static final String GetMoneyActivity_page = "523";
    public static final String MyRewardActivity_page = "521";
    public static final String FeedBackActivity_page = "531";

    public static final String Mine_page = "501";

    public static final String ToPublishActivity_page = "431";
    public static final String NewsDetailsActivity21_page = "439";

    public static final String MySettingsActivity_page = "541";
    public static final String Public_401 = "401";
    public static final String MyAttentionActivity_page = "405";
    public static final String NewAttentionActivity_page = "407";
    public static final String Public_403 = "403";
    public static final String PublicDetailActivity_page = "411";
    public static final String MyPublishActivity_page = "435";
    public static final String PublicDetailActivity1_page = "433";

    public static final String EventListActivity_page = "311";
    public static final String EventDetailActivity_page = "319";
    public static final String ActivityApplyActivity_page = "322";
    public static final String Vote_activityid = "339";
    public static final String Vote_activityid_myvote = "341";
    public static final String turntable = "359";
    public static final String EventUsersActivity_page = "323";
    public static final String EventFormActivity_page = "321";

    public static final String NewsCommentListActivity_1 = "207";  //点击分享新闻
    public static final String NewsCommentListActivity_2 = "203";  //点击分享新闻的评论数量
    /**
     * Same value as VideoDisplayActivity_page; likewise 203 is used by both VideoFragment_page and
     * NewsCommentListActivity_2.
     */
    public static final String NewsDetailsActivity_video_page = "239";

    public static final String PersonalHomepageActivity = "871";

    public static final String BeautyPicsActivity_page = "711";
    public static final String FunnyNewsActivity_page = "731";
    public static final String History_page = "721";

    public static final String ChangePasswordActivityStep1_page = "543";
    public static final String BindPhoneActivityStep1_page = "544";
    public static final String ChangePasswordActivityStep2_page = "545";
    public static final String BindPhoneActivityStep2_page = "546";

    public static final String AwardIntegrationActivity = "561";
    public static final String IntegrationDetailActivity2 = "563";
    public static final String IntegrationDetailActivity1 = "565";
    //生活
    public static final String LifeServiceActivity_page = "601";
    public static final String PhoneCallActivity_page = "611";

    public static final String ManagerSockpuppetActivity = "551";

    public static final String LocalCircleFragment_page = "801";
    public static final String ImagesPickerActivity2 = "811";
    public static final String LocCirclePublishActivity = "813";
    public static final String ImagepageCircleActicity_page = "841";
    public static final String ShowWithLableActivity = "831";

    public static final String CircleDetailActivity = "851";
    public static final String LocCircleTopicActivity = "861";

    //sockPuppet
    public static final String PersonalCenterActivity = "502";
    public static final String P2PTalk = "903";


    public static   Integer position_static=0;


    public static   Integer share_from_tab=4;


    /**
     * Message codes for the handler. Both cases call sendData, so they only label whether the
     * payload came from the app-open path or from a save.
     */
    private static final int OpenAPP=1;

    private static final int RunningAPP=2;

    /**
     * Holds the page code of the screen before the current one; it is copied into the lp field of
     * every record built after it is set.
     */
    public static String lastpage="000";// 上个页面

    public static String channelIndex = "";

    /**
     * Read only when a record is built on its background thread, so a record gets the value
     * current when that thread runs, not when the save method was called.
     */
    public static String page="000";// 当前页面

    /**
     * Number of stored records placed in the most recently built payload.
     */
    private static int sentNum=0;

    /**
     * Created without an explicit Looper, so it delivers on the Looper of the thread that first
     * initializes this class; sendData therefore runs on that thread, not on the save threads.
     */
    private static final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case OpenAPP:
                    CountNumUtils.sendData((String) msg.obj);
                    break;
                case RunningAPP:
                    CountNumUtils.sendData((String) msg.obj);
            }
        };
    };


    /**
     * Builds and stores one record on a new thread and returns at once; because each save has its
     * own thread, the order of records in the list follows thread scheduling rather than call
     * order. Arguments are stored as given, with no check for null or empty values.
     */
    public static void saveCount(final String uniquecodeSerchbtn, final String from, final String channelIndex, final String newsId, final String publicId,final String newsCategory,final String shareIndex){
        Thread newThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Context context= LocalNewsApplication.getContext();
                // Epoch milliseconds as text, taken when the thread runs.
                String time=String.valueOf(System.currentTimeMillis());

                CountNumModle countNumModle=new CountNumModle();

                countNumModle.setAc(uniquecodeSerchbtn);

                countNumModle.setCi(channelIndex);
                countNumModle.setF(from);
                // Two different NetWorkUtil classes are used: the imported one for the local IP
                // and the share library's one, by full name, for the connection state, which is
                // turned into text by concatenation.
                countNumModle.setIp(NetWorkUtil.getLocalIpAddress());
                countNumModle.setNc(newsCategory);
                countNumModle.setNid(newsId);
                countNumModle.setNt(""+com.common.android.share.net.NetWorkUtil.getConnectState(context));
                countNumModle.setPid(publicId);
                // Region and user ids are read from DBManager at save time, so a record made just
                // after a login or a region change carries the new values.
                countNumModle.setRid(DBManager.getInstance(context).getRegionId());
                countNumModle.setSi(shareIndex);
                countNumModle.setT(time);
                countNumModle.setV(Utils.getVersion(context));
                countNumModle.setUid(DBManager.getInstance(context).getUserId());
                countNumModle.setP(page);
                countNumModle.setLp(lastpage);
                Logger.d("4.0dadiansaveCount",countNumModle.toString());

                Logger.d("4.0dadian","ad "+countNumModle.getAc() + " page" + page + " lastpage" + lastpage+"newsid"+newsId+" channelIndex"+channelIndex+" from"+ from + " newsCategory" + newsCategory);
                // Storing comes before the upload check so that this record already counts toward
                // the threshold.
                saveRecord(context, countNumModle);

                // Throttled path: the upload needs the minimum count, a two-second gap since the
                // last send and no send in progress.
                sendCountAllOnNewThread();
            }
        });
        newThread.start();
    }


    /**
     * Same record as saveCount plus customize set to 1, the raw newsIds list and a menu id; both
     * extra values are stored unchecked.
     */
    public static void saveCountExpand(final String uniquecodeSerchbtn, final String from, final String channelIndex, final String newsId, final String publicId,final String newsCategory,final String shareIndex, final ArrayList newsIds, final String menuId){
        Thread newThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Context context= LocalNewsApplication.getContext();
                String time=String.valueOf(System.currentTimeMillis());

                CountNumModle countNumModle=new CountNumModle();

                countNumModle.setAc(uniquecodeSerchbtn);

                countNumModle.setCi(channelIndex);
                countNumModle.setF(from);
                countNumModle.setIp(NetWorkUtil.getLocalIpAddress());
                countNumModle.setNc(newsCategory);
                countNumModle.setNid(newsId);
                countNumModle.setNt(""+com.common.android.share.net.NetWorkUtil.getConnectState(context));
                countNumModle.setPid(publicId);
                countNumModle.setRid(DBManager.getInstance(context).getRegionId());
                countNumModle.setSi(shareIndex);
                countNumModle.setT(time);
                countNumModle.setV(Utils.getVersion(context));
                countNumModle.setCustomize("1");
                countNumModle.setUid(DBManager.getInstance(context).getUserId());
                countNumModle.setP(page);
                countNumModle.setLp(lastpage);
                // The caller's list object itself is handed to the record, so changing it before
                // the record is stored would change what gets saved.
                countNumModle.setNids(newsIds);
                countNumModle.setMeid(menuId);
                Logger.d("4.0dadiansaveCountExpand",countNumModle.toString());

                Logger.d("4.0dadian","ad "+countNumModle.getAc() + " page" + page + " lastpage" + lastpage+ " newsid" + newsId+" newsids" + String.valueOf(newsIds) + " menuId" + menuId);
                saveRecord(context, countNumModle);

                sendCountAllOnNewThread();
            }
        });
        newThread.start();
    }


    /**
     * Variant for phone-call actions: besides the saveCount fields it sets customize to 1 and
     * stores the number and its display name.
     */
    public static void saveCountExpandCall(final String uniquecodeSerchbtn, final String from, final String channelIndex, final String newsId, final String publicId,final String newsCategory,final String shareIndex,final String phone, final String phonename){
        Thread newThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Context context= LocalNewsApplication.getContext();
                String time=String.valueOf(System.currentTimeMillis());

                CountNumModle countNumModle=new CountNumModle();

                countNumModle.setAc(uniquecodeSerchbtn);

                countNumModle.setCi(channelIndex);
                countNumModle.setF(from);
                countNumModle.setIp(NetWorkUtil.getLocalIpAddress());
                countNumModle.setNc(newsCategory);
                countNumModle.setNid(newsId);
                countNumModle.setNt("" + com.common.android.share.net.NetWorkUtil.getConnectState(context));
                countNumModle.setPid(publicId);
                countNumModle.setRid(DBManager.getInstance(context).getRegionId());
                countNumModle.setSi(shareIndex);
                countNumModle.setT(time);
                countNumModle.setV(Utils.getVersion(context));
                countNumModle.setCustomize("1");
                countNumModle.setUid(DBManager.getInstance(context).getUserId());
                countNumModle.setP(page);
                countNumModle.setLp(lastpage);
                countNumModle.setPhone(phone);
                countNumModle.setPhonename(phonename);
                Logger.d("4.0dadiansaveCountExpandCall",countNumModle.toString());

                Logger.d("4.0dadian","ad "+countNumModle.getAc() + " page" + page + " lastpage" + lastpage+" newsid" + newsId);
                saveRecord(context, countNumModle);

                sendCountAllOnNewThread();
            }
        });
        newThread.start();
    }


    /**
     * Variant that carries a push value and uses the throttled upload; saveCountPushNow builds the
     * same record but sends at once.
     */
    public static void saveCountExpandPush(final String uniquecodeSerchbtn, final String from, final String channelIndex, final String newsId, final String publicId,final String newsCategory,final String shareIndex,final String push){
        Thread newThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Context context= LocalNewsApplication.getContext();
                String time=String.valueOf(System.currentTimeMillis());

                CountNumModle countNumModle=new CountNumModle();

                countNumModle.setAc(uniquecodeSerchbtn);

                countNumModle.setCi(channelIndex);
                countNumModle.setF(from);
                countNumModle.setIp(NetWorkUtil.getLocalIpAddress());
                countNumModle.setNc(newsCategory);
                countNumModle.setNid(newsId);
                countNumModle.setNt("" + com.common.android.share.net.NetWorkUtil.getConnectState(context));
                countNumModle.setPid(publicId);
                countNumModle.setRid(DBManager.getInstance(context).getRegionId());
                countNumModle.setSi(shareIndex);
                countNumModle.setT(time);
                countNumModle.setV(Utils.getVersion(context));
                countNumModle.setPush(push);
                countNumModle.setUid(DBManager.getInstance(context).getUserId());
                countNumModle.setP(page);
                countNumModle.setLp(lastpage);
                Logger.d("4.0dadiansaveCountExpandPush",countNumModle.toString());

                Logger.d("4.0dadian","ad "+countNumModle.getAc() + " page" + page + " lastpage" + lastpage+" newsid" + newsId);
                saveRecord(context, countNumModle);

                sendCountAllOnNewThread();
            }
        });
        newThread.start();
    }


    /**
     * Builds a lighter record: only ac, picurl, fid and tag come from the caller, with customize 1
     * and the network, region, time, version, user and page fields. ci, f, nc, nid, pid and si are
     * not set here and keep whatever CountNumModle starts with.
     */
    public static void saveCountExpandClick(final String expAC,final String fid,final String picurl,final String tag,final String exp5,final String exp6,final String exp7){
        Thread newThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Context context= LocalNewsApplication.getContext();
                String time=String.valueOf(System.currentTimeMillis());

                CountNumModle countNumModle=new CountNumModle();

                countNumModle.setAc(expAC);
                countNumModle.setPicurl(picurl);
                countNumModle.setFid(fid);
                countNumModle.setTag(tag);

                countNumModle.setCustomize("1");

                countNumModle.setIp(NetWorkUtil.getLocalIpAddress());
                countNumModle.setNt("" + com.common.android.share.net.NetWorkUtil.getConnectState(context));
                countNumModle.setRid(DBManager.getInstance(context).getRegionId());
                countNumModle.setT(time);
                countNumModle.setV(Utils.getVersion(context));

                countNumModle.setUid(DBManager.getInstance(context).getUserId());
                countNumModle.setP(page);
                countNumModle.setLp(lastpage);
                Logger.d("4.0dadiansaveCountExpandClick",countNumModle.toString());
                saveRecord(context, countNumModle);

                sendCountAllOnNewThread();
            }
        });
        newThread.start();
    }


    /**
     * Takes a record built by the caller and fills in customize, IP, network state, region, time,
     * version, user and page fields on a new thread, overwriting any values the caller set for
     * them. The same object is then stored, so the caller should not change it after this call.
     */
    public static void saveCountNew(final CountNumModle countNumModle){
        Thread newThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Context context= LocalNewsApplication.getContext();
                String time=String.valueOf(System.currentTimeMillis());

                countNumModle.setCustomize("1");

                countNumModle.setIp(NetWorkUtil.getLocalIpAddress());
                countNumModle.setNt("" + com.common.android.share.net.NetWorkUtil.getConnectState(context));
                countNumModle.setRid(DBManager.getInstance(context).getRegionId());
                countNumModle.setT(time);
                countNumModle.setV(Utils.getVersion(context));

                countNumModle.setUid(DBManager.getInstance(context).getUserId());
                countNumModle.setP(page);
                countNumModle.setLp(lastpage);
                Logger.d("4.0dadiansaveCountNew",countNumModle.toString());

                Logger.d("4.0dadian","ad "+countNumModle.getAc() + " page" + page + " lastpage" + lastpage);
                saveRecord(context, countNumModle);

                sendCountAllOnNewThread();
            }
        });
        newThread.start();
    }

    /**
     * The whole stored list is read, extended by one record and written back in full, under the
     * class lock that the send and its answer take too, so no record of another thread is lost.
     */
    private static synchronized void saveRecord(Context context, CountNumModle countNumModle){
        List<CountNumModle> countNumModleList=DBManager.getInstance(context).getDataList(COUNTNUMMODLE_LIST);
        countNumModleList.add(countNumModle);
        DBManager.getInstance(context).setDataList(COUNTNUMMODLE_LIST, countNumModleList);
        // Right after the add the size is at least one, so the stored count is refreshed on every
        // save and stays equal to the list length that the upload checks read instead of the list.
        if(countNumModleList.size()>0){
            DBManager.getInstance(context).setCount_num(countNumModleList.size());
            Logger.d("4.0dadian","count"+countNumModleList.size()+ String.valueOf(isSending));
        }
    }

    /**
     * Synchronized on the class together with saveRecord and the success trim, so the count check,
     * the isSending check, the time stamp and the payload build happen as one step for callers of
     * this path.
     */
    private static synchronized void sendCountAllOnNewThread(){
        Context context= LocalNewsApplication.getContext();
        // Uses the stored count that saveRecord keeps equal to the list size, so the list itself
        // is only loaded when a send is built.
        Integer count_num=DBManager.getInstance(context).getCount_num();
        // 满足最少条数（新闻详情页不限）且未超上限、当前无发送中时才上报
        if((count_num>=minSendNum || page.equals(NewsDetailsActivity_news_page)) && count_num<100 && !isSending){
            String up_CountAll_update_time_old=DBManager.getInstance(context).getUP_COUNTALL_UPDATE_TIME();
            // First attempt ever: with no stored time, now is saved, the gap computed below is
            // about zero and the upload waits for a save at least two seconds later.
            if(TextUtils.isEmpty(up_CountAll_update_time_old)) {
                up_CountAll_update_time_old = String.valueOf(System.currentTimeMillis());
                DBManager.getInstance(context).setUP_COUNTALL_UPDATE_TIME(up_CountAll_update_time_old);
            }

            // Example: a last send stamped at 10000 ms and a current time of 13500 ms give 3500
            // ms, or 3.5 seconds, which passes the check below.
            long  up_CountAll_Update_Intelval=System.currentTimeMillis() - Long.parseLong(up_CountAll_update_time_old);
            // The stored time is overwritten only when a send starts, so the 2-second gap is
            // measured from the previous send. Attempts in between do not move it.
            // Dividing by 1000d gives seconds as a double: 1999 ms gives 1.999 and is skipped,
            // while 2000 ms passes.
            if(up_CountAll_Update_Intelval/1000d>=2d){
                DBManager.getInstance(context).setUP_COUNTALL_UPDATE_TIME(String.valueOf(System.currentTimeMillis()));
                sendCountAll();
            }
        }else if(count_num>100){
            DBManager.getInstance(context).setUP_COUNTALL_UPDATE_TIME(String.valueOf(System.currentTimeMillis()));
            DBManager.getInstance(context).setDataList(COUNTNUMMODLE_LIST, null);
            DBManager.getInstance(context).setCount_num(0);
        }
    }


    /**
     * Not synchronized itself; sendCountAllOnNewThread calls it while holding the class lock and
     * sendCountAllNow calls it without. isSending goes true before the payload is built, so a
     * throttled save arriving meanwhile skips its upload.
     */
    private static void sendCountAll(){
        isSending=true;
        String s=getSendData();

        Message tempMsg = handler.obtainMessage();
        tempMsg.what = RunningAPP;
        tempMsg.obj = s;
        // The payload string travels as the message object; the handler hands it to sendData on
        // its Looper thread, where the HTTP request starts.
        handler.sendMessage(tempMsg);
    }

    /**
     * Serializes the stored records with device and user details into CountAllModel JSON and
     * records in sentNum how many records were read. On any exception the trace is printed and the
     * initial empty string is returned, and sendCountAll posts it just the same.
     */
    private static String getSendData() {
        Context context = LocalNewsApplication.getContext();
        String s = "";
        try {
            List<CountNumModle> countNumModleList = DBManager.getInstance(context).getDataList(COUNTNUMMODLE_LIST);
            // sentNum must come from the same list read that feeds the payload, so that a later
            // success answer removes exactly these records from the head.
            sentNum = countNumModleList.size();
            if (countNumModleList.size() > minSendNum) {
                countNumModleList.subList(0, minSendNum);
            }
            Gson gs = new Gson();
            CountAllModel countAllModel = new CountAllModel();

            // Channel name, UUID, device id, model and SDK level describe the device;
            // getSendDataAppOpen sends the same set but without jgid and uid.
            countAllModel.setChannel(Utils.getChannelName(context));
            countAllModel.setUuid(UuidAndUdid.getUUID(context));
            countAllModel.setUdid(UuidAndUdid.getDeviceId(context));
            countAllModel.setDeviceName(Build.MODEL);
            countAllModel.setSource("20");
            countAllModel.setJgid(UuidAndUdid.getDeviceId_Jpush(context));
            countAllModel.setUid(DBManager.getInstance(context).getUserId());
            countAllModel.setSysVersion("" + Build.VERSION.SDK_INT);
            countAllModel.setParams(countNumModleList);

            // The security value is the second element of the array that
            // Utils.getSortedParamMapKey returns for the android id under key a and the current
            // time under key c; because the time is included it differs between payloads.
            Map<String, String> md5Map = new HashMap<String, String>();
            md5Map.put("a", Utils.getAndroidId(context));
            md5Map.put("c", String.valueOf(System.currentTimeMillis()));
            String security = Utils.getSortedParamMapKey(md5Map)[1];
            countAllModel.setSecurity(security);

            // Gson writes the whole model, the params list included, as one JSON string; by Gson's
            // default, fields left null are omitted.
            s = gs.toJson(countAllModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }


    /**
     * Upload on app start: any count from 1 to 99 is sent on a new thread without the minimum, the
     * two-second gap or the isSending check. A count of 0 or exactly 100 does nothing, and above
     * 100 the backlog is dropped on the calling thread.
     */
    public static void sendCountAllOnAppOpen(){
        final Context context= LocalNewsApplication.getContext();
        Integer count_num= DBManager.getInstance(context).getCount_num();
        if(count_num>0 && count_num<100){
            Thread newThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Stamping the time first makes throttled saves within the next two seconds
                    // skip their own upload.
                    DBManager.getInstance(context).setUP_COUNTALL_UPDATE_TIME(String.valueOf(System.currentTimeMillis()));
                    sendCountAllAppOpen();
                }
            });
            newThread.start();
        } else if(count_num>100){
            DBManager.getInstance(context).setUP_COUNTALL_UPDATE_TIME(String.valueOf(System.currentTimeMillis()));
            DBManager.getInstance(context).setDataList(COUNTNUMMODLE_LIST, null);
            DBManager.getInstance(context).setCount_num(0);
        }
    }

    /**
     * Same steps as sendCountAll but the payload comes from getSendDataAppOpen and the message is
     * labelled OpenAPP.
     */
    private static void sendCountAllAppOpen(){
        isSending=true;
        String s=getSendDataAppOpen();
        Message tempMsg = handler.obtainMessage();
        tempMsg.what = OpenAPP;
        tempMsg.obj = s;
        handler.sendMessage(tempMsg);
    }

    /**
     * Runs on the handler's thread. sentNum is copied into sent right away, so the success
     * callback trims by the size of this payload even if another build overwrites sentNum during
     * the request.
     */
    private static void sendData(String sendString) {
        final Context context= LocalNewsApplication.getContext();
        final int sent = sentNum;
        RequestParams params = new RequestParams();
        params.addBodyParameter("data", sendString);
        HttpUtils utils = HttpUtils.getInstance();
        // The batch log path is appended to the LOG_HTTP base from HttpValue, and the JSON goes in
        // a form body field named data.
        String url = HttpValue.LOG_HTTP + "useraction/batchlog";
        Logger.d("4.0dadiansendString",sendString);
        utils.send(HttpRequest.HttpMethod.POST, url, params, new HttpRequestCallBack<BaseResponseResult>(BaseResponseResult.class,context,false) {
            @Override
            public void onFailure(HttpException error, String message) {
                super.onFailure(error, message);
                Logger.d("4.0dadianback",message);

                // On failure the records stay stored and only the flag is released, so the next
                // eligible save uploads them again together with any newer ones.
                isSending=false;
            }

            @Override
            protected void onSuccess(BaseResponseResult t) {
                Logger.d("4.0dadianback",t.toString());
                Logger.d("kevin","打点发送成功");
                isSending=false;
                // The sent records are removed only when the server returns code 1. Any other code
                // leaves the records for the next send, while isSending is still released.
                if(t.getCode()==1){
                    // The trim takes the same class lock as saveRecord, so no save can fall
                    // between the read and the write. Records saved during the request were
                    // appended at the tail, so removing the first sent entries keeps them: with 5
                    // sent and 2 added meanwhile, the list of 7 loses its first 5 and the count
                    // becomes 2.
                    synchronized (CountNumUtils.class) {
                        List<CountNumModle> remaining = DBManager.getInstance(context).getDataList(COUNTNUMMODLE_LIST);
                        // Math.min keeps the end of the range within the list when it holds fewer
                        // than sent records; clear on the subList view removes that head range
                        // from the backing list in place.
                        remaining.subList(0, Math.min(sent, remaining.size())).clear();
                        DBManager.getInstance(context).setDataList(COUNTNUMMODLE_LIST, remaining);
                        DBManager.getInstance(context).setCount_num(remaining.size());
                    }
                }
            }
        });
    }


    /**
     * Builds the same JSON as getSendData but leaves jgid and uid unset; it too stores the list
     * size in sentNum, and on any exception returns the initial empty string.
     */
    private static String getSendDataAppOpen(){
        Context context= LocalNewsApplication.getContext();
        String s="";
        try {
            List<CountNumModle> countNumModleList=DBManager.getInstance(context).getDataList(COUNTNUMMODLE_LIST);
            sentNum = countNumModleList.size();

            Gson gs=new Gson();
            CountAllModel countAllModel=new CountAllModel();

            countAllModel.setChannel(Utils.getChannelName(context));
            countAllModel.setUuid(UuidAndUdid.getUUID(context));
            countAllModel.setUdid(UuidAndUdid.getDeviceId(context));
            countAllModel.setDeviceName(Build.MODEL);
            countAllModel.setSource("20");
            countAllModel.setSysVersion("" + Build.VERSION.SDK_INT);
            countAllModel.setParams(countNumModleList);

            Map<String,String> md5Map=new HashMap<String, String>();
            md5Map.put("a",Utils.getAndroidId(context));
            md5Map.put("c",String.valueOf(System.currentTimeMillis()));
            String security= Utils.getSortedParamMapKey(md5Map)[1];
            countAllModel.setSecurity(security);

            s= gs.toJson(countAllModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }


    /**
     * Returns the index of channelId in the stored channel order. An empty order, no match or a
     * parse failure also gives 0, which is the same value as a match at the first position.
     */
    public static int getpositionOfObjectOnList(Integer channelId){
        try{
            Context context= LocalNewsApplication.getContext();
            String channeOrderedlListStr = DBManager.getInstance(context).getChannelOrderedListStr();

            if(!TextUtils.isEmpty(channeOrderedlListStr)){
                Gson gson=new Gson();
                // The stored JSON is parsed into ChannelModel objects on every call; nothing is
                // cached between calls.
                ArrayList<ChannelModel> cmListLocal = gson.fromJson(channeOrderedlListStr, new TypeToken<List<ChannelModel>>() {}.getType());
                for(int i=0;i<cmListLocal.size();i++){
                    ChannelModel cm= cmListLocal.get(i);
                    // Ids are compared as text, so boxed values match by value and not by object
                    // identity.
                    if(String.valueOf(channelId).equals(String.valueOf(cm.getChannel_id()))){
                        return i;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return 0;
    }


    /**
     * Reverse lookup: the channel id at position in the stored order. A null or out-of-range
     * position or unparsable JSON throws inside the try and gives 0.
     */
    public static int getchannelIdObjectOnList(Integer position){
        try{
            Context context= LocalNewsApplication.getContext();
            String channeOrderedlListStr = DBManager.getInstance(context).getChannelOrderedListStr();
            if(!TextUtils.isEmpty(channeOrderedlListStr)){
                Gson gson=new Gson();
                ArrayList<ChannelModel> cmListLocal = gson.fromJson(channeOrderedlListStr, new TypeToken<List<ChannelModel>>() {}.getType());
                // get throws for a position outside the list, and the catch below turns that into
                // the 0 result.
                Integer channel_id=cmListLocal.get(position).getChannel_id();
                Log.i("--------position-------", "--------------------" + channeOrderedlListStr);
                return channel_id;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return 0;
    }


    /**
     * Same record as saveCountExpandPush, but the upload goes through sendCountAllNow, which skips
     * the minimum, the two-second gap and isSending, so each call with 1 to 100 stored records
     * starts a send.
     */
    public static void saveCountPushNow(final String uniquecodeSerchbtn, final String from, final String channelIndex, final String newsId, final String publicId,final String newsCategory,final String shareIndex,final String push){
        Thread newThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Context context= LocalNewsApplication.getContext();
                String time=String.valueOf(System.currentTimeMillis());

                CountNumModle countNumModle=new CountNumModle();

                countNumModle.setAc(uniquecodeSerchbtn);

                countNumModle.setCi(channelIndex);
                countNumModle.setF(from);
                countNumModle.setIp(NetWorkUtil.getLocalIpAddress());
                countNumModle.setNc(newsCategory);
                countNumModle.setNid(newsId);
                countNumModle.setNt("" + com.common.android.share.net.NetWorkUtil.getConnectState(context));
                countNumModle.setPid(publicId);
                countNumModle.setRid(DBManager.getInstance(context).getRegionId());
                countNumModle.setSi(shareIndex);
                countNumModle.setT(time);
                countNumModle.setV(Utils.getVersion(context));
                countNumModle.setPush(push);
                countNumModle.setUid(DBManager.getInstance(context).getUserId());
                countNumModle.setP(page);
                countNumModle.setLp(lastpage);
                Logger.d("4.0dadiansaveCountExpandPush",countNumModle.toString());

                Logger.d("4.0dadian","ad "+countNumModle.getAc() + " page" + page + " lastpage" + lastpage+" newsid" + newsId);
                saveRecord(context, countNumModle);

                // Called from this save thread without the class lock, unlike the throttled path.
                sendCountAllNow();
            }
        });
        newThread.start();
    }


    /*
    立即发送，不判断上次发送间隔
     */
    private static void sendCountAllNow(){
        // Not synchronized and does not read isSending, so it can start a send while another is
        // pending. A count of exactly 100 takes the first branch and is sent, so the clearing
        // branch runs only above 100; a count of 0 does nothing.
        Context context= LocalNewsApplication.getContext();
        Integer count_num=DBManager.getInstance(context).getCount_num();
        if(count_num>=1 && count_num<=100){
            DBManager.getInstance(context).setUP_COUNTALL_UPDATE_TIME(String.valueOf(System.currentTimeMillis()));
            sendCountAll();
        }else if(count_num>=100){
            DBManager.getInstance(context).setUP_COUNTALL_UPDATE_TIME(String.valueOf(System.currentTimeMillis()));
            DBManager.getInstance(context).setDataList(COUNTNUMMODLE_LIST, null);
            DBManager.getInstance(context).setCount_num(0);
        }
    }


}
