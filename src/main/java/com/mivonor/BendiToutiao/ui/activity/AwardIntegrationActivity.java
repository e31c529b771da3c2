/*
 * Screen where the user awards points to another user for a target item. It reads the target id,
 * type and user id from the Intent and requests award info. The response fills the total, the rule
 * text, a history list and a grid of preset amounts, and prefills the amount field with the
 * default. Picking a preset or typing sets the amount; confirm submits it only when it lies
 * between 1 and 1000, and a successful response closes the screen. onResume and onPause record
 * page statistics.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.StatisticsUtils;
import com.mivonor.BendiToutiao.base.BaseNoMvpActivity;
import com.mivonor.BendiToutiao.model.entity.api.ReqIntegrationApi;
import com.mivonor.BendiToutiao.model.entity.api.ReqSubmitIntegration;
import com.mivonor.BendiToutiao.model.entity.result.CountNumModle;
import com.mivonor.BendiToutiao.model.entity.result.IntergrationResult;
import com.mivonor.BendiToutiao.retrofit_rx.http.HttpManager;
import com.mivonor.BendiToutiao.retrofit_rx.listener.HttpOnNextListener;
import com.mivonor.BendiToutiao.utils.CountNumUtils;
import com.mivonor.BendiToutiao.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class AwardIntegrationActivity extends BaseNoMvpActivity {
    /**
     * Backing lists are handed to the two adapters when the adapters are built. They are filled in
     * place and the adapters notified, so the list objects themselves must not be replaced.
     */
    private List<String> mScoreList = new ArrayList<>();
    private List<IntergrationResult.PointDetail> mIntergrationList = new ArrayList<>();
    private Button mBt_confirm;
    private EditText mEt_custom_integral;
    private String mTargetId;
    private String mType;
    /**
     * Default award amount from the server. It prefills the amount field and marks the matching
     * preset as selected until the first tap.
     */
    private String mDefault_point;
    private String mUserUid;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_award_integration;
    }

    @Override
    protected void handleToolbar(ToolbarHelper mToolbarHelper) {
        mToolbarHelper.setDefaultNavigation();
        mToolbarHelper.setTitle("奖励积分");
    }

    @Override
    protected boolean isCanSwipeClose() {
        return true;
    }

    @Override
    protected boolean isApplyEventBus() {
        return false;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Intent data must be read first because getShowData sends those values. getShowData's
        // response handler writes to mEt_custom_integral and the adapters, which the later init
        // calls set up.
        getIntentData();
        getShowData();
        initSelectScore();
        initAwArd();
        initCustomScore();
    }

    public void getIntentData() {
        mTargetId = getIntent().getStringExtra("targetId");
        mType = getIntent().getStringExtra("type");
        mUserUid = getIntent().getStringExtra("userUid");
    }

    public void getShowData() {
        // Both uid and rewarded_uid carry the Intent's userUid.
        ArrayMap<String, String> reqMap = new ArrayMap<>();
        reqMap.put("target_id", mTargetId);
        reqMap.put("type", mType);
        reqMap.put("uid", mUserUid);
        reqMap.put("rewarded_uid", mUserUid);
        ReqIntegrationApi reqIntegrationApi = new ReqIntegrationApi(integrListener, this);
        reqIntegrationApi.setRequestParams(reqMap);
        HttpManager.getInstance().doHttpDeal(reqIntegrationApi);
    }

    HttpOnNextListener integrListener = new HttpOnNextListener<IntergrationResult>() {
        @Override
        public void onNext(IntergrationResult intergrationResult) {
            // A null result leaves the screen exactly as laid out.
            if (intergrationResult != null) {
                String already_points = intergrationResult.getAlready_points();
                mDefault_point = intergrationResult.getDefault_point();
                List<String> point_part = intergrationResult.getPoint_part();
                List<IntergrationResult.PointDetail> point_detail = intergrationResult.getPoint_detail();
                String rule = intergrationResult.getRule();

                TextView tv_total_integrals = (TextView) findViewById(R.id.tv_total_integrals);
                tv_total_integrals.setText(already_points);
                TextView tv_awardRule = (TextView) findViewById(R.id.tv_award_rule);
                tv_awardRule.setText(rule);

                // Missing or empty history hides its heading, and the history list stays empty.
                if (point_detail != null && point_detail.size() > 0) {
                    mIntergrationList.addAll(point_detail);
                    mAwArdAdapter.notifyDataSetChanged();
                } else {
                    findViewById(R.id.tv_integral_title).setVisibility(View.GONE);
                }
                // Empty or zero already_points hides the score container. For example, "0" hides
                // it and "15" leaves it shown.
                if (TextUtils.isEmpty(already_points)||Integer.parseInt(already_points)== 0) {
                    (findViewById(R.id.ll_score_container)).setVisibility(View.GONE);
                }

                // append adds to any text already in the field rather than replacing it. It also
                // fires mTextWatcher, which marks the confirm button selected when the default is
                // non-empty.
                mEt_custom_integral.getText().append(mDefault_point);
                mScoreList.addAll(point_part);
                mScoreAdapter.notifyDataSetChanged();
            }
        }
    };

    private void initSelectScore() {
        RecyclerView rv_select_number = (RecyclerView) findViewById(R.id.rv_select_number);
        // Presets are laid out five per row.
        GridLayoutManager glm = new GridLayoutManager(mContext, 5);
        rv_select_number.setLayoutManager(glm);
        rv_select_number.setAdapter(mScoreAdapter);
    }

    BaseQuickAdapter mScoreAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.tv_score_item, mScoreList) {
        // Last tapped preset, null until the first tap.
        String choiceItem;

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            TextView tv_score_tag = helper.getView(R.id.tv_score_tag);
            tv_score_tag.setText(item);
            // For example, with default "10" and presets "5", "10", "20": before any tap, "10" is
            // selected. After tapping "20", only "20" is selected, and "5" and "10" are explicitly
            // deselected.
            if (item.equals(mDefault_point) && TextUtils.isEmpty(choiceItem)) {
                tv_score_tag.setSelected(true);
            }

            if (!TextUtils.isEmpty(choiceItem) && item.equals(choiceItem)) {
                tv_score_tag.setSelected(true);
            } else if (!TextUtils.isEmpty(choiceItem)) {
                tv_score_tag.setSelected(false);
            }

            tv_score_tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap copies the preset into the amount field and rebinds every item so that
                    // only the tapped one is selected. Typing in the field never changes
                    // choiceItem.
                    mEt_custom_integral.setText(item);
                    choiceItem = item;
                    notifyDataSetChanged();
                }
            });
        }
    };

    private void initAwArd() {
        RecyclerView rv_integral_lists = (RecyclerView) findViewById(R.id.rv_integral_lists);
        // Separates history rows with the recycler_item_line drawable.
        rv_integral_lists.addItemDecoration(new DividerItemDecoration(mContext, 0, R.drawable.recycler_item_line));
        rv_integral_lists.setLayoutManager(new LinearLayoutManager(mContext));
        rv_integral_lists.setAdapter(mAwArdAdapter);
    }

    BaseQuickAdapter mAwArdAdapter = new BaseQuickAdapter<IntergrationResult.PointDetail, BaseViewHolder>(R.layout.item_award_show, mIntergrationList) {

        @Override
        protected void convert(BaseViewHolder helper, IntergrationResult.PointDetail detail) {
            TextView tv_RewardTitle = helper.getView(R.id.tv_reward_title);
            TextView tv_RewardDate = helper.getView(R.id.tv_reward_date);
            TextView tv_RewardScore = helper.getView(R.id.tv_reward_score);
            tv_RewardTitle.setText(detail.getContent());
            tv_RewardDate.setText(detail.getTime());
            tv_RewardScore.setText(detail.getPoints());
        }
    };

    private void initCustomScore() {
        mEt_custom_integral = (EditText) findViewById(R.id.et_custom_integral);
        mEt_custom_integral.addTextChangedListener(mTextWatcher);
        mBt_confirm = (Button) findViewById(R.id.bt_confirm);
        mBt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String score = mEt_custom_integral.getText().toString().trim();
                // Rejects empty input and values outside 1 to 1000. For example, "0" and "1001"
                // show the range toast, while "500" is submitted.
                if (TextUtils.isEmpty(score) || Long.parseLong(score) > 1000 || Long.parseLong(score) < 1) {
                    Toast.makeText(mContext, "奖励积分范围为1-1000", Toast.LENGTH_SHORT).show();
                } else {
                    submitIntegration(score);
                }
            }
        });
    }

    private void submitIntegration(String score) {
        // No uid key is sent here, unlike the info request; point carries the chosen amount as
        // typed after trimming.
        ArrayMap<String, String> reqMap = new ArrayMap<>();
        reqMap.put("target_id", mTargetId);
        reqMap.put("type", mType);
        reqMap.put("rewarded_uid", mUserUid);
        reqMap.put("point", score);
        ReqSubmitIntegration reqSubmitIntegration = new ReqSubmitIntegration(submitListener, this);
        reqSubmitIntegration.setRequestParams(reqMap);
        HttpManager.getInstance().doHttpDeal(reqSubmitIntegration);
    }

    HttpOnNextListener submitListener = new HttpOnNextListener() {
        @Override
        public void onNext(Object o) {
            // Any successful response, whatever its body, shows the success toast and closes the
            // screen.
            Toast.makeText(mContext, "奖励积分成功!", Toast.LENGTH_SHORT).show();
            AwardIntegrationActivity.this.finish();
        }
    };

    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The confirm button's selected state tracks only whether the field has any text, not
            // whether the value is in range.
            if (TextUtils.isEmpty(s)) {
                mBt_confirm.setSelected(false);
            } else {
                mBt_confirm.setSelected(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // Each resume records a load event for the rewarded user id together with the push value.
        CountNumModle countNumModle = new CountNumModle();
        countNumModle.setReid(mUserUid);
        countNumModle.setPush(push);
        countNumModle.setAc("load");
        CountNumUtils.saveCountNew(countNumModle);
        // The same page id is written as the last page when the screen pauses.
        StatisticsUtils.CURRENT_PAGE_ID = "561";
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsUtils.LAST_PAGE_ID = "561";
    }
}
