/*
 * Shows a two-pane subscription screen, with tags on the left and the accounts of the selected tag
 * on the right. onCreateView builds both adapters and fills them straight away from the cache
 * helper's data, or failing that from the bundled newAttention.txt. fetchData asks the server for
 * tags and accounts for the user's region, replaces both lists, remembers the default tag in
 * category_id and writes the result back to the cache. Tapping a tag reloads the account list for
 * that tag, and the cache helper's onRefresh callback reloads the current tag. The subscribe
 * button goes through the static requestAddAttention, which updates the button and reports the new
 * state to a callback that patches the row's model.
 */
package com.mivonor.BendiToutiao.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.base.BaseFragment;
import com.mivonor.BendiToutiao.config.Constants;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.interf.ICommentCallback;
import com.mivonor.BendiToutiao.model.entity.api.RequestPublicFavOrNoApi;
import com.mivonor.BendiToutiao.model.entity.api.RequestPublicTagListApi;
import com.mivonor.BendiToutiao.model.entity.result.PublicListWithTagResult;
import com.mivonor.BendiToutiao.model.entity.result.PublicNoModel;
import com.mivonor.BendiToutiao.model.entity.result.SearchRequestModel;
import com.mivonor.BendiToutiao.model.entity.Tag;
import com.mivonor.BendiToutiao.model.entity.result.TagMapsResult;
import com.mivonor.BendiToutiao.retrofit_rx.http.HttpManager;
import com.mivonor.BendiToutiao.retrofit_rx.listener.HttpOnNextListener;
import com.mivonor.BendiToutiao.ui.activity.LoginActivity;
import com.mivonor.BendiToutiao.ui.activity.PublicDetailActivity;
import com.mivonor.BendiToutiao.utils.SimpleCacheHelper;
import com.common.androidlib.common.adapter.CommonAdapter;
import com.common.androidlib.common.adapter.IViewHolder;
import com.common.androidlib.utils.density.DensityUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.TextUtils;

/**
 * 关注
 */
public class NewAttentionFragment extends BaseFragment implements SimpleCacheHelper.RefreshCallback {

    private ListView mListView_category;
    private ListView mListView_account;
    /**
     * This field is swapped for the list each response or cache entry returns, and the new list is
     * handed to the adapter through replace, so the adapter and this field point at the same list.
     */
    private List<PublicNoModel> mAccountLists = new ArrayList<PublicNoModel>();
    private CommonAdapter<PublicNoModel> mAcountdapter;
    private SimpleCacheHelper mCacheHelper;
    /**
     * Set true when onCreateView filled the lists from cache, and false once a fetchData response
     * has replaced them.
     */
    private boolean cacheUsed = false; //是否使用了缓存数据

    /**
     * Both factories attach a Bundle; the overload below also stores the model under the key
     * "fragment_model".
     */
    public static BaseFragment getInstance() {
        NewAttentionFragment fragment = new NewAttentionFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    // 携带搜索请求模型参数
    public static BaseFragment getInstance(SearchRequestModel model) {
        NewAttentionFragment fragment = new NewAttentionFragment();
        Bundle args = new Bundle();
        args.putSerializable("fragment_model", model);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view2 = inflater.inflate(R.layout.layout_new_attention, null);
        initView(view2);

        // The fragment registers itself as the RefreshCallback, so the helper can call onRefresh;
        // its network receiver is unregistered in onDestroy.
        mCacheHelper = new SimpleCacheHelper(getActivity(), "newAttentionFragment", this);

        // mCategoryLists is declared further down but is set up at construction, so the adapter
        // starts over an empty list here.
        mCategoryAdapter = new CommonAdapter<Tag>(getActivity(), mCategoryLists, R.layout.item_attention_category) {


            // The index of the highlighted tag, kept inside the adapter: that row gets a white
            // background and the others light gray. It starts at 0, so the first tag is selected
            // until one is tapped.
            private int mCurrentPosition = 0;

            @Override
            public void convert(final Tag t, final IViewHolder viewHolder) {
                viewHolder.setText(R.id.tv_category_name, t.getName());

                final View view = viewHolder.getView(R.id.tag_section);
                int position = viewHolder.getPosition();
                if (mCurrentPosition == position) {
                    view.setBackgroundResource(R.color.white);
                } else {
                    view.setBackgroundResource(R.color.bg_light_gray);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The request goes out before mCurrentPosition changes, and the new
                        // highlight is painted when the response calls
                        // mCategoryAdapter.notifyDataSetChanged. For example, tapping row 2 leaves
                        // row 0 white until the account list for tag 2 arrives.
                        requestPublicNoData(t.getId(), true);
                        category_id = t.getId();
                        int position = viewHolder.getPosition();
                        mCurrentPosition = position;
                    }
                });
            }
        };
        mListView_category.setAdapter(mCategoryAdapter);

        mAcountdapter = new CommonAdapter<PublicNoModel>(getActivity(), mAccountLists, R.layout.item_attention_account) {
            @Override
            public void convert(final PublicNoModel t, final IViewHolder viewHolder) {
                viewHolder.setText(R.id.public_name, t.getPublic_name());
                viewHolder.setText(R.id.public_about, t.getPublic_about());
                viewHolder.setRoundRectImageURI(R.id.head_img_url, t.getHead_img_url(), R.drawable.default_round_rect_img);
                final String mp_id = String.valueOf(t.getId());
                View attention = viewHolder.getView(R.id.btn_attention);
                attention.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Users who are not logged in are sent to the login screen, and no request
                        // is made.
                        boolean login = DBManager.getInstance(getActivity()).isLogin();
                        if (!login) {
                            login();
                        } else {
                            requestAddAttention(getActivity(), mp_id, viewHolder, new ICommentCallback() {
                                @Override
                                public void onSucess(int count) {
                                    // The row is looked up by its model when the response
                                    // arrives, and the item goes back to the same index so the
                                    // list order stays the same.
                                    int position = mAccountLists.indexOf(t);
                                    if (position >= 0) {
                                        PublicNoModel tempP = mAccountLists.get(position);
                                        // The count is 1 after subscribing and 0 after
                                        // unsubscribing. Removing the model and adding it back at
                                        // the same index keeps its row in place.
                                        tempP.setAttention(count);
                                        mAccountLists.remove(position);
                                        mAccountLists.add(position, tempP);
                                    }
                                }

                                @Override
                                public void onError(String error) {

                                }

                                @Override
                                public <T> void onSucess(int count, T t) {

                                }

                                @Override
                                public <T> void onSucess(int count, List<T> lists) {

                                }
                            });
                        }
                    }
                });
            }
        };
        mListView_account.setAdapter(mAcountdapter);

        // The detail screen is started from the host activity, so its result with
        // ATTENTION_REQUEST_CODE reaches the activity's onActivityResult. The extras carry the row
        // position and subscription state so the caller can match the result to a row.
        mListView_account.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), PublicDetailActivity.class);
                PublicNoModel pnm = mAccountLists.get(position);
                intent.putExtra("mp_id", String.valueOf(pnm.getId()));
                intent.putExtra("position", position);
                intent.putExtra("attention", pnm.getAttention());
                intent.putExtra("mPublicNoModel", pnm);
                getActivity().startActivityForResult(intent, Constants.ATTENTION_REQUEST_CODE);
            }
        });

        // If both sources give null, the lists stay empty and category_id stays null until
        // fetchData returns.
        String jsonStr = mCacheHelper.getCacheData();
        if (TextUtils.isEmpty(jsonStr)) { // 从模板缓存中获取数据；
            jsonStr = mCacheHelper.loadCacheData(getActivity(), "newAttention.txt");
        }

        if (jsonStr != null) {
            // A fromJson result of null, for example from JSON text "null", leaves the adapters as
            // they are.
            TagMapsResult cacheDatas = new Gson().fromJson(jsonStr, new TypeToken<TagMapsResult>() {
            }.getType());
            if (cacheDatas != null) {
                mCategoryLists = cacheDatas.getTags();
                mCategoryAdapter.replace(mCategoryLists);

                mAccountLists = cacheDatas.getMp_list();
                mAcountdapter.replace(mAccountLists);

                // Setting category_id from the cache lets onRefresh reload a tag before any
                // network response has arrived.
                category_id = cacheDatas.getDefault_tag_id();
                cacheUsed = true;
            }
        }

        return view2;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Field initializers run at construction, before onCreateView, so the adapter built there
     * never sees null.
     */
    private List<Tag> mCategoryLists = new ArrayList<Tag>();
    private CommonAdapter<Tag> mCategoryAdapter;

    private void initView(View view) {
        mListView_category = (ListView) view.findViewById(R.id.listview_category);
        mListView_account = (ListView) view.findViewById(R.id.base_listview);
        setDivider();
    }

    private void setDivider() {
        mListView_category.setDivider(getResources().getDrawable(R.color.line));
        mListView_category.setDividerHeight(DensityUtil.dp2px(getActivity(), 1.0F));

        mListView_account.setDivider(getResources().getDrawable(R.drawable.list_item_divider_left));
        mListView_account.setDividerHeight(DensityUtil.dp2px(getActivity(), 1.0F));
    }

    /**
     * Handles the fetchData response. It replaces both panes and category_id, and stores the whole
     * result as JSON so the next onCreateView can show it at once.
     */
    HttpOnNextListener<TagMapsResult> pubTagListsListener = new HttpOnNextListener<TagMapsResult>() {
        @Override
        public void onNext(TagMapsResult result) {
            if (result != null) {
                mCategoryLists = result.getTags();
                mAccountLists = result.getMp_list();
                category_id = result.getDefault_tag_id();
                mCategoryAdapter.replace(mCategoryLists);
                mAcountdapter.replace(mAccountLists);

                // 缓存数据
                mCacheHelper.putDataToCache(new Gson().toJson(result));
                cacheUsed = false;
            }
        }
    };


    /**
     * Loads up to 2000 accounts for one tag. user_id and uid both carry the same stored user id.
     */
    public void requestPublicNoData(String tag_id, boolean loadToast) {
        ArrayMap<String, String> request_params = new ArrayMap<String, String>();
        request_params.put("user_id", DBManager.getInstance(getActivity()).getUserId());
        request_params.put("uid", DBManager.getInstance(getActivity()).getUserId());

        request_params.put("tag_id", tag_id);
        request_params.put("size", "2000");
        RequestPublicTagListApi requestPublicTagListApi = new RequestPublicTagListApi(new HttpOnNextListener<PublicListWithTagResult>() {
            @Override
            public void onNext(PublicListWithTagResult result) {
                if (result != null) {
                    // This clears the list the adapter currently holds before the field is pointed
                    // at the new one. notifyDataSetChanged on the tag adapter repaints the
                    // highlight, and setSelection(0) scrolls the accounts to the top.
                    mAccountLists.clear();
                    mAccountLists = result.getMp_list();
                    mAcountdapter.replace(mAccountLists);
                    mCategoryAdapter.notifyDataSetChanged();
                    mListView_account.setSelection(0);
                }
            }
        }, (RxAppCompatActivity) getActivity());
        requestPublicTagListApi.setRequestParams(request_params);
        HttpManager.getInstance().doHttpDeal(requestPublicTagListApi);
    }


    @Override
    public void fetchData() {
        // Fetches tags and at most 100 accounts for the stored region. The response is handled by
        // pubTagListsListener.
        ArrayMap<String, String> request_params = new ArrayMap<String, String>();
        String area_id = DBManager.getInstance(getActivity()).getRegionId();
        request_params.put("region_id", area_id);
        request_params.put("user_id", DBManager.getInstance(getActivity()).getUserId());
        request_params.put("uid", DBManager.getInstance(getActivity()).getUserId());
        request_params.put("size", "100");
        RequestPublicTagListApi requestPublicTagListApi = new RequestPublicTagListApi(pubTagListsListener,
                (RxAppCompatActivity) getActivity());
        requestPublicTagListApi.setRequestParams(request_params);
        HttpManager.getInstance().doHttpDeal(requestPublicTagListApi);
    }


    /**
     * Static, so it is shared by every row and every instance. Each requestAddAttention call
     * overwrites it from the button text, so the flip in onNext only holds until the next call.
     */
    private static boolean hasFocus = false;

    public static void requestAddAttention(Context context, String mp_id, IViewHolder viewHolder, final ICommentCallback callback) {
        ArrayMap<String, String> request_params = new ArrayMap<String, String>();
        final TextView view = (TextView) viewHolder.getView(R.id.btn_attention);
        // The button stays disabled while the request is in flight. onError enables it again.
        view.setEnabled(false);
        String btn_attention = String.valueOf(view.getText());
        // Subscription state is read from the button label. For example, a label of "订阅" gives
        // hasFocus false, which sends action "attention" to the path "attentionDo".
        hasFocus = "已订阅".equals(btn_attention);
        // A final copy for the response listener, so later writes to the static field do not
        // change which branch onNext takes.
        final boolean focused = hasFocus;
        String action;
        String url;
        // A request is built and sent only when the label is not "已订阅".
        if (!hasFocus) {
            action = "attention";
            url = "attentionDo";
            request_params.put("action", action);
            request_params.put("mp_id", mp_id);
            request_params.put("user_id", DBManager.getInstance(context).getUserId());
            request_params.put("uid", DBManager.getInstance(context).getUserId());
            request_params.put("region_id", DBManager.getInstance(context).getRegionId());

            RequestPublicFavOrNoApi requestPublicFavOrNoApi = new RequestPublicFavOrNoApi(new HttpOnNextListener() {
                @Override
                public void onNext(Object o) {
                    if (focused) {
                        Toast.makeText(context, "取消关注成功!", Toast.LENGTH_SHORT).show();
                        view.setText("订阅");
                        view.setBackgroundResource(R.drawable.attation_btn_bg);
                        view.setTextColor(Color.parseColor("#e52e2e"));
                        if (callback != null) {
                            callback.onSucess(0);
                        }
                    } else {
                        // On success the label becomes "已订阅" in gray, and the callback receives 1.
                        Toast.makeText(context, "关注成功!", Toast.LENGTH_SHORT).show();
                        view.setText("已订阅");
                        view.setBackgroundResource(R.drawable.attationed_btn_bg_nor);
                        view.setTextColor(Color.parseColor("#b2b2b2"));
                        if (callback != null) {
                            callback.onSucess(1);
                        }
                    }
                    // Flips the shared flag after the label has changed, so it matches the new
                    // label until the next call reads the text again.
                    hasFocus = !hasFocus;

                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    view.setEnabled(true);
                }
            }, (RxAppCompatActivity) context);
            requestPublicFavOrNoApi.setPath(url);
            requestPublicFavOrNoApi.setRequestParams(request_params);
            HttpManager.getInstance().doHttpDeal(requestPublicFavOrNoApi);
        }

    }

    /**
     * Uses the same request code as the detail screen. The result therefore arrives at the host
     * activity with ATTENTION_REQUEST_CODE either way.
     */
    public void login() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.putExtra("reLogin", true);
        getActivity().startActivityForResult(intent, Constants.ATTENTION_REQUEST_CODE);
    }

    @Override
    public void onDestroy() {
        // mCacheHelper is created in onCreateView, so it is null if the view was never built.
        if (mCacheHelper != null) {
            mCacheHelper.unRegisterNetWorkReceiver();
        }
        super.onDestroy();
    }

    private String category_id;

    @Override
    public void onRefresh() {
        // category_id is null when neither the cache nor a response has supplied a tag, and then a
        // refresh does nothing.
        if (category_id != null) {
            requestPublicNoData(category_id, false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
