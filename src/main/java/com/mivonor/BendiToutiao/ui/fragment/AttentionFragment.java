/*
 * Shows a list of public accounts, either the current user's own (action query_no) or those
 * matching a keyword or tab search, and opens an account's detail screen on tap. requestData
 * builds form parameters, picks the endpoint and posts. Its callback replaces or extends mEntites,
 * the base class's list, and then redraws through the adapter that getCommonAdapter creates once.
 * The search model sits in a static field, so getInstance, setSearchStr and onCreate each change
 * the value that every instance reads. Pull-down is switched off, so data comes in through
 * fetchData, onRefresh and pull-up load-more.
 */
package com.mivonor.BendiToutiao.ui.fragment;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.base.BaseFragment;
import com.mivonor.BendiToutiao.base.BaseListFragment;
import com.mivonor.BendiToutiao.config.Constants;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.model.entity.PublicNoModel;
import com.mivonor.BendiToutiao.model.entity.PublicNoResult2;
import com.mivonor.BendiToutiao.model.entity.result.SearchRequestModel;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.login.LoginActivity;
import com.mivonor.BendiToutiao.ui.activity.PublicDetailActivity;
import com.mivonor.BendiToutiao.utils.SimpleCacheHelper;
import com.mivonor.BendiToutiao.utils.Utils;
import com.common.androidlib.common.adapter.CommonAdapter;
import com.common.androidlib.common.adapter.CommonViewHolder;
import com.common.androidlib.utils.density.DensityUtil;
import com.common.androidlib.widgets.ptr.PullToRefreshLayout;

import java.util.List;

public class AttentionFragment extends BaseListFragment<PublicNoModel> implements SimpleCacheHelper.RefreshCallback {


    private CommonAdapter<PublicNoModel> mAdapter;

    /**
     * Static, so it is shared by every AttentionFragment: whichever factory or setSearchStr call
     * ran last decides whether requestData searches or lists the user's accounts.
     */
    private static SearchRequestModel mSearchRequestModel;
    private int mSize;
    /**
     * Id of the last loaded account, sent as "index" on load-more. It keeps its previous value
     * when the list is empty.
     */
    private Long mIndex;
    /**
     * Page returned by the latest successful response; requestData copies it into mEntites.
     */
    List<PublicNoModel> mLists;
    private SearchNewsResultsFragment.LoadCompleteCallBack mCallBack;

    private SearchNewsResultsFragment.ShowResultCallBack mShowResultCallBack;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the static model only when the arguments carry a "fragment_model" entry;
        // otherwise the value from a factory or setSearchStr stands.
        if(getArguments().getSerializable("fragment_model")!=null){
            mSearchRequestModel = (SearchRequestModel) getArguments().getSerializable("fragment_model");
        }
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hands the created view and this fragment to whoever registered through setCallBack,
        // before pull-down is disabled below.
        if (mCallBack != null) {
            mCallBack.onViewLoadCompleted(view, savedInstanceState,this);
        }

        mPullableListView.enablePullDown(false);


        //显示刷新时间
        if(mSearchRequestModel!=null) {
            // Runs only for search instances.
            mPullToRefreshLayout.showRefreshTime(toString(), null);

        }
    }

    public static BaseFragment getInstance() {
        AttentionFragment f = new AttentionFragment();
        Bundle args = new Bundle();
        // Clears the shared model, so from now on requestData sends query_no for the stored user
        // instead of a search.
        mSearchRequestModel=null;
        f.setArguments(args);
        return f;
    }
    public static BaseFragment getInstance(SearchRequestModel searchRequestModel) {
        AttentionFragment f = new AttentionFragment();
        Bundle args = new Bundle();
        // Sets the shared model; the arguments bundle stays empty, so onCreate leaves this value
        // in place.
        mSearchRequestModel=searchRequestModel;
        f.setArguments(args);
        return f;
    }

    @Override
    protected Integer titleBarLayoutResId() {
        return null;
    }

    @Override
    protected void onPullToRefresh(PullToRefreshLayout pullToRefreshLayout) {
        try {
            requestData(BaseListFragment.PullToRefreshType.REFRESH);
        } catch (Exception e) {
           e.printStackTrace();

        }
    }

    @Override
    protected void onPullToLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        try {
            requestData(BaseListFragment.PullToRefreshType.LOAD_MORE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPullableListViewItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mEntites directly. The account id, the position and its attention
        // flag go to the detail screen, which reports back under ATTENTION_REQUEST_CODE.
        PublicDetailActivity.launcherForResult(getActivity(), String.valueOf(mEntites.get(position).getId()),position,mEntites.get(position).getAttention(),Constants.ATTENTION_REQUEST_CODE);
    }

    @Override
    protected CommonAdapter<PublicNoModel> getCommonAdapter() {
        if (mAdapter == null) {
            // Created once and bound to mEntites itself, so the callbacks in requestData only need
            // notifyDataSetChanged after editing the list.
            mAdapter = new CommonAdapter<PublicNoModel>(getActivity(), mEntites, R.layout.item_focus_new2) {
                @Override
                public void convert(PublicNoModel t, CommonViewHolder viewHolder) {
                    final FrescoView img_avatar = viewHolder.getView(R.id.img_avatar);
                    FrescoManager.setImageUriWithWebpSet(img_avatar, t.getHead_img_url());
                    viewHolder.setText(R.id.tv_title,t.getPublic_name());
                    viewHolder.setText(R.id.public_about,t.getPublic_about());

                }

            };

        }
        return mAdapter;
    }

    @Override
    public void fetchData() {
        try {
            requestData(PullToRefreshType.REFRESH);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setSearchStr(SearchRequestModel searchRequestModel) {
        mSearchRequestModel=searchRequestModel;
    }

    public void requestData(final PullToRefreshType type) {
        ArrayMap<String, String> request_params = new ArrayMap<String, String>();
        // A refresh asks for 50 accounts and a load-more for 30. Any other type keeps the previous
        // mSize.
        if(type==BaseListFragment.PullToRefreshType.REFRESH){
            mSize=50;
        }
        else if(type==BaseListFragment.PullToRefreshType.LOAD_MORE){
            mSize=30;
            // The id of the last shown account becomes the paging cursor. With an empty list
            // mIndex keeps its old value, and before any load it is null, which String.valueOf
            // sends as the text "null".
            if (mEntites.size()>0){
                mIndex=mEntites.get(mEntites.size()-1).getId();
            }
            request_params.put("index", String.valueOf(mIndex));
        }
        String user_id = DBManager.getInstance().getUserId();

        String str="listbyuser";
        // With no search model and no stored user id, nothing is posted, so the pull state is
        // never completed by a callback.
        if(mSearchRequestModel!=null || !Utils.isEmpty(user_id)){
            if(mSearchRequestModel!=null){
                // A tab search sends the same tabId under both label_id and tag_id. A keyword
                // search sends the keywords. Both use the "list" endpoint.
                if(mSearchRequestModel.fromtab){
                    request_params.put("action", "label_search");
                    request_params.put("label_id",mSearchRequestModel.tabId);
                    request_params.put("tag_id", mSearchRequestModel.tabId);
                    str="list";
                }else{
                    request_params.put("action", "key_search");
                    request_params.put("keywords", mSearchRequestModel.keywords);
                    str="list";
                }
                request_params.put("user_id", user_id);
            }else{
                // The user's own list keeps the "listbyuser" endpoint and sends the user id twice,
                // as user_id and uid.
                request_params.put("action", "query_no");
                request_params.put("user_id", user_id);
                request_params.put("uid", user_id);
            }
            request_params.put("size", String.valueOf(mSize));

            // For example, a keyword search posts to HOST_BIG + "appmp/list" with
            // action=key_search, keywords, user_id and size=50.
            OkHttpManager.post(HttpValue.HOST_BIG + "appmp/"+str, request_params, this, new JsonCallback<PublicNoResult2>() {
                @Override
                public void onFailure(int code, String errorMsg) {
                    // A failed request leaves loaded data in place. The empty text only changes
                    // when nothing is shown yet, and it differs between search and the user's
                    // list.
                    if (mEntites.size() == 0) {
                        // 切换到重新加载视图
                        if(mSearchRequestModel!=null){
                        setEmptyText(R.string.text_no_search_result);
                        }else{
                            setEmptyText(R.string.text_no_data);
                        }
                    }
                    // A failure always completes the pull state.
                    requestComplete(ResultStatus.FAIL, type);
                }

                @Override
                public void onResponse(PublicNoResult2 result) {
                    // The pull state completes before the list changes, whatever the payload
                    // holds.
                    requestComplete(ResultStatus.SUCCESS, type);
                    // A null result empties the list for both refresh and load-more.
                    if (result== null) {
                        mEntites.clear();
                    } else {
                        mLists=result.getResult_data();

                        // A refresh replaces the list even when the page is empty; a load-more
                        // only appends non-empty pages.
                        if (type == BaseListFragment.PullToRefreshType.REFRESH) {
                            mEntites.clear();


                            if (mLists != null && mLists.size() != 0) {
                                mEntites.addAll(mLists);
                            }

                        } else {
                            if(mLists != null && mLists.size() != 0) {
                                mEntites.addAll(mLists);
                            }

                        }
                    }
                    // An empty list after success always shows the no-data text, also for
                    // searches, unlike the failure path.
                    if (mEntites.size() == 0) {
                        // 切换到重新加载视图
                        setEmptyText(R.string.text_no_data);
                    } else {
                        setEmptyViewShow(false);//让内容加载出来后自动隐藏掉emptyView
                    }
                    // mAdapter must already exist here, which getCommonAdapter ensures once the
                    // list is set up.
                    mAdapter.notifyDataSetChanged();
                    if(mShowResultCallBack!=null){
                        mShowResultCallBack.onSuccess();
                    }
                }
            });
        }

    }

    @Override
    public void onRefresh() {
        try {
            // Called through SimpleCacheHelper.RefreshCallback; reloads the first page as a
            // refresh does.
            requestData(PullToRefreshType.REFRESH);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Integer getListViewDividerResId() {
        return R.drawable.list_item_divider;
    }

    @Override
    protected Integer getListViewDividerHeight() {
        return DensityUtil.dp2px(getActivity(), 1);
    }

    public void login() {
        LoginActivity.launchForResult(getActivity(), Constants.PUBLIC_LOGIN_REQUEST_CODE);
    }
    public void setCallBack(SearchNewsResultsFragment.LoadCompleteCallBack callBack) {
        this.mCallBack = callBack;
    }
    public void setShowResultCallBack(SearchNewsResultsFragment.ShowResultCallBack showResultCallBack) {
        this.mShowResultCallBack = showResultCallBack;
    }
    public void removeItem(int position){
        // The position must lie inside mEntites; the adapter redraws from the shortened list.
        mEntites.remove(position);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void scrollToTop() {
        super.scrollToTop();
    }

    public void clearAll() {
        mEntites.clear();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
