/*
 * City picker screen. It shows a locally built region list grouped by letter, with a letter side
 * bar, and a header that holds search, the device's located city and the hot cities. onCreate asks
 * for location permission, then builds the views, then loads the local list, whose version is sent
 * to the server so the response can fill the hot cities, then starts locating. The located address
 * is turned into a region id by a server lookup. mGroupKeyArray links the list, the letter title
 * decoration and the side bar. Picking a city stores it through DBManager, posts a change event,
 * broadcasts, and then leaves the screen, or in welcome mode goes on to the subscribe screen.
 */
package com.mivonor.BendiToutiao.rebuild.module.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.eventbus.MessageNoDataEvent;
import com.mivonor.BendiToutiao.rebuild.BaseActivity;
import com.mivonor.BendiToutiao.rebuild.adapter.BaseMultiItemTypeAdapter;
import com.mivonor.BendiToutiao.rebuild.adapter.BaseViewHolder;
import com.mivonor.BendiToutiao.rebuild.adapter.abs.AbstractRecyclerAdapter;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.interest.SubscribeActivity;
import com.mivonor.BendiToutiao.rebuild.module.location.manager.LocationDialogManager;
import com.mivonor.BendiToutiao.rebuild.module.location.manager.LocationSwitchManager;
import com.mivonor.BendiToutiao.rebuild.module.location.model.LocationSwitchModel;
import com.mivonor.BendiToutiao.rebuild.module.location.model.LocationSwitchModel.DownLoadItemModel;
import com.mivonor.BendiToutiao.rebuild.module.location.model.LocationSwitchModel.DownLoadModel;
import com.mivonor.BendiToutiao.rebuild.module.location.model.LocationSwitchModel.HotCityItemModel;
import com.mivonor.BendiToutiao.rebuild.module.location.model.LocationRegionIdModel;
import com.mivonor.BendiToutiao.rebuild.module.location.model.LocationSwitchModel.SearchItemModel;
import com.mivonor.BendiToutiao.rebuild.module.location.view.LetterLinearItemDecoration;
import com.mivonor.BendiToutiao.rebuild.module.location.view.LocationSwitchHeaderView;
import com.mivonor.BendiToutiao.rebuild.module.location.view.SliderBarLayout;
import com.mivonor.BendiToutiao.rebuild.module.location.view.SliderBarView;
import com.mivonor.BendiToutiao.rebuild.utils.NetworkUtils;
import com.mivonor.BendiToutiao.rebuild.utils.PermissionCompatUtil;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.rebuild.utils.ToastUtils;
import com.mivonor.BendiToutiao.rebuild.widget.LoadingView;
import com.mivonor.BendiToutiao.utils.MapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import static com.mivonor.BendiToutiao.rebuild.module.location.manager.LocationSwitchManager.v;

public class LocationSwitchActivity extends BaseActivity {

  /**
   * The welcome type hides the back button, swallows the back key and opens SubscribeActivity
   * after a pick. The home type shows the stored region in the title.
   */
  public static final int InnerTypeOfWelcome = 1;//选择城市
  public static final int InnerTypeOfHome = 2;//首页切换城市

  /**
   * Intent extra read in initView, which falls back to InnerTypeOfWelcome when the extra is
   * missing.
   */
  public static final String KeyOfInnerType = "InnerType";

  /**
   * Extra that enables swipe-back, read with a default of true.
   */
  private final static String KeyOfInnerSwipeBack = "InnerSwipeBack";

  public static final boolean isDebug = true;

  /**
   * Request code for the search screen. A RESULT_OK from it also finishes this screen with
   * RESULT_OK.
   */
  private static final int RequestCodeOfSearch = 1;
  /**
   * Request code used by both permission checks. onRequestPermissionsResult starts locating only
   * for this code and only when the grant check passes.
   */
  private static final int PERMISSION = 1000;

  private LoadingView mLoadingView;
  private LocationSwitchHeaderView mHeaderView;
  private LetterLinearItemDecoration mLetterLinearItemDecoration;
  private LocationAdapter mAdapter;
  private LocationDialogManager mDialogManager;
  private SliderBarLayout mSliderBarLayout;
  /**
   * Maps the data position of the first item in each letter group to that letter. It is built in
   * initLocalData and read by the side bar listener and the title decoration.
   */
  private SparseArray<String> mGroupKeyArray;

  /**
   * Located city, null until a region lookup succeeds. While it is null the located-city click
   * does nothing and a reload retries locating.
   */
  private SearchItemModel mLocationModel;

  private int mInnerType;
  /**
   * Region list version from the local model. It is sent with the first request and with every
   * reload request.
   */
  private int requestVersion;
  /**
   * Set when a jump target lay below the visible range. The scroll listener then does the second
   * scroll step and clears the flag.
   */
  private boolean mIsMove;
  private int mTargetPosition;

  /**
   * Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so the flag is
   * added only in that case.
   */
  public static void launcher(Context context, @IntRange(from = 1, to = 2) int innerType, boolean isSwipeBack) {
    Intent intent = new Intent(context, LocationSwitchActivity.class);
    intent.putExtra(KeyOfInnerType, innerType);
    intent.putExtra(KeyOfInnerSwipeBack, isSwipeBack);
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }

  /**
   * Same extras as launcher, but the caller gets the result and a slide-in animation plays.
   */
  public static void launcherForResult(Activity context, @IntRange(from = 1, to = 2) int innerType, boolean isSwipeBack, int reqCode) {
    Intent intent = new Intent(context, LocationSwitchActivity.class);
    intent.putExtra(KeyOfInnerType, innerType);
    intent.putExtra(KeyOfInnerSwipeBack, isSwipeBack);
    context.startActivityForResult(intent, reqCode);
    context.overridePendingTransition(R.anim.push_right_in, 0);
  }

  /**
   * The result goes to the fragment. getActivity() is used for the animation, so the fragment must
   * be attached.
   */
  public static void launcherForResult(Fragment context, @IntRange(from = 1, to = 2) int innerType, boolean isSwipeBack, int reqCode) {
    Intent intent = new Intent(context.getContext(), LocationSwitchActivity.class);
    intent.putExtra(KeyOfInnerType, innerType);
    intent.putExtra(KeyOfInnerSwipeBack, isSwipeBack);
    context.startActivityForResult(intent, reqCode);
    context.getActivity().overridePendingTransition(R.anim.push_right_in, 0);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_location_switch);
    // The page id is set before the "load" event so that event is tagged with this page.
    StatisticsUtils.CURRENT_PAGE_ID = "102";
    sendStatisticsData("load", "", "");
    PermissionCompatUtil.checkPermission(this, PERMISSION,
        new PermissionCompatUtil.AbstractCheckCallback(),
        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION});
    initView();
    initData();
    doLocation();
  }

  /**
   * Reads the two extras with defaults, sets up back and swipe behaviour for the mode, and builds
   * the list, header, letter decoration and side bar.
   */
  private void initView() {
    mInnerType = InnerTypeOfWelcome;
    boolean isSwipeBack = true;
    Intent enterIntent = getIntent();
    if (enterIntent != null) {
      mInnerType = enterIntent.getIntExtra(KeyOfInnerType, InnerTypeOfWelcome);
      isSwipeBack = enterIntent.getBooleanExtra(KeyOfInnerSwipeBack, true);
    }
    mLoadingView = (LoadingView) findViewById(R.id.location_switch_loading);
    // Offline, the loading view shows its error state over the list. Its reload button later
    // retries.
    if (NetworkUtils.isNetworkAvailable(this)) {
      mLoadingView.setVisibility(View.GONE);
    } else {
      mLoadingView.setVisibility(View.VISIBLE);
      mLoadingView.loadingError();
    }
    if (mInnerType == InnerTypeOfWelcome) {
      findViewById(R.id.location_switch_back).setVisibility(View.GONE);
    } else {
      findViewById(R.id.location_switch_back).setVisibility(View.VISIBLE);
    }
    setSwipeBackEnable(isSwipeBack);

    String regionName = DBManager.getInstance().getRegionName();
    TextView tvTitle = (TextView) findViewById(R.id.location_switch_tv_title);
    // In home mode with a stored name, the title reads "当前地区-" plus that name. Otherwise it shows
    // the generic title.
    if (!TextUtils.isEmpty(regionName) && mInnerType == InnerTypeOfHome) {
      tvTitle.setText(String.format(Locale.CHINA, "当前地区-%s", regionName));
    } else {
      tvTitle.setText("选择城市");
    }

    mDialogManager = new LocationDialogManager(this);
    mHeaderView = new LocationSwitchHeaderView(this);
    RecyclerView recyclerView = (RecyclerView) findViewById(R.id.location_switch_recycler);
    mAdapter = new LocationAdapter();
    mLetterLinearItemDecoration = new LetterLinearItemDecoration(this);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.addItemDecoration(mLetterLinearItemDecoration);
    recyclerView.setAdapter(mAdapter);
    // Completes the two-step jump started by scrollToPositionAsFirst. After scrollToPosition has
    // brought the target into view, the first onScrolled scrolls by that child's top minus the
    // letter title height, so the item sits just under the title. For example, with target 40 and
    // first visible 35, child 5 is used.
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (mIsMove) {
          mIsMove = false;
          int movePosition = mTargetPosition - ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
          if (movePosition >= 0 && movePosition < recyclerView.getChildCount()) {
            recyclerView.scrollBy(0, recyclerView.getChildAt(movePosition)
                .getTop() - mLetterLinearItemDecoration.getTitleHeight());
          }
        }
      }
    });
    // The header sits before the city items, so data positions are shifted by getHeaderCount()
    // when scrolling.
    mAdapter.addHeaderView(mHeaderView);
    mSliderBarLayout = (SliderBarLayout) findViewById(R.id.location_switch_slider_bar);
    mSliderBarLayout.setOnLetterTouchedListener(new SliderBarView.OnLetterTouchedListener() {
      @Override
      public void onTouched(int position, String selected) {
        // Turns a touched letter into its group start. "#" is never a key, so it scrolls to 0, the
        // header. Example: groups A with 3 items and B with 2 give keys 0→A and 3→B, so touching B
        // with one header scrolls to 4.
        int indexOfArray = mGroupKeyArray.indexOfValue(selected);
        v("letterClick", "indexOfArray = " + indexOfArray + ", selected = " + selected);
        if (-1 != indexOfArray && indexOfArray < mGroupKeyArray.size()) {
          position = mGroupKeyArray.keyAt(indexOfArray);
          scrollToPositionAsFirst(recyclerView, position + mAdapter.getHeaderCount());
        } else {
          scrollToPositionAsFirst(recyclerView, 0);
        }
      }
    });
    initViewClick();
  }

  /**
   * The located-city, hot-city and list-item handlers all run the same steps: statistics,
   * saveSelectedCity, ChangePlace event, region upload, broadcast, then finishWithDialog.
   */
  private void initViewClick() {
    mLoadingView.setOnLoadingClickListener(new LoadingView.OnLoadingClickListener() {
      @Override
      public void onReloadClick(View v) {
        // Re-requests the hot cities with the stored version and relocates only if no city was
        // found yet. The loading view is hidden at once, without waiting for the response.
        mLoadingView.loading();
        if (NetworkUtils.isNetworkAvailable(LocationSwitchActivity.this)) {
          doRequestOfInit(requestVersion);
          if (mLocationModel == null) {
            doLocation();
          }
          mLoadingView.setVisibility(View.GONE);
        } else {
          ToastUtils.showToast(R.string.location_switch_network_check);
          mLoadingView.setVisibility(View.VISIBLE);
          mLoadingView.loadingError();
        }
      }

      @Override
      public void onSettingClick(View v) {
        startActivity(new Intent(Settings.ACTION_SETTINGS));
      }
    });
    mHeaderView.setOnSearchClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        sendStatisticsData("click", "搜索城市", "");
        // Search is disabled until onActivityResult turns it back on, so repeated taps cannot open
        // the search screen twice.
        mHeaderView.setSearchClickable(false);
        LocationSearchActivity.launcherForResult(LocationSwitchActivity.this, RequestCodeOfSearch, mInnerType,
            mHeaderView.findViewById(R.id.location_switch_header_search));
      }
    });
    mHeaderView.setOnRelocationClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        v("Relocation Click", "Relocation");
        // doLocation runs right away. If permission is still missing it only shows a toast, and
        // the permission callback starts locating once permission is granted.
        PermissionCompatUtil.checkPermission(LocationSwitchActivity.this, PERMISSION,
            new PermissionCompatUtil.AbstractCheckCallback(),
            new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION});
        doLocation();
      }
    });
    mHeaderView.setOnLocationClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        v("Location Click", "Location");
        // Ignored until a lookup has produced a region id, since there is nothing to save yet.
        if (mLocationModel == null || TextUtils.isEmpty(mLocationModel.getRegion_id())) {
          return;
        }
        sendStatisticsData("click", "定位城市", mLocationModel.getRegion_id());
        saveSelectedCity(mLocationModel.getRegion_id(), mLocationModel.getName(), mLocationModel.getParent_name());
        EventBus.getDefault().post(new MessageNoDataEvent.ChangePlace());
        LocationSwitchManager.uploadRegionIdForUmeng();
        LocationSwitchManager.sendBroadCast(LocationSwitchActivity.this);
        finishWithDialog();
      }
    });
    mHeaderView.setOnRecyclerItemClickListener(new BaseMultiItemTypeAdapter.OnItemClickListener<HotCityItemModel>() {
      @Override
      public void onItemClick(HotCityItemModel hotCityItemModel, BaseViewHolder viewHolder, int position) {
        sendStatisticsData("click", "热门城市", hotCityItemModel.getRegion_id());
        v("HotCity ItemClick", "letter = " + hotCityItemModel.getName());
        saveSelectedCity(hotCityItemModel.getRegion_id(), hotCityItemModel.getName(), hotCityItemModel.getParent_name());
        EventBus.getDefault().post(new MessageNoDataEvent.ChangePlace());
        LocationSwitchManager.uploadRegionIdForUmeng();
        LocationSwitchManager.sendBroadCast(LocationSwitchActivity.this);
        finishWithDialog();
      }
    });
    mAdapter.setOnRecyclerItemClickListener(new BaseMultiItemTypeAdapter.OnItemClickListener<DownLoadItemModel>() {
      @Override
      public void onItemClick(DownLoadItemModel downLoadItemModel, BaseViewHolder viewHolder, int position) {
        sendStatisticsData("click", "字母城市", downLoadItemModel.getRegion_id());
        v("SwitchList ItemClick", "letter = " + downLoadItemModel.getName());
        saveSelectedCity(downLoadItemModel.getRegion_id(), downLoadItemModel.getName(), downLoadItemModel.getParent_name());
        EventBus.getDefault().post(new MessageNoDataEvent.ChangePlace());
        LocationSwitchManager.uploadRegionIdForUmeng();
        LocationSwitchManager.sendBroadCast(LocationSwitchActivity.this);
        finishWithDialog();
      }
    });
    findViewById(R.id.location_switch_back).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

  @Override
  public void onBackPressed() {
    if (mInnerType != InnerTypeOfWelcome) {
      super.onBackPressed();
    }
  }

  /**
   * If genDownLoadModel returns null, nothing is requested and the list stays empty. The request
   * is sent before the list is filled, and its response arrives later.
   */
  private void initData() {
    long current = System.currentTimeMillis();
    DownLoadModel downLoadModel = LocationSwitchManager.genDownLoadModel(this);
    if (downLoadModel != null) {
      requestVersion = downLoadModel.getRegion_list_version();
      doRequestOfInit(requestVersion);
      initLocalData(downLoadModel.getRegion_list());
      v("Switch initData", "total diffTime = " + (System.currentTimeMillis() - current));
    }
  }

  private void doRequestOfInit(int regionVersion) {
    // Only the hot cities from the response are used. On failure nothing happens, and the header
    // keeps its current content.
    LocationSwitchManager.doRequest(this, regionVersion, new JsonCallback<DownLoadModel>() {
      @Override
      public void onResponse(DownLoadModel response) {
        mHeaderView.setData(response.getHot_city());
      }

      @Override
      public void onFailure(int errorCode, String errorMsg) {

      }
    });
  }

  /**
   * Flattens the map into one list in key-set order and builds the side bar letters in the same
   * order with "#" in front for the header. The list therefore follows the map's iteration order.
   */
  private void initLocalData(Map<String, List<DownLoadItemModel>> regionList) {
    Set<String> regionListLetter = regionList.keySet();
    List<String> letterList = new ArrayList<>(regionListLetter);
    letterList.add(0, "#");
    String[] letterArray = letterList.toArray(new String[]{});
    mSliderBarLayout.setLetter(letterArray);
    int groupStart = 0;
    mGroupKeyArray = new SparseArray<>();
    List<DownLoadItemModel> dataList = new ArrayList<>();
    for (String key : regionList.keySet()) {
      // Each key is stored at the running item count. Groups of 3, 2 and 4 items get keys 0, 3 and
      // 5.
      mGroupKeyArray.append(groupStart, key);
      List<DownLoadItemModel> tempModelList = regionList.get(key);
      groupStart += tempModelList.size();
      dataList.addAll(tempModelList);
    }
    mAdapter.setDataList(dataList);
    // The decoration gets the same keys, so a letter title is drawn at each group start.
    mLetterLinearItemDecoration.setKeys(mGroupKeyArray);
  }

  /**
   * Aims to bring an adapter position to the top, below the letter title, and only acts with a
   * LinearLayoutManager.
   */
  private void scrollToPositionAsFirst(RecyclerView recyclerView, int targetPosition) {
    if (recyclerView.getLayoutManager()instanceof LinearLayoutManager){
      LinearLayoutManager manager = (LinearLayoutManager)recyclerView.getLayoutManager();
      int firstVisibleItem = manager.findFirstVisibleItemPosition();
      int lastVisibleItem = manager.findLastVisibleItemPosition();
      // A target at or above the first visible row: scrollToPosition already places it at the top.
      if (targetPosition <= firstVisibleItem) {
        recyclerView.scrollToPosition(targetPosition);
      } else if (targetPosition <= lastVisibleItem) {
        // Children are laid out from the first visible item, so the child index is the target
        // minus firstVisibleItem. Subtracting the title height leaves the item under the sticky
        // letter title.
        int top = recyclerView.getChildAt(targetPosition - firstVisibleItem).getTop() - mLetterLinearItemDecoration.getTitleHeight();
        recyclerView.scrollBy(0, top);
      } else {
        // A target below the view only scrolls into view at the bottom, so the alignment is left
        // to the scroll listener through mIsMove.
        recyclerView.scrollToPosition(targetPosition);
        mIsMove = true;
        mTargetPosition = targetPosition;
      }
    }
  }

  /**
   * Each event carries the action, label, the inherited mPvId and a region id, which is empty for
   * non-city events.
   */
  public void sendStatisticsData(String actionMode, String targetLabel, String regionId) {
    Map<String, String> dotMap = new ArrayMap<>();
    dotMap.put("ac", actionMode);
    dotMap.put("targetlabel", targetLabel);
    dotMap.put("pvid", mPvId);
    dotMap.put("regionid", regionId);
    StatisticsUtils.sendStatisticsData(dotMap);
  }

  @Override
  protected void onResume() {
    super.onResume();
    StatisticsUtils.CURRENT_PAGE_ID = "102";
  }

  @Override
  protected void onPause() {
    super.onPause();
    StatisticsUtils.CURRENT_PAGE_ID = "102";
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case RequestCodeOfSearch:
        // Search is re-enabled whatever the result, including a cancel.
        if (mHeaderView != null) {
          mHeaderView.setSearchClickable(true);
        }
        if (resultCode == Activity.RESULT_OK) {
          // Passes the search screen's success on to this screen's caller.
          setResult(RESULT_OK);
          finish();
        }
        break;
      default:
        break;
    }
  }

  /**
   * Before Android M, permissions are granted at install, so the runtime check is skipped and
   * permission is assumed.
   */
  private void doLocation() {
    boolean isPermission = true;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      isPermission = PermissionCompatUtil.hasPermissionsGranted(LocationSwitchActivity.this,
          new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION});
    }
    // Locating starts only when both permissions are already granted. Otherwise only a toast is
    // shown, and locating starts again once the permission is granted or relocation is tapped.
    if (isPermission) {
      // Shows the loading state in the header until the callback sets a city or null.
      mHeaderView.setLocationLoading();
      MapUtils.mapLocation(this, new MapUtils.LocationListener() {
        @Override
        public void onLocationChanged(final AMapLocation aMapLocation) {
          v("onLocationChanged", "location = " + aMapLocation);
          // On success it records province, city and district, then asks the server for the
          // matching region id. A failed fix, a failed lookup and a null result all end with
          // setLocationCity(null).
          if (null != aMapLocation && aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            final String provinceName = aMapLocation.getProvince();
            final String cityName = aMapLocation.getCity();
            final String regionName = aMapLocation.getDistrict();
            String adCode = aMapLocation.getAdCode();
            LocationSwitchManager.doSaveReportOfLocationInfo(provinceName, cityName, regionName);
            LocationSwitchManager.doRequestOfLocation(provinceName, cityName, regionName, adCode, new JsonCallback<LocationRegionIdModel>() {
              @Override
              public void onResponse(LocationRegionIdModel regionIdModel) {
                if (regionIdModel != null) {
                  // The located model is built from the returned region id with the district and
                  // city names.
                  mLocationModel = new SearchItemModel(regionIdModel.getRegion_id(), regionName, cityName);
                  mHeaderView.setLocationCity(regionName);
                } else {
                  mHeaderView.setLocationCity(null);
                }
              }

              @Override
              public void onFailure(int errorCode, String errorMsg) {
                mHeaderView.setLocationCity(null);
              }
            });
          } else {
            v("onLocationChanged", "location is null or code is not correct");
            mHeaderView.setLocationCity(null);
          }
        }
      });
    } else {
      v("LocationSwitch", "doLocation permission is false");
      Toast.makeText(this, R.string.permission_not_auth, Toast.LENGTH_LONG).show();
    }
  }

  /**
   * setResult comes first, so every later finish path returns RESULT_OK. Region id, name and city
   * name are then stored.
   */
  private void saveSelectedCity(String regionId, String regionName, String cityName) {
    setResult(RESULT_OK);
    DBManager.getInstance().setRegionId(regionId);
    DBManager.getInstance().setRegionName(regionName);
    DBManager.getInstance().setCityName(cityName);
  }

  /**
   * Offline, the dialog is shown instead and the screen stays open. The choice is already saved.
   * Negative only dismisses, and positive also opens system settings.
   */
  private void finishWithDialog() {
    if (!NetworkUtils.isNetworkAvailable(LocationSwitchActivity.this)) {
      mDialogManager.setCanceledOnTouchOutside(false);
      mDialogManager.setOnNegativeClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          mDialogManager.dismiss();
        }
      });
      mDialogManager.setOnPositiveClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          mDialogManager.dismiss();
          startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
      });
      mDialogManager.show();
    } else {
      finishActivity();
    }
  }

  /**
   * Welcome mode goes on to the subscribe screen before finishing. Home mode just finishes.
   */
  private void finishActivity() {
    if (mInnerType == InnerTypeOfWelcome) {
      SubscribeActivity.launcher(this, InnerTypeOfWelcome);
      finish();
    } else {
      finish();
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Locating starts only for this screen's code and when the grant check passes. Any other code
    // also gets the denial toast.
    if (requestCode != PERMISSION || !PermissionCompatUtil.hasPermissionsGranted(grantResults)) {
      Toast.makeText(this, R.string.permission_not_auth, Toast.LENGTH_LONG).show();
    } else {
      doLocation();
    }
  }

  /**
   * Adapter for the flattened city list. Each row shows the name and the parent name, and a tap is
   * forwarded to the listener set from initViewClick.
   */
  private class LocationAdapter extends AbstractRecyclerAdapter<LocationSwitchModel.DownLoadItemModel> {

    private BaseMultiItemTypeAdapter.OnItemClickListener<DownLoadItemModel> onRecyclerItemClickListener;

    private void setOnRecyclerItemClickListener(BaseMultiItemTypeAdapter.OnItemClickListener<DownLoadItemModel> onRecyclerItemClickListener) {
      this.onRecyclerItemClickListener = onRecyclerItemClickListener;
    }

    @Override
    public int getItemRes() {
      return R.layout.item_location_switch;
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
      holder.setText(R.id.item_location_switch_title, mList.get(position).getName());
      holder.setText(R.id.item_location_switch_sub, mList.get(position).getParent_name());
      // The position is captured at bind time, so a click reads whatever mList holds at that index
      // when tapped.
      holder.setOnClickListener(R.id.item_location_switch_decor, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (onRecyclerItemClickListener != null) {
            onRecyclerItemClickListener.onItemClick(mList.get(position), holder, position);
          }
        }
      });
    }
  }
}
