/*
 * Lets the user pick a region by typing a query. Each text change or IME search action is
 * classified by regex and posted as a message to SearchHandler, which looks the query up in region
 * data loaded once in initData and refreshes LocationSearchAdapter and the empty-state
 * LoadingView. Tapping a result while the network is available stores the region through
 * DBManager, notifies others via EventBus and a broadcast, sets RESULT_OK, and then either opens
 * the subscribe page or finishes; without network a dialog offers the system settings. Entry and
 * back navigation run view animations from attributes that launcherForResult packs into the
 * intent.
 */
package com.mivonor.BendiToutiao.rebuild.module.location;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.eventbus.MessageNoDataEvent.ChangePlace;
import com.mivonor.BendiToutiao.rebuild.BaseActivity;
import com.mivonor.BendiToutiao.rebuild.adapter.BaseMultiItemTypeAdapter;
import com.mivonor.BendiToutiao.rebuild.adapter.BaseViewHolder;
import com.mivonor.BendiToutiao.rebuild.adapter.abs.AbstractRecyclerAdapter;
import com.mivonor.BendiToutiao.rebuild.module.interest.SubscribeActivity;
import com.mivonor.BendiToutiao.rebuild.module.location.manager.EasyTransitionManager;
import com.mivonor.BendiToutiao.rebuild.module.location.manager.LocationDialogManager;
import com.mivonor.BendiToutiao.rebuild.module.location.manager.LocationSwitchManager;
import com.mivonor.BendiToutiao.rebuild.module.location.model.LocationSwitchModel.DownLoadModel;
import com.mivonor.BendiToutiao.rebuild.module.location.model.LocationSwitchModel.SearchItemModel;
import com.mivonor.BendiToutiao.rebuild.utils.NetworkUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.rebuild.widget.LoadingView;
import com.common.androidlib.utils.keyboard.KeyBoardUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class LocationSearchActivity extends BaseActivity
{
    /**
     * Message what codes produced by sendSearchHandler; SearchHandler searches only for
     * InputTypeChinese and InputTypeLetter, so InputTypeError always ends with an empty list.
     */
    private static final int InputTypeChinese = 1;
    private static final int InputTypeLetter = 0;
    private static final int InputTypeError = 2;

    /**
     * Carried in Message.arg1 to tell an IME search action from a plain text change; only a search
     * action may reveal the empty-state view.
     */
    private static final int SearchClickFalse = 0;
    private static final int SearchClickTrue = 1;

    /**
     * All three patterns are used with matches(), so each must cover the whole trimmed query. The
     * Chinese range is the basic CJK unified ideographs block; the number pattern also matches the
     * empty string.
     */
    private final Pattern TypeLetterPattern = Pattern.compile("[a-zA-Z]+");
    private final Pattern TypeChinesePattern = Pattern.compile("[\u4E00-\u9FA5]+");
    private final Pattern TypeNumberPattern = Pattern.compile("[0-9]*+");

    /**
     * Set from the InnerType extra in onCreate and read in the item click to pick the page shown
     * after a region is chosen.
     */
    private int mInnerType;
    private EditText mEtSearch;
    private LoadingView mLoadingView;
    private LocationDialogManager mDialogManager;
    private SearchHandler mSearchHandler;
    /**
     * Built once in initData from the downloaded region list; SearchHandler looks up the
     * lowercased letter query as an exact key. Stays null when no download model is available, so
     * letter searches then find nothing.
     */
    private Map<String, List<SearchItemModel>> mEnglishSearchModelMap;
    /**
     * Null when genDownLoadModel returns nothing; both search paths check it before use.
     */
    private DownLoadModel mDownLoadModel;
    private LocationSearchAdapter mSearchAdapter;

    /**
     * @param innerType  需要进行跳转的location， 如果innerType = 1，需要跳转到订阅页
     */
    public static void launcherForResult(Activity activity, int requestCode, int innerType, View... views)
    {
        Intent intent = new Intent(activity, LocationSearchActivity.class);

        // enter and exit read this same key, so they only get view attributes when the activity is
        // started through this method.
        intent.putParcelableArrayListExtra("easy_transition_options", EasyTransitionManager.genViewAttrs(views));

        intent.putExtra("InnerType", innerType);

        activity.startActivityForResult(intent, requestCode);
        // Zero resources turn off the system window transition, leaving the view animation run by
        // enter as the visible one.
        activity.overridePendingTransition(0, 0);
    }

    private static void enter(final Activity activity, long duration, TimeInterpolator interpolator,
                              Animator.AnimatorListener animatorListener)
    {
        // Reads back the attributes packed by launcherForResult; the listener passed in fires when
        // the entry animation ends.
        ArrayList<EasyTransitionManager.ViewAttrs> attrs = activity.getIntent().getParcelableArrayListExtra("easy_transition_options");

        EasyTransitionManager.runEnterAnimation(activity, attrs, duration, interpolator, animatorListener);
    }

    private static boolean exit(Activity activity, long duration, TimeInterpolator interpolator,
                                Animator.AnimatorListener animatorListener)
    {
        ArrayList<EasyTransitionManager.ViewAttrs> attrs = activity.getIntent().getParcelableArrayListExtra("easy_transition_options");

        // The returned flag tells onBackPressed whether an exit animation took over; false makes
        // it fall back to the default back handling.
        return EasyTransitionManager.runExitAnimation(activity, attrs, duration, interpolator, animatorListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_location_search);

        // Marks this page as current for statistics and records a load event; the same id is set
        // again in onResume and onPause.
        StatisticsUtils.CURRENT_PAGE_ID = "103";
        sendStatisticsData("load", "", "", "");

        mInnerType = LocationSwitchActivity.InnerTypeOfWelcome;

        Intent enterIntent = getIntent();

        if (enterIntent != null)
        {
            // The value stays InnerTypeOfWelcome when the extra is absent.
            mInnerType = enterIntent.getIntExtra("InnerType", LocationSwitchActivity.InnerTypeOfWelcome);
        }

        // Starts as cancelled so that leaving by cancel, back, or any path other than a successful
        // item click reports RESULT_CANCELED; only onItemClick replaces it with RESULT_OK.
        setResult(Activity.RESULT_CANCELED);

        // initView wires the text and editor listeners that post to mSearchHandler, and initData
        // creates that handler; both run here before the user can type.
        initView();

        initData();
    }

    /**
     * 初始化view
     */
    private void initView()
    {
        // 入场动画
        enter(this, 300L, new DecelerateInterpolator(), new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);

                // The divider and soft keyboard appear only after the entry animation ends;
                // onBackPressed hides the divider again before the exit animation.
                findViewById(R.id.location_search_divide).setVisibility(View.VISIBLE);
                KeyBoardUtil.showSoftInput(LocationSearchActivity.this);
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.location_search_recycler);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        mSearchAdapter = new LocationSearchAdapter();

        recyclerView.setAdapter(mSearchAdapter);

        mLoadingView = (LoadingView) findViewById(R.id.location_search_loading);
        // Configured once as the empty-result placeholder and kept invisible until SearchHandler
        // decides a search action found nothing.
        mLoadingView.loadEmpty(R.drawable.loading_view_search_empty, getResources().getString(R.string.location_switch_search_empty));

        mLoadingView.setVisibility(View.INVISIBLE);

        mDialogManager = new LocationDialogManager(this);

        mEtSearch = (EditText) findViewById(R.id.location_search_et);

        mEtSearch.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Every keystroke posts a live search with the trimmed text, including an empty
                // string, which classifies as InputTypeError and clears the list.
                String txt = s.toString().trim();

                sendSearchHandler(txt, false);
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        initViewClick();
    }

    /**
     * 初始化View的点击
     */
    private void initViewClick()
    {
        findViewById(R.id.location_search_cancel).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendStatisticsData("click", "取消", "", "");
                finish();
            }
        });

        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // An empty query returns true, consuming the action without searching. A real
                // query is posted with the click flag set and the keyboard is closed, and
                // returning false lets the editor's default handling run.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    String content = v.getText().toString().trim();

                    LocationSwitchManager.v("EditorActionListener", "doSearch content = " + content);

                    if (TextUtils.isEmpty(content))
                    {
                        return true;
                    }

                    sendSearchHandler(content, true);

                    KeyBoardUtil.closeSoftInput(LocationSearchActivity.this);

                    return false;
                }

                return false;
            }
        });

        mSearchAdapter.setOnRecyclerItemClickListener(new BaseMultiItemTypeAdapter.OnItemClickListener<SearchItemModel>()
        {
            @Override
            public void onItemClick(SearchItemModel searchItemModel, BaseViewHolder viewHolder, int position)
            {
                // Logs the tapped region with the last query the handler processed, not the
                // current edit text, since getContentStr returns the value stored by
                // handleMessage.
                sendStatisticsData("click", "", searchItemModel.getRegion_id(),mSearchHandler.getContentStr());

                LocationSwitchManager.v("Search ItemClick", "letter = " + searchItemModel.getName());


                // Without network the selection is not saved, and the dialog branch below leaves
                // the result as cancelled.
                if (NetworkUtils.isNetworkAvailable(LocationSearchActivity.this))
                {
                    setResult(Activity.RESULT_OK);
                    // Region id, region name and parent name are written before the EventBus post,
                    // broadcast and upload calls, so anything those trigger runs after the new
                    // values are stored.
                    DBManager.getInstance().setRegionId(searchItemModel.getRegion_id());
                    DBManager.getInstance().setRegionName(searchItemModel.getName());
                    DBManager.getInstance().setCityName(searchItemModel.getParent_name());

                    // 通知频道方面地域更新了
                    EventBus.getDefault().post(new ChangePlace());

                    LocationSwitchManager.sendBroadCast(LocationSearchActivity.this);

                    LocationSwitchManager.uploadRegionIdForUmeng();

                    // InnerTypeOfWelcome (also the default) continues to the subscribe page; any
                    // other value just returns to the caller.
                    if (mInnerType == LocationSwitchActivity.InnerTypeOfWelcome)
                    {
                        SubscribeActivity.launcher(LocationSearchActivity.this, SubscribeActivity.InnerTypeOfWelcome);
                        finish();
                    }
                    else
                    {
                        finish();
                    }
                }
                else
                {
                    // The listeners are set again on every offline tap; negative only dismisses,
                    // positive dismisses and opens the system settings screen.
                    mDialogManager.setCanceledOnTouchOutside(false);

                    mDialogManager.setOnNegativeClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            mDialogManager.dismiss();
                        }
                    });

                    mDialogManager.setOnPositiveClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            mDialogManager.dismiss();

                            startActivity(new Intent(Settings.ACTION_SETTINGS));
                        }
                    });

                    mDialogManager.show();
                }
            }
        });
    }

    private void initData()
    {
        // The region list is loaded once per activity and the letter index is derived from it
        // here, so both stay fixed while the page is open.
        mDownLoadModel = LocationSwitchManager.genDownLoadModel(this);

        if (mDownLoadModel != null)
        {
            mEnglishSearchModelMap = LocationSwitchManager.download2EnglishSearchModel(mDownLoadModel.getRegion_list());
        }

        mSearchHandler = new SearchHandler();
    }

    /**
     * Classifies the query by applying the three patterns in order, later matches overriding
     * earlier ones. For example, "Abc" matches the letter pattern and is posted lowercased as
     * "abc" with InputTypeLetter, while "ab1" and "123" end as InputTypeError. An all-Chinese
     * query gets InputTypeChinese. An empty query fails the first two patterns and matches the
     * number pattern, giving InputTypeError.
     */
    private void sendSearchHandler(String content, boolean isSearchClick)
    {
        int inputType;

        Matcher matcher = TypeLetterPattern.matcher(content);

        if (matcher.matches())
        {
            inputType = InputTypeLetter;

            content = content.toLowerCase();
        }
        else
        {
            inputType = InputTypeError;
        }

        if (TypeChinesePattern.matcher(content).matches())
        {
            inputType = InputTypeChinese;
        }

        if (TypeNumberPattern.matcher(content).matches())
        {
            inputType = InputTypeError;
        }

        int i = isSearchClick ? SearchClickTrue : SearchClickFalse;

        // arg1 carries the click flag and obj the possibly lowercased query; the message is
        // handled on the looper the handler was created with, the main thread, since initData runs
        // from onCreate.
        mSearchHandler.obtainMessage(inputType, i, 0, content).sendToTarget();
    }


    @Override
    protected void onPause()
    {
        super.onPause();

        StatisticsUtils.CURRENT_PAGE_ID = "103";
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        StatisticsUtils.CURRENT_PAGE_ID = "103";
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Removing pending messages stops queued searches from touching views after destruction.
        if (mSearchHandler != null)
        {
            mSearchHandler.removeCallbacksAndMessages(null);
            mSearchHandler = null;
        }
    }

    @Override
    public void onBackPressed()
    {
        findViewById(R.id.location_search_divide).setVisibility(View.INVISIBLE);

        // The divider is hidden first so it is not shown during the 200 ms exit animation.
        boolean exited = exit(this, 200L, new DecelerateInterpolator(), null);

        if (!exited)
        {
            super.onBackPressed();
        }
    }

    /**
     * Binds each SearchItemModel's name and parent name into item_location_switch and forwards
     * taps on the decor view to the listener set in initViewClick.
     */
    private class LocationSearchAdapter extends AbstractRecyclerAdapter<SearchItemModel>
    {
        private BaseMultiItemTypeAdapter.OnItemClickListener<SearchItemModel> onRecyclerItemClickListener;

        private void setOnRecyclerItemClickListener(BaseMultiItemTypeAdapter.OnItemClickListener<SearchItemModel> onRecyclerItemClickListener)
        {
            this.onRecyclerItemClickListener = onRecyclerItemClickListener;
        }

        @Override
        public int getItemRes()
        {
            return R.layout.item_location_switch;
        }

        @Override
        public void onBindViewHolder(final BaseViewHolder holder, final int position)
        {
            holder.setText(R.id.item_location_switch_title, mList.get(position).getName());
            holder.setText(R.id.item_location_switch_sub, mList.get(position).getParent_name());

            // The click reads the adapter's list at click time using the position captured at bind
            // time; the null check ignores taps made before a listener is registered.
            holder.setOnClickListener(R.id.item_location_switch_decor, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (onRecyclerItemClickListener != null)
                    {
                        onRecyclerItemClickListener.onItemClick(mList.get(position), holder, position);
                    }
                }
            });
        }
    }

    /**
     * Runs each posted query against the region data and refreshes the list; contentStr keeps the
     * most recent query for the click statistics.
     */
    private class SearchHandler extends Handler
    {
        String contentStr;

        @Override
        public void handleMessage(Message msg)
        {
            contentStr = (String) msg.obj;

            LocationSwitchManager.v("Search Handler", "contentStr = " + contentStr + ", what = " + msg.what);

            long time = System.currentTimeMillis();

            List<SearchItemModel> result = null;

            // Only the Chinese and letter types search. Chinese runs searchForChinese over the
            // full region list on every message. Letters are a single map lookup on the exact
            // query, so a partial word that is not a key finds nothing.
            switch (msg.what)
            {
                case InputTypeChinese:
                    if (mDownLoadModel != null)
                    {
                        result = LocationSwitchManager.searchForChinese(contentStr, mDownLoadModel.getRegion_list());
                    }

                    break;
                case InputTypeLetter:
                    if (mEnglishSearchModelMap != null)
                    {
                        result = mEnglishSearchModelMap.get(contentStr);
                    }

                    break;
            }

            // A null or empty result always clears the list. The placeholder shows only for a
            // non-empty search action, so typing that finds nothing leaves a blank list while
            // pressing search shows the empty state; for example, searching "123" shows it.
            if (result == null || result.size() == 0)
            {
                if (msg.arg1 == SearchClickTrue && !TextUtils.isEmpty(contentStr))
                {
                    mLoadingView.setVisibility(View.VISIBLE);
                }
                else
                {
                    mLoadingView.setVisibility(View.INVISIBLE);
                }

                mSearchAdapter.setDataList(new ArrayList<SearchItemModel>());
            }
            else
            {
                mLoadingView.setVisibility(View.INVISIBLE);
                mSearchAdapter.setDataList(result);
            }

            // Logs how long the lookup and list update took, in milliseconds.
            LocationSwitchManager.v("Search Handler", "diffTime = " + (System.currentTimeMillis() - time));
        }

        private String getContentStr()
        {
            return contentStr;
        }
    }

    /**
     * Builds one event map with the action, label, region id and query plus mPvId inherited from
     * BaseActivity, and passes it to StatisticsUtils; callers pass empty strings for fields that
     * do not apply.
     */
    public void sendStatisticsData(String actionMode, String targetlabel, String regionid, String input)
    {
        Map<String, String> dotMap = new ArrayMap<String, String>();
        dotMap.put("ac", actionMode);
        dotMap.put("targetlabel", targetlabel);
        dotMap.put("pvid", mPvId);
        dotMap.put("regionid", regionid);
        dotMap.put("input", input);
        StatisticsUtils.sendStatisticsData(dotMap);
    }
}
