/*
 * Lets the user pick a district by going from a province group to a city row, where tapping the
 * city row shows a grid of that city's areas. Region data is read from a SimpleCacheHelper cache
 * first, and a regions request is always sent after that. The request's listener fills
 * provinceModels and sets the adapter only when no cached list was shown, and it always refreshes
 * the cache with a non-empty server list. Choosing an area saves the region, city and province to
 * DBManager, posts a ChangePlace event and resets push tags. When the page is opened from
 * welcomeAdActivity, choosing an area also requests the channel list and opens the main screen
 * either when that request answers or after a 2.5 s timer, whichever comes first; otherwise the
 * page just finishes.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.mivonor.BendiToutiao.LocalNewsApplication;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.StatisticsUtils;
import com.mivonor.BendiToutiao.base.BaseSwipeBackActivity;
import com.mivonor.BendiToutiao.common_utils.Logger;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.eventbus.MessageNoDataEvent;
import com.mivonor.BendiToutiao.model.entity.api.AppChanneListApi;
import com.mivonor.BendiToutiao.model.entity.api.RequestRegionsListApi;
import com.mivonor.BendiToutiao.model.entity.result.AreaModel;
import com.mivonor.BendiToutiao.model.entity.ChannelResult;
import com.mivonor.BendiToutiao.model.entity.result.CityModel;
import com.mivonor.BendiToutiao.model.entity.result.ProvinceModel;
import com.mivonor.BendiToutiao.model.entity.result.RegionListResult;
import com.mivonor.BendiToutiao.retrofit_rx.http.HttpManager;
import com.mivonor.BendiToutiao.retrofit_rx.listener.HttpOnNextListener;
import com.mivonor.BendiToutiao.utils.PushUtils;
import com.mivonor.BendiToutiao.utils.SimpleCacheHelper;
import com.mivonor.BendiToutiao.utils.Utils;
import com.mivonor.BendiToutiao.widget.GridViewInScrollview;
import com.mivonor.BendiToutiao.widget.dialog.DialogChangePlaceComfirm;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/***
  * 地址选择页面
 *
 */
public class ChangePlaceActivity extends BaseSwipeBackActivity implements View.OnClickListener, SimpleCacheHelper.RefreshCallback {

    private ExpandableListView expandableListView;
    /**
     * Province list that backs the adapter, which reads it live. It is replaced as a whole from
     * the cache, the server or the regions file, and setAdapter is called after each replacement
     * so the list redraws.
     */
    private List<ProvinceModel> provinceModels = new ArrayList();

    /**
     * The city row whose area grid is currently shown, or null when no grid is open.
     */
    private View openAreaRow = null;
    /**
     * Position of the one expanded province, or -1 when none is expanded; only the group click
     * listener keeps it up to date.
     */
    private int expandedGroupPosition = -1;
    private SimpleCacheHelper mCacheHelper;

    /**
     * Intent extras. A value of "welcomeAdActivity" turns on the first-run flow, and failed_on_gps
     * "1" or "2" decides both the back behaviour and the stored allow-location flag.
     */
    private String from;
    private String failed_on_gps;
    private DialogChangePlaceComfirm dialog;
    private int lastClickGroup;
    /**
     * Runs the 2.5 s fallback that opens the main screen; appChannelListener clears all its
     * callbacks so the main screen does not open twice.
     */
    private final Handler mTimerHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_place_new);

        // The cache is kept under the key "address", and this activity acts as its refresh
        // callback.
        mCacheHelper = new SimpleCacheHelper(mContext, "address", this);
        this.from = getIntent().getStringExtra("from");
        failed_on_gps = getIntent().getStringExtra("failed_on_gps");

        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        tv_title.setText("城市选择");
        // First-run flow: the swipe-back gesture is turned off, and the back arrow either shows
        // the confirm dialog (failed_on_gps "1" or "2") or opens the main screen without finishing
        // this page.
        if (from != null && "welcomeAdActivity".equals(from)){
            mSwipeBackLayout.setEnableGesture(false);


            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (failed_on_gps != null && ("1".equals(failed_on_gps) || "2".equals(failed_on_gps))){
                        showComfirmDialog();
                    }else {
                        startActivityDefault(new Intent(mContext, MainFragmentActivity.class));
                    }
                }
            });
        }else {
            // Any other caller gets swipe-back and the standard back-arrow handling.
            mSwipeBackLayout.setEnableGesture(true);
            setClickBackButtonListener(R.id.iv_back);
        }

        expandableListView = (ExpandableListView) findViewById(R.id.province);

        // When any group collapses, the row in openAreaRow, if its grid is visible, returns to the
        // closed look: plain arrow, white background and hidden grid. openAreaRow itself keeps its
        // value.
        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {
                if (openAreaRow != null){

                    GridViewInScrollview gv = (GridViewInScrollview) openAreaRow.findViewById(R.id.gridView);
                    if(gv.getVisibility() == View.VISIBLE){
                        ImageView aw = (ImageView) openAreaRow.findViewById(R.id.arraw);
                        LinearLayout cs = (LinearLayout) openAreaRow.findViewById(R.id.city_section);
                        aw.setImageResource(R.drawable.icon_next);
                        cs.setBackgroundColor(Color.parseColor("#ffffff"));
                        gv.setVisibility(View.GONE);
                    }
                }
            }
        });

        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Example: with nothing open, tapping group 3 expands it and stores 3; tapping 3
                // again collapses it and stores -1; tapping 5 while 3 is open collapses 3, expands
                // 5 and stores 5. This keeps at most one province open.
                if(expandedGroupPosition==-1){
                    // 展开被选的group
                    expandableListView.expandGroup(groupPosition);
                    // 设置被选中的group置于顶端
                    expandableListView.setSelectedGroup(groupPosition);
                    expandedGroupPosition=groupPosition;
                }
                else if(expandedGroupPosition==groupPosition){
                    expandableListView.collapseGroup(expandedGroupPosition);
                    expandedGroupPosition=-1;
                }
                else {
                    expandableListView.collapseGroup(expandedGroupPosition);
                    // 展开被选的group
                    expandableListView.expandGroup(groupPosition);
                    // 设置被选中的group置于顶端
                    expandableListView.setSelectedGroup(groupPosition);
                    expandedGroupPosition=groupPosition;

                }
                // Returning true consumes the click, so the list's own expand and collapse does
                // not also run and undo the state kept in expandedGroupPosition.
                return true;
            }
        });

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition, int childPosition, long id) {
                // The tapped city row holds its own grid, arrow and section views. The grid gets a
                // new adapter with this city's areas on every tap.
                final GridViewInScrollview gridView = (GridViewInScrollview) v.findViewById(R.id.gridView);
                ImageView arraw = (ImageView) v.findViewById(R.id.arraw);
                LinearLayout citySection = (LinearLayout) v.findViewById(R.id.city_section);
                List<ArrayMap<String, Object>> itemList = new ArrayList<>();
                // Looks up areas by the same group and child positions the adapter uses, so those
                // positions must match the current provinceModels.
                List<AreaModel> areaList = provinceModels.get(groupPosition).getCity().get(childPosition).getArea();

                String provinceName = provinceModels.get(groupPosition).getRegion_name();
                String cityName = provinceModels.get(groupPosition).getCity().get(childPosition).getRegion_name();

                // Each area becomes a map. "area" (the spell) is the display text; the id and the
                // city and province names are stored with it for the item click handler to read
                // back.
                for(AreaModel areaModel : areaList){
                    ArrayMap<String, Object> item = new ArrayMap<>();
                    String spell = areaModel.getSpell();
                    String regionId = areaModel.getRegion_id();


                    item.put("area", spell);
                    item.put("area_id", regionId);
                    item.put("city_name", cityName);
                    item.put("province_name", provinceName);
                    itemList.add(item);
                }

                // Only "area" is bound to text_item, and the other keys stay in the item maps
                // unused by the view.
                SimpleAdapter adapter = new SimpleAdapter(mContext, itemList, R.layout.item_region_chose, new String[]{"area"}, new int[]{R.id.text_item});
                gridView.setAdapter(adapter);

                // Slides the grid from one own height above its place (Y from -1.0 relative to
                // itself to 0) over 200 ms; fill-before applies the start position before the
                // first frame.
                Animation mShowAction = new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f+0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f+0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, -1.0f+0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f+0.0f);
                mShowAction.setDuration(200);
                mShowAction.setFillBefore(true);


                // Closes the grid of a different row that is still open, so only one area grid
                // shows at a time.
                if(openAreaRow != null && openAreaRow != v){
                    GridViewInScrollview gv = (GridViewInScrollview) openAreaRow.findViewById(R.id.gridView);
                    ImageView aw = (ImageView) openAreaRow.findViewById(R.id.arraw);
                    LinearLayout cs = (LinearLayout) openAreaRow.findViewById(R.id.city_section);
                    aw.setImageResource(R.drawable.icon_next);
                    cs.setBackgroundColor(Color.parseColor("#ffffff"));
                    gv.setVisibility(View.GONE);
                }
                // A hidden grid opens and this row becomes openAreaRow. An open grid closes and
                // openAreaRow is cleared.
                if(gridView.getVisibility()==View.GONE){
                    openAreaRow = v;
                    v.setSelected(true);
                    arraw.setImageResource(R.drawable.icon_next2);
                    citySection.setBackgroundColor(Color.parseColor("#f0f0f0"));
                    gridView.startAnimation(mShowAction);
                    gridView.setVisibility(View.VISIBLE);
                }else {
                    openAreaRow = null;
                    v.setSelected(false);
                    arraw.setImageResource(R.drawable.icon_next);
                    citySection.setBackgroundColor(Color.parseColor("#ffffff"));
                    gridView.setVisibility(View.GONE);
                }

                // Keeps the current province expanded after the child click.
                expandableListView.expandGroup(groupPosition);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        // The item is an ArrayMap built above, whose four values are all Strings,
                        // so the cast to Map<String, String> holds.
                        Map<String, String> map = (Map<String, String>) gridView.getItemAtPosition(position);
                        String areaStr = map.get("area");
                        String areaId = map.get("area_id");
                        String cityName = map.get("city_name");
                        String provinceName = map.get("province_name");

                        // Saves the chosen area both as the current region and as the changed
                        // region, then notifies EventBus subscribers and resets push tags.
                        DBManager.getInstance(mContext).setRegionId(areaId);
                        DBManager.getInstance(mContext).setRegionName(areaStr);
                        DBManager.getInstance(mContext).setCityName(cityName);
                        DBManager.getInstance(mContext).setProvinceName(provinceName);

                        DBManager.getInstance(mContext).setChangeRegionName(areaStr);
                        DBManager.getInstance(mContext).setChangeRegionId(areaId);
                        EventBus.getDefault().post(new MessageNoDataEvent.ChangePlace());
                        PushUtils.setDefaultPushTag();

                        if (from != null && "welcomeAdActivity".equals(from)){
                            // Value "1" stores allow-location "N" and "2" stores "Y"; any other
                            // value leaves the flag as it was.
                            if (failed_on_gps != null && "1".equals(failed_on_gps)){
                                DBManager.getInstance(mContext).setAllowLocatin("N");
                            }else if (failed_on_gps != null && "2".equals(failed_on_gps)){
                                DBManager.getInstance(mContext).setAllowLocatin("Y");
                            }
                            // A failure here is only printed, so the timer below is still posted
                            // and the main screen still opens.
                            try{
                                showWaitingDialog();
                                getAppchannelList();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The main screen opens after 2.5 s unless the channel list request
                            // has answered first.
                            mTimerHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    cancelWaittingDialog();
                                    startActivityDefault(new Intent(mContext, MainFragmentActivity.class));
                                    finishDefault();
                                }
                            }, 2500);

                        }else {
                            // Outside the first-run flow, choosing an area just closes the page.
                            finishDefault();
                        }
                    }
                });


                // Returning true consumes the child click.
                return true;
            }
        });

        // Cached list first. If it exists, it fills the adapter and sets cacheUsed, so the later
        // server answer only refreshes the cache and does not redraw the list.
        String jsonStr = mCacheHelper.getCacheData();

        Logger.d("4.3region","jsonStrwaijsonStr="+jsonStr);
        if (jsonStr != null){

            List<ProvinceModel> cacheDatas = new Gson().fromJson(jsonStr, new TypeToken<List<ProvinceModel>>() {
            }.getType());
            // A null parse result leaves provinceModels as the empty list.
            if (cacheDatas != null){
                provinceModels = cacheDatas;
            }
            expandableListView.setAdapter(expandableListAdapter);
            cacheUsed = true;
        }
        requestRegions();

    }

    /**
     * Sends country_id "1" and the user id under both "user_id" and "uid", with no progress shown;
     * the answer goes to regionListListener.
     */
    public void requestRegions(){
        ArrayMap<String, String> request_params = new ArrayMap<>();

        request_params.put("country_id", "1");
        request_params.put("user_id", DBManager.getInstance(this).getUserId());
        request_params.put("uid", DBManager.getInstance(this).getUserId());

        RequestRegionsListApi requestRegionsListApi = new RequestRegionsListApi(regionListListener, this);
        requestRegionsListApi.setRequestParams(request_params);
        requestRegionsListApi.setShowProgress(false);
        HttpManager.getInstance().doHttpDeal(requestRegionsListApi);
    }
    /**
     * True once a cached list has been shown; after that, regionListListener never replaces
     * provinceModels.
     */
    boolean cacheUsed = false;
    HttpOnNextListener<RegionListResult> regionListListener = new HttpOnNextListener<RegionListResult>() {

        @Override
        public void onNext(RegionListResult regionListResult) {

            // Null result with nothing shown: falls back to "regions.txt". The adapter is set even
            // if that file is missing, so the list shows whatever provinceModels holds, which may
            // be empty.
            if (regionListResult == null && !cacheUsed){
                String jsonStr = mCacheHelper.loadCacheData(mContext, "regions.txt");
                if (jsonStr != null){
                    List<ProvinceModel> cacheDatas = new Gson().fromJson(jsonStr, new TypeToken<List<ProvinceModel>>() {
                    }.getType());
                    if (cacheDatas != null) {
                        provinceModels = cacheDatas;
                    }
                }

                expandableListView.setAdapter(expandableListAdapter);
                Logger.d("4.3region","regionListResult=null"+"provinceModels="+ provinceModels);
            }else if (regionListResult != null && regionListResult.getProvince() != null && regionListResult.getProvince().size() != 0){


                if (!cacheUsed){
                    provinceModels = regionListResult.getProvince();
                    expandableListView.setAdapter(expandableListAdapter);
                }
                mCacheHelper.putDataToCache(new Gson().toJson(regionListResult.getProvince()), 2);
                Logger.d("4.2placebug","update cache"+"provinceModels="+ provinceModels);
            }

        }

        @Override
        public void onError(Throwable e) {
            if (!cacheUsed){
                String jsonStr = mCacheHelper.loadCacheData(mContext, "regions.txt");
                if (jsonStr != null){
                    List<ProvinceModel> cacheDatas = new Gson().fromJson(jsonStr, new TypeToken<List<ProvinceModel>>() {
                    }.getType());
                    if (cacheDatas != null) {
                        provinceModels = cacheDatas;
                    }
                    expandableListView.setAdapter(expandableListAdapter);
                }

            }
        }
    };

    /**
     * Provinces are groups and cities are children. Ids are plain positions, reported as stable.
     */
    ExpandableListAdapter expandableListAdapter = new BaseExpandableListAdapter() {

        @Override
        public int getGroupCount() {
            return provinceModels.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return provinceModels.get(groupPosition).getRegion_name();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return provinceModels.get(groupPosition).getCity().size();
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return provinceModels.get(groupPosition).getCity().get(childPosition).getRegion_name();
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Inflates only when there is no recycled view to reuse; the text and arrow are then
            // set for every call.
            if(convertView == null){
                convertView = View.inflate(mContext, R.layout.item_province_group_chose, null);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.listTitle);
            tv.setText(getGroup(groupPosition).toString());

            ImageView arrawGroup = (ImageView) convertView.findViewById(R.id.arrawGroup);

            // The expanded province shows the down arrow and red text; collapsed ones show the
            // plain arrow and grey text.
            if(isExpanded){
                arrawGroup.setImageResource(R.drawable.icon_next2);
                tv.setTextColor(Color.parseColor("#be0117"));
            }else {
                arrawGroup.setImageResource(R.drawable.icon_next);
                tv.setTextColor(Color.parseColor("#444444"));
            }

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Sets only the city name; the area grid inside the row is handled by the child click
            // listener.
            if(convertView == null){
                convertView = View.inflate(mContext, R.layout.item_city_chose, null);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.expandedListItem);
            tv.setText(getChild(groupPosition, childPosition).toString());

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    };


    @Override
    public void onRefresh() {

    }

    @Override
    public void onClick(View v) {
        // tv_back follows the same three-way rule as the back arrow and onBackPressed.
        switch (v.getId()) {
            case R.id.tv_back:
                if (from != null && "welcomeAdActivity".equals(from)){
                    if (failed_on_gps != null && ("1".equals(failed_on_gps) || "2".equals(failed_on_gps))){
                        showComfirmDialog();
                    }else {
                        startActivityDefault(new Intent(mContext, MainFragmentActivity.class));
                    }
                }else {
                    finishDefault();
                }
                break;
        }
    }

    /**
     * 销毁解除广播已注册的，以免内存泄漏
     */
    @Override
    protected void onDestroy() {
        // 解除广播
        mCacheHelper.unRegisterNetWorkReceiver();
        // Unregisters the cache helper's receiver, empties the list and dismisses any confirm
        // dialog before the base class tears down.
        provinceModels.clear();
        if (dialog != null){
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // First-run flow: back shows the confirm dialog or opens the main screen; in every other
        // case back behaves normally.
        if (from != null && "welcomeAdActivity".equals(from)){
            if (failed_on_gps != null && ("1".equals(failed_on_gps) || "2".equals(failed_on_gps))){
                showComfirmDialog();
            }else {
                startActivityDefault(new Intent(mContext, MainFragmentActivity.class));
            }
        }else {
            super.onBackPressed();
        }

    }



    HttpOnNextListener<ChannelResult> appChannelListener = new HttpOnNextListener<ChannelResult>() {
        @Override
        public void onNext(ChannelResult channelResult) {
            // A null result does nothing, which leaves the 2.5 s timer to open the main screen.
            if (channelResult != null) {
                ChannelResult.ChannelModel cm1 = new ChannelResult.ChannelModel(1, "本地");
                ChannelResult.ChannelModel cm2 = new ChannelResult.ChannelModel(2, "全国");

                //获取服务器返回的频道list
                ArrayList<ChannelResult.ChannelModel> cmListServer = new ArrayList<>();
                // If the server sent no channels, the list defaults to two channels with ids 1 and
                // 2.
                if(channelResult.getResult_data() != null && channelResult.getResult_data().size() > 0){
                    cmListServer = channelResult.getResult_data();
                }else {
                    cmListServer.add(cm1);
                    cmListServer.add(cm2);
                }

                ArrayList<ChannelResult.ChannelModel> cmListLocal = new ArrayList<>();
                if(cmListServer != null && cmListServer.size() > 0){
                    cmListLocal = cmListServer;
                }else{
                    String channeOrderedlListStr = DBManager.getInstance(LocalNewsApplication.appContext).getChannelOrderedListStr();
                    cmListLocal = new Gson().fromJson(channeOrderedlListStr,  new TypeToken<List<ChannelResult.ChannelModel>>() {
                    }.getType());
                }

                // Stores the channel order and the weather as JSON for later screens to read.
                DBManager.getInstance(mContext).setChannelOrderedListStr(new Gson().toJson(cmListLocal));
                DBManager.getInstance(mContext).setWeatherData(new Gson().toJson(channelResult.getWeather()));
                // Clearing every callback cancels the pending fallback timer before the main
                // screen opens.
                mTimerHandler.removeCallbacksAndMessages(null);
                startActivityDefault(new Intent(mContext, MainFragmentActivity.class));
                finishDefault();
            }

        }

    };


    @Override
    public void onResume() {
        super.onResume();
        // Page id "131" is set as the current page on resume and as the last page on pause, for
        // statistics.
        StatisticsUtils.CURRENT_PAGE_ID = "131";
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsUtils.LAST_PAGE_ID = "131";
    }

    /**
     * 退出确认弹框
     */
    public void showComfirmDialog(){
        // Each call creates a new dialog and stores it in the field so onDestroy can dismiss it.
        // Both buttons only dismiss it, which leaves the user on this page.
        dialog = new DialogChangePlaceComfirm(this, "提示", "亲，不要跑丢了哦！\n请选择您要进入的城市站点...", "好", false, true, "取消");
        dialog.SetOnSuccessListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialog.dismiss();
            }
        });
        dialog.SetOnCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void getAppchannelList() {
        ArrayMap<String, String> requestParams = new ArrayMap<>();
        // Sends equipment_type "1", old_version "1" and the app channel name; the answer goes to
        // appChannelListener.
        requestParams.put("equipment_type", "1");
        requestParams.put("old_version", "1");
        requestParams.put("channel", Utils.getChannelName(mContext));
        AppChanneListApi appChanneListApi = new AppChanneListApi(appChannelListener, this);
        appChanneListApi.setRequestParams(requestParams);
        HttpManager.getInstance().doHttpDeal(appChanneListApi);

    }

    protected void cancelWaittingDialog() {
        try {
            // Cancels only a dialog that is showing; any exception is printed rather than thrown.
            if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                mWaitingDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void showWaitingDialog() {
        showWaitingDialog("加载中...");
    }

    protected void showWaitingDialog(String message) {
        try {
            // Utils gets the current dialog and returns the one to keep in mWaitingDialog; touches
            // outside it do not close it.
            mWaitingDialog = Utils.showWaitingDialog(this.mContext, mWaitingDialog, message);
            mWaitingDialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
