/*
 * Runs a four-page search screen: a keyword field and cancel button on top, and a TabLayout linked
 * to a ViewPager whose pages are local news, national news, local circle and user search layouts.
 * Page index and search type are mapped both ways, and doSearch, getOldSearchKey and isDataEmpty
 * use the type to pick the matching layout. Shared state is mSearchKey, which is set only when the
 * keyboard search action submits non-empty text, and mCurrentPosition, which onPageSelected keeps
 * current. Changing pages repeats the search on the new page only when that page's own last key
 * differs or it holds no data. onCreate must compute mCurrentPosition before initView, because
 * initView selects that tab.
 */
package com.mivonor.BendiToutiao.rebuild.module.mainsearch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.rebuild.BaseActivity;
import com.mivonor.BendiToutiao.rebuild.adapter.BaseMultiItemTypeAdapter;
import com.mivonor.BendiToutiao.rebuild.adapter.BaseViewHolder;
import com.mivonor.BendiToutiao.rebuild.module.home.manager.HomeLauncherManager;
import com.mivonor.BendiToutiao.rebuild.module.mainsearch.layout.SearchCircleLocalLayout;
import com.mivonor.BendiToutiao.rebuild.module.mainsearch.layout.SearchNewsCountryLayout;
import com.mivonor.BendiToutiao.rebuild.module.mainsearch.layout.SearchNewsLocalLayout;
import com.mivonor.BendiToutiao.rebuild.module.mainsearch.layout.SearchUserLayout;
import com.mivonor.BendiToutiao.rebuild.module.mainsearch.manager.MainSearchManager;
import com.mivonor.BendiToutiao.rebuild.module.mainsearch.model.MainSearchNewsModel;
import com.mivonor.BendiToutiao.rebuild.module.mainsearch.model.MainSearchUserModel;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.ui.activity.CircleDetailActivity;
import com.mivonor.BendiToutiao.ui.activity.PersonalHomepageActivity;
import com.common.androidlib.utils.keyboard.KeyBoardUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Extends BaseActivity, which supplies setSwipeBackEnable and the mPvId field sent with every
 * statistics event.
 */
public class MainSearchActivity extends BaseActivity {

    /**
     * 是否是debug模式
     */
    private static final boolean isDebug = true;

    /**
     * log输出
     *
     * @param position
     * @param msg
     */
    public static void v(String position, String msg) {
        // isDebug is a compile-time constant true, so every call logs at info level under one tag,
        // formatted as "position: msg".
        if (isDebug) {
            Log.i("xxx-MainSearch", position + ": " + msg);
        }
    }

    /**
     * 页面标题的最大个数
     */
    private static final int TAB_MAX_COUNT = 4;

    /**
     * 当前页面的位置
     */
    private int mCurrentPosition;

    /**
     * 是否是第一次切换tab
     */
    private boolean mIsFirstChangeTab;

    /**
     * 搜索输入框
     */
    private EditText mEtSearch;
    /**
     * 取消
     */
    private TextView mTvSearch;

    /**
     * 本地新闻搜索页面
     */
    private SearchNewsLocalLayout mSearchNewsLocalLayout;

    /**
     * 全国新闻搜索页面
     */
    private SearchNewsCountryLayout mSearchNewsCountryLayout;

    /**
     * 同城圈子搜索页面
     */
    private SearchCircleLocalLayout mSearchCircleLocalLayout;

    /**
     * 用户搜索页面
     */
    private SearchUserLayout mSearchUserLayout;

    /**
     * 用来存放搜索的关键词
     */
    private String mSearchKey;

    /**
     * 搜索类型的key
     */
    private static final String KEY_INNER_TYPE = "SearchInnerType";

    /**
     * 启动主搜索页面的方法
     *
     * @param context
     * @param innerTypeOfSearch
     */
    public static void launcher(Context context, int innerTypeOfSearch) {
        // A null context starts nothing.
        if (context != null) {
            Intent intent = new Intent(context, MainSearchActivity.class);
            intent.putExtra(KEY_INNER_TYPE, innerTypeOfSearch);
            // Starting an activity from a non-Activity context, such as an application or service
            // context, requires FLAG_ACTIVITY_NEW_TASK on Android.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_search);

        // Local news is also the type used when there is no intent at all.
        int searchType = MainSearchManager.TYPE_NEWS_LOCAL;
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra means the local news page.
            searchType = intent.getIntExtra(KEY_INNER_TYPE, MainSearchManager.TYPE_NEWS_LOCAL);
        }
        // Any type not matched in getCurrentPositionByType falls back to page 0.
        mCurrentPosition = getCurrentPositionByType(searchType);
        // The first page-selected callback can come from the tab selection done in initView rather
        // than from the user. This flag makes that first callback send no click event.
        mIsFirstChangeTab = true;

        // initView must run first: it creates mEtSearch, which initData needs in order to open the
        // keyboard.
        initView();
        initData();

        // The same page id is assigned again in onResume. The load event carries an empty label
        // and an empty target id.
        StatisticsUtils.CURRENT_PAGE_ID = "143";
        sendStatisticsData("load", "", "");
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // 设置swipebackEnable
        setSwipeBackEnable(false);

        // 搜索相关
        mEtSearch = (EditText) findViewById(R.id.main_search_et);
        // This view is the cancel button; its click closes the keyboard and finishes the activity.
        mTvSearch = (TextView) findViewById(R.id.main_search_cancel);

        // 本地新闻搜索页面
        mSearchNewsLocalLayout = new SearchNewsLocalLayout(this);
        // 全国新闻搜索页面
        mSearchNewsCountryLayout = new SearchNewsCountryLayout(this);
        // 同城圈子
        mSearchCircleLocalLayout = new SearchCircleLocalLayout(this);
        // 用户
        mSearchUserLayout = new SearchUserLayout(this);

        // 初始化中间的内容区域
        TabLayout tabLayout = (TabLayout) findViewById(R.id.main_search_tab);
        // Tab的文字颜色选择器,设置指示器的颜色
        tabLayout.setTabTextColors(ContextCompat.getColor(this, R.color.news_main_text_read_color),
                ContextCompat.getColor(this, R.color.btn_red_color));
        // The first color is for unselected tab text and the second for the selected tab; the
        // indicator uses the selected color.
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.btn_red_color));
        // 设置tab的显示模式
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // 设置tab的对齐方式
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        // 获取viewpager对象
        SearchPagerAdapter mSearchPageAdapter = new SearchPagerAdapter();
        // A limit of 4 covers the 3 pages besides the current one, so destroyItem is not reached
        // by swiping. Each layout also stays referenced by its field, so its results and last key
        // survive tab changes.
        ViewPager mViewPager = (ViewPager) findViewById(R.id.main_search_view_pager);
        // 设置缓存的页面个数
        mViewPager.setOffscreenPageLimit(TAB_MAX_COUNT);
        // 设置页面适配器
        mViewPager.setAdapter(mSearchPageAdapter);
        // 设置页面变化监听器
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Example: the user searches "abc" on page 0, then swipes to page 1, whose layout
                // has no key yet. The keys differ, so page 1 searches "abc". Swiping back to page
                // 0 finds an equal key and non-empty data, so nothing is searched. While
                // mSearchKey is still null, no page ever searches.
                mCurrentPosition = position;

                int type = getTypeByCurrentPosition(mCurrentPosition);
                String curOldKey = getOldSearchKey(type);
                // 是否需要重新搜索，只有当切换过程中搜索文字变了或者是该页面中的数据为空的时候采用重新搜索
                boolean isRefreshSearch = !TextUtils.isEmpty(mSearchKey)
                        && (isDataEmpty(type) || !mSearchKey.equals(curOldKey));
                v("onPageSelected", "position = " + position
                        + ", isRefreshSearch = " + isRefreshSearch + ", mSearchKey = " + mSearchKey + ", type = " + type);
                if (isRefreshSearch) {
                    // 搜索
                    doSearch(type, mSearchKey);
                }

                // Later tab changes send a click event labelled with the tab title and carrying
                // the current key.
                if (!mIsFirstChangeTab) {
                    //第一次切换Tab不需要发埋点
                    sendStatisticsData("click", getTitleNameByType(type), mSearchKey);
                }
                mIsFirstChangeTab = false;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // 关联起来
        tabLayout.setupWithViewPager(mViewPager);
        // 设置所有的页面和标题
        String[] tabTitleArr = new String[]{
                getString(R.string.main_search_tab_news_local),
                getString(R.string.main_search_tab_news_country),
                getString(R.string.main_search_tab_circle_local),
                getString(R.string.main_search_tab_user)
        };
        View[] viewArr = new View[]{
                mSearchNewsLocalLayout,
                mSearchNewsCountryLayout,
                mSearchCircleLocalLayout,
                mSearchUserLayout
        };
        // The array order fixes the page indexes and must match getTypeByCurrentPosition and
        // getCurrentPositionByType. The titles are matched to the views by the same index.
        mSearchPageAdapter.setViews(viewArr, tabTitleArr);

        // 设置当前值
        try {
            // setupWithViewPager linked the tabs to the pager, so selecting this tab moves the
            // ViewPager to mCurrentPosition. Any exception here is only printed, and the pager
            // stays where it is.
            tabLayout.getTabAt(mCurrentPosition).select();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 初始化事件点击
        initViewClick();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // 打开键盘
        KeyBoardUtil.openKeybord(mEtSearch, this);

    }

    /**
     * 初始化事件点击
     */
    private void initViewClick() {
        // 搜索框点击
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled; other actions fall through to return
                // false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 搜索
                    String content = v.getText().toString().trim();
                    v("onEditorAction", "doSearch content = " + content);
                    // Blank or whitespace-only input consumes the action and leaves the previous
                    // mSearchKey and results untouched.
                    if (TextUtils.isEmpty(content)) {
                        return true;
                    }
                    // Storing the key here is what later tab switches compare each page's own key
                    // against.
                    mSearchKey = content;

                    int type = getTypeByCurrentPosition(mCurrentPosition);
                    doSearch(type, mSearchKey);

                    // 搜索之后需要关闭键盘
                    KeyBoardUtil.closeKeybord(mEtSearch, MainSearchActivity.this);
                }
                // Returning false lets the framework's default editor-action handling run too,
                // including after a search.
                return false;
            }
        });

        // 取消搜索
        mTvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is closed before finishing so it does not linger over the previous
                // screen.
                KeyBoardUtil.closeKeybord(mEtSearch, MainSearchActivity.this);
                finish();
            }
        });

        // 本地新闻的点击事件
        mSearchNewsLocalLayout.setOnItemClickListener(new BaseMultiItemTypeAdapter.OnItemClickListener<MainSearchNewsModel.NewsItemModel>() {
            @Override
            public void onItemClick(MainSearchNewsModel.NewsItemModel itemModel, BaseViewHolder holder, int position) {
                // 启动新闻详情页
                // TODO: 需要关闭搜索页面吗？
                HomeLauncherManager.newsItemLauncher(MainSearchActivity.this, itemModel);
                // The news id is sent as the target id, labelled with the local news tab title; no
                // event is sent for a null item.
                if (itemModel != null) {
                    sendStatisticsData("listclick", getString(R.string.main_search_tab_news_local), itemModel.getNews_id());
                }
            }
        });

        // 全国新闻的点击事件
        mSearchNewsCountryLayout.setOnItemClickListener(new BaseMultiItemTypeAdapter.OnItemClickListener<MainSearchNewsModel.NewsItemModel>() {
            @Override
            public void onItemClick(MainSearchNewsModel.NewsItemModel itemModel, BaseViewHolder holder, int position) {
                // 启动新闻详情页
                // TODO: 需要关闭搜索页面吗？
                HomeLauncherManager.newsItemLauncher(MainSearchActivity.this, itemModel);
                // Same as the local news handler, but the event is labelled with the national news
                // tab title.
                if (itemModel != null) {
                    sendStatisticsData("listclick", getString(R.string.main_search_tab_news_country), itemModel.getNews_id());
                }
            }
        });

        // 同城圈子的点击事件
        mSearchCircleLocalLayout.setOnItemClickListener(new SearchCircleLocalLayout.OnSearchCircleItemClickListener() {
            // An avatar click opens the profile of that uid and sends no statistics event.
            @Override
            public void onAvatarClick(String uid) {
                PersonalHomepageActivity.launcher(MainSearchActivity.this, uid);
            }

            @Override
            public void onContentClick(String contentId) {
                // The content id is used both to open the circle detail and as the statistics
                // target id.
                CircleDetailActivity.launch(MainSearchActivity.this, contentId);
                sendStatisticsData("listclick", getString(R.string.main_search_tab_circle_local), contentId);
            }
        });

        // 用户搜索的点击事件
        mSearchUserLayout.setOnItemClickListener(new BaseMultiItemTypeAdapter.OnItemClickListener<MainSearchUserModel.UserItemModel>() {
            @Override
            public void onItemClick(MainSearchUserModel.UserItemModel itemModel, BaseViewHolder holder, int position) {
                // The same uid opens the profile and is sent as the statistics target id.
                PersonalHomepageActivity.launcher(MainSearchActivity.this, itemModel.getUid());
                sendStatisticsData("listclick", getString(R.string.main_search_tab_user), itemModel.getUid());
            }
        });
    }

    /**
     * 根据page的位置获取搜索类型
     *
     * @param position
     * @return
     */
    private int getTypeByCurrentPosition(int position) {
        // Positions outside 0 to 3 give TYPE_ERROR. The default branch of each type switch in this
        // class ignores TYPE_ERROR.
        int type = MainSearchManager.TYPE_ERROR;
        switch (position) {
            case 0:
                type = MainSearchManager.TYPE_NEWS_LOCAL;
                break;
            case 1:
                type = MainSearchManager.TYPE_NEWS_COUNTRY;
                break;
            case 2:
                type = MainSearchManager.TYPE_CIRCLE_LOCAL;
                break;
            case 3:
                type = MainSearchManager.TYPE_USER;
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * 根据type获取page位置
     *
     * @param type
     * @return
     */
    private int getCurrentPositionByType(int type) {
        // Unknown types map to page 0, so the screen always opens on a valid page.
        int currentPosition = 0;
        switch (type) {
            case MainSearchManager.TYPE_NEWS_LOCAL:
                currentPosition = 0;
                break;
            case MainSearchManager.TYPE_NEWS_COUNTRY:
                currentPosition = 1;
                break;
            case MainSearchManager.TYPE_CIRCLE_LOCAL:
                currentPosition = 2;
                break;
            case MainSearchManager.TYPE_USER:
                currentPosition = 3;
                break;
            default:
                break;
        }
        return currentPosition;
    }

    /**
     * 输入框输入完点击确认按钮进行搜索或者切换页面时候搜索
     *
     * @param type      当前搜索的类型
     * @param searchKey 要搜索的文字
     */
    private void doSearch(int type, String searchKey) {
        // The search goes only to the layout of the given type; the other pages keep their old
        // results until they are selected.
        switch (type) {
            case MainSearchManager.TYPE_NEWS_LOCAL:
                mSearchNewsLocalLayout.doSearch(searchKey);
                break;
            case MainSearchManager.TYPE_NEWS_COUNTRY:
                mSearchNewsCountryLayout.doSearch(searchKey);
                break;
            case MainSearchManager.TYPE_CIRCLE_LOCAL:
                mSearchCircleLocalLayout.doSearch(searchKey);
                break;
            case MainSearchManager.TYPE_USER:
                mSearchUserLayout.doSearch(searchKey);
                break;
            default:
                break;
        }
    }

    /**
     * 获取相应的page上次搜索的关键词
     *
     * @param type
     * @return
     */
    private String getOldSearchKey(int type) {
        // Returns null for an unknown type; otherwise it returns whatever key that layout last
        // recorded.
        String key = null;
        switch (type) {
            case MainSearchManager.TYPE_NEWS_LOCAL:
                key = mSearchNewsLocalLayout.getSearchKey();
                break;
            case MainSearchManager.TYPE_NEWS_COUNTRY:
                key = mSearchNewsCountryLayout.getSearchKey();
                break;
            case MainSearchManager.TYPE_CIRCLE_LOCAL:
                key = mSearchCircleLocalLayout.getSearchKey();
                break;
            case MainSearchManager.TYPE_USER:
                key = mSearchUserLayout.getSearchKey();
                break;
            default:
                break;
        }
        return key;
    }

    /**
     * 搜索页面是否为空
     *
     * @param type
     * @return
     */
    private boolean isDataEmpty(int type) {
        // Starts as true, so an unknown type counts as having no data.
        boolean isEmpty = true;
        switch (type) {
            case MainSearchManager.TYPE_NEWS_LOCAL:
                isEmpty = mSearchNewsLocalLayout.isDataEmpty();
                break;
            case MainSearchManager.TYPE_NEWS_COUNTRY:
                isEmpty = mSearchNewsCountryLayout.isDataEmpty();
                break;
            case MainSearchManager.TYPE_CIRCLE_LOCAL:
                isEmpty = mSearchCircleLocalLayout.isDataEmpty();
                break;
            case MainSearchManager.TYPE_USER:
                isEmpty = mSearchUserLayout.isDataEmpty();
                break;
            default:
                break;
        }
        return isEmpty;
    }

    /**
     * viewPager的适配器
     */
    private class SearchPagerAdapter extends PagerAdapter {
        /**
         * Both lists start empty, so the pager reports zero pages until setViews fills them.
         */
        private List<View> viewList;
        private List<String> titleList;

        private SearchPagerAdapter() {
            super();
            viewList = new ArrayList<>();
            titleList = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the page view itself, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same layout instance held in the activity field is added every time. This works
            // because destroyItem removes it first, and a view with a parent cannot be added
            // again.
            View childView = viewList.get(position);
            container.addView(childView);
            return childView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view lets instantiateItem add it again later without a parent conflict.
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }

        /**
         * 设置所有的view
         *
         * @param viewArr
         * @param titleArr
         */
        private void setViews(View[] viewArr, String[] titleArr) {
            // Null arrays or arrays of different lengths are ignored, and the current lists stay.
            // The lists built by Arrays.asList are backed by the given arrays and have a fixed
            // size.
            if (viewArr != null && titleArr != null && viewArr.length == titleArr.length) {
                viewList = Arrays.asList(viewArr);
                titleList = Arrays.asList(titleArr);
                // The pager is notified so it reads the new count and pages.
                notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page id is restored on every resume, since another screen may have changed it while
        // this one was in the background.
        StatisticsUtils.CURRENT_PAGE_ID = "143";
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page id is recorded as the last page when this screen pauses.
        StatisticsUtils.LAST_PAGE_ID = "143";
    }

    /**
     * 发送统计
     *
     * @param action
     * @param targetLabel
     * @param targetId
     */
    private void sendStatisticsData(String action, String targetLabel, String targetId) {
        // Each event sends four string fields: the action, a tab label, a target id and the
        // inherited mPvId. Empty strings are used where there is no label or id.
        Map<String, String> params = new ArrayMap<>();
        params.put("ac", action);
        params.put("targetlabel", targetLabel);
        params.put("tid", targetId);
        params.put("pvid", mPvId);

        StatisticsUtils.sendStatisticsData(params);
    }

    /**
     * 根据搜索类型获取名字
     *
     * @param type
     * @return
     */
    private String getTitleNameByType(int type) {
        // Unknown types give an empty label for the click event.
        String title = "";
        switch (type) {
            case MainSearchManager.TYPE_NEWS_LOCAL:
                title = getString(R.string.main_search_tab_news_local);
                break;
            case MainSearchManager.TYPE_NEWS_COUNTRY:
                title = getString(R.string.main_search_tab_news_country);
                break;
            case MainSearchManager.TYPE_CIRCLE_LOCAL:
                title = getString(R.string.main_search_tab_circle_local);
                break;
            case MainSearchManager.TYPE_USER:
                title = getString(R.string.main_search_tab_user);
                break;
            default:
                break;
        }
        return title;
    }
}
