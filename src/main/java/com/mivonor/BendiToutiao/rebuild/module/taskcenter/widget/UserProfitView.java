/*
 * Renders a task-center header that shows a user's coin and cash balances and a withdraw area,
 * switching between a logged-out panel and a logged-in panel. The layout is inflated once at
 * construction and its views are looked up through a view holder. setData then chooses the panel,
 * fills in the balances, and shows either a withdraw button or a colored hint, depending on the
 * cash amount and the withdraw options. The last account and extra models are kept so that
 * refreshExtraModel can swap in a new balance and redraw.
 */
package com.mivonor.BendiToutiao.rebuild.module.taskcenter.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.rebuild.adapter.abs.AbstractViewHolder;
import com.mivonor.BendiToutiao.rebuild.module.mineasset.MineAssetActivity;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.model.TaskCenterModel;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class UserProfitView extends RelativeLayout {
  /**
   * Divisor that converts the raw cash value to yuan; for example, a raw 160 is shown as "1.60".
   */
  private static final int RMB_RATE = 100;
  private VerticalScrollTextView mVScrollTextView;
  private AbstractViewHolder mViewHolder;

  /**
   * Kept from the last setData call so refreshExtraModel can redraw without the caller passing the
   * models again.
   */
  private TaskCenterModel.AccountModel mAccountModel;
  private TaskCenterModel.ExtraModel mExtraModel;

  /**
   * Callbacks for the clickable areas; each handler skips its call when no listener has been set.
   */
  public interface OnUserProfitClickListener {
    void onMakeMoneyClick(String linkUrl);

    void onLoginClick();

    void onMoneyClick(int type);

    void onWithdrawClick(TaskCenterModel.AccountModel mAccountModel);
  }

  public UserProfitView(Context context) {
    super(context);
    initView();
  }

  public UserProfitView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public UserProfitView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  /**
   * Inflates with attachToRoot true, so the layout's views become children of this view and the
   * holder built on it can find them by id. The scroller animation starts right away, and the
   * owner must call stopAnimation to halt it.
   */
  private void initView() {
    LayoutInflater.from(getContext())
        .inflate(R.layout.view_task_center_user_profit, this, true);
    mViewHolder = new AbstractViewHolder(this);
    mVScrollTextView = (VerticalScrollTextView) mViewHolder
        .get(R.id.task_center_vertical_scroll);
    startAnimation();
  }

  public void startAnimation() {
    if (mVScrollTextView != null) {
      mVScrollTextView.startAnimation();
    }
  }

  public void stopAnimation() {
    if (mVScrollTextView != null) {
      mVScrollTextView.stopAnimation();
    }
  }

  /**
   * Does nothing if setData has not yet stored an extra model with a user. Otherwise it writes the
   * new balance into that stored model and reruns setData with both stored models.
   */
  public void refreshExtraModel(TaskCenterModel.UserMoneyModel result) {
    if (result == null) return;
    if (mExtraModel != null && mExtraModel.getUser() != null) {
      mExtraModel.getUser().setUser_money(result);
      setData(mAccountModel, mExtraModel);
    }
  }

  public void setData(final TaskCenterModel.AccountModel accountModel,
                      final TaskCenterModel.ExtraModel extraModel) {
    // 存储起来用于刷新数据
    this.mAccountModel = accountModel;
    this.mExtraModel = extraModel;
    // A missing model, a missing user or an empty uid each count as logged out. In that case only
    // the login listener is set, and the method returns before any balance is read.
    if (extraModel == null
        || extraModel.getUser() == null
        || TextUtils.isEmpty(extraModel.getUser().getUid())) {
      // 未登录状态
      mViewHolder.setVisibility(R.id.task_center_user_profit_unlogin, View.VISIBLE);
      mViewHolder.setVisibility(R.id.task_center_user_profit_login, View.GONE);
      mViewHolder.setOnClickListener(
          R.id.task_center_user_profit_unlogin, new OnClickListener() {
            @Override
            public void onClick(View v) {
              NBSEventTraceEngine.onClickEventEnter(v, this);
              if (mOnUserProfitClickListener != null) {
                mOnUserProfitClickListener.onLoginClick();
              }
              NBSEventTraceEngine.onClickEventExit();
            }
          });
      return;
    }

    mViewHolder.setVisibility(R.id.task_center_user_profit_unlogin, View.GONE);
    mViewHolder.setVisibility(R.id.task_center_user_profit_login, View.VISIBLE);
    mViewHolder.setOnClickListener(
        R.id.task_center_user_profit_money, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            if (mOnUserProfitClickListener != null) {
              mOnUserProfitClickListener.onMakeMoneyClick(extraModel.getMake_money_url());
            }
            NBSEventTraceEngine.onClickEventExit();
          }
        });
    mViewHolder.setOnClickListener(
        R.id.task_center_user_profit_coin, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            if (mOnUserProfitClickListener != null) {
              mOnUserProfitClickListener.onMoneyClick(MineAssetActivity.INNER_TYPE_COIN);
            }
            NBSEventTraceEngine.onClickEventExit();
          }
        });
    mViewHolder.setOnClickListener(
        R.id.task_center_user_profit_rmb, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            if (mOnUserProfitClickListener != null) {
              mOnUserProfitClickListener.onMoneyClick(MineAssetActivity.INNER_TYPE_RMB);
            }
            NBSEventTraceEngine.onClickEventExit();
          }
        });
    // From here on extraModel and its user are known to be non-null. A missing money or change
    // object falls back to zero balances and the one-yuan hint.
    TaskCenterModel.UserMoneyModel userMoneyModel = extraModel.getUser().getUser_money();
    if (userMoneyModel == null || userMoneyModel.getChange() == null) {
      mViewHolder.setText(R.id.task_center_user_profit_coin, "0");
      mViewHolder.setText(R.id.task_center_user_profit_rmb, "0.00");
      // 提现栏，先隐藏提现按钮
      mViewHolder.setVisibility(R.id.task_center_user_profit_withdraw, View.GONE);
      // 提现栏，显示提现提示
      mViewHolder.setVisibility(R.id.task_center_user_profit_withdraw_hint, View.VISIBLE);
      // Start index 2 skips the two leading characters, so the span covers exactly the
      // two-character highlight string.
      colorTextView("累计一元可提现", "一元", 2);
      return;
    }

    mViewHolder.setText(R.id.task_center_user_profit_coin,
        String.valueOf(userMoneyModel.getGold()));
    // Float division keeps the fraction: now = 250 gives 2.5, shown as "2.50".
    mViewHolder.setText(R.id.task_center_user_profit_rmb,
        String.format(Locale.CHINA, "%.2f", userMoneyModel.getChange().getNow()
            * 1.0f / RMB_RATE));
    // 1 表示一元提现
    boolean isOneWithDraw = (1 == extraModel.getUser().getYytx());
    // 提现界面控制
    float userCash = userMoneyModel.getChange().getNow();
    // Compared in raw units before conversion, so 100 means one yuan. Below it the hint is shown
    // whatever the withdraw settings are.
    if (userCash < 100.f) {
      // 提现栏，先隐藏提现按钮
      mViewHolder.setVisibility(R.id.task_center_user_profit_withdraw, View.GONE);
      // 提现栏，显示提现提示
      mViewHolder.setVisibility(R.id.task_center_user_profit_withdraw_hint, View.VISIBLE);
      colorTextView("累计一元可提现", "一元", 2);
    } else if (isOneWithDraw) {
      // 一元提现
      mViewHolder.setVisibility(R.id.task_center_user_profit_withdraw, View.VISIBLE);
      // 提现栏，先隐藏提现按提示
      mViewHolder.setVisibility(R.id.task_center_user_profit_withdraw_hint, View.GONE);
      mViewHolder.setText(R.id.task_center_user_profit_withdraw, "一元提现");
      mViewHolder.setOnClickListener(
          R.id.task_center_user_profit_withdraw, new OnClickListener() {
            @Override
            public void onClick(View v) {
              NBSEventTraceEngine.onClickEventEnter(v, this);
              if (mOnUserProfitClickListener != null) {
                mOnUserProfitClickListener.onWithdrawClick(accountModel);
              }
              NBSEventTraceEngine.onClickEventExit();
            }
          });
    } else {
      // 元单位来计算
      userCash = userCash / RMB_RATE * 1.f;
      // From here userCash is in yuan. Shortfall starts at 1 and keeps that value when the list is
      // non-empty but holds only 1.0 entries, which gives the hint "1.00元".
      float shortfall = 1.f;
      List<Float> withdrawList = extraModel.getWithdraw();
      if (withdrawList != null && !withdrawList.isEmpty()) {
        // Sorting ascending lets the loop stop at the smallest option that is still above the
        // balance; the list is sorted in place.
        Collections.sort(withdrawList);
        // 多种提现方式，找到最接近的提现机会
        for (int i = 0; i < withdrawList.size(); i++) {
          // Entries equal to 1.0 are skipped in this branch, which is only reached when the
          // one-yuan flag is not 1. Example: options [10, 1, 5] sort to [1, 5, 10]; with 1.6 yuan,
          // 5 - 1.6 = 3.4 is positive, so the loop stops and the hint reads 3.40. If every non-1.0
          // option is at or below the balance, shortfall ends as the last option minus the
          // balance, which is not positive, so the button is shown.
          if (1.0f != withdrawList.get(i)) {
            shortfall = withdrawList.get(i) - userCash;
            if (shortfall > 0) {
              break;
            }
          }
        }
      } else {
        // 没有提现选项则直接用100来计算
        shortfall = 100.f - userCash;
      }
      if (shortfall > 0) {
        // 提现栏，先隐藏提现按钮
        mViewHolder.setVisibility(R.id.task_center_user_profit_withdraw, View.GONE);
        // 提现栏，显示提现提示
        mViewHolder.setVisibility(R.id.task_center_user_profit_withdraw_hint, View.VISIBLE);
        // 还差0.6元可以提现
        String colorHintStr = String.format(Locale.CHINA, "%.2f元",
            shortfall);
        // The formatted amount follows the two-character prefix, so start 2 highlights exactly it;
        // for example, "3.40元" colors five characters.
        colorTextView(String.format("还差%s可以提现", colorHintStr), colorHintStr, 2);
      } else {
        // 提现栏，显示提现按钮
        mViewHolder.setVisibility(R.id.task_center_user_profit_withdraw, View.VISIBLE);
        // 提现栏，先隐藏提现按提示
        mViewHolder.setVisibility(R.id.task_center_user_profit_withdraw_hint, View.GONE);
        // Both withdraw handlers pass the account model captured by this setData call, not one
        // from a later call.
        mViewHolder.setText(R.id.task_center_user_profit_withdraw, "提现");
        mViewHolder.setOnClickListener(
            R.id.task_center_user_profit_withdraw, new OnClickListener() {
              @Override
              public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (mOnUserProfitClickListener != null) {
                  mOnUserProfitClickListener.onWithdrawClick(accountModel);
                }
                NBSEventTraceEngine.onClickEventExit();
              }
            });
      }
    }
  }

  /**
   * Replaces the hint's text with hintStr, coloring colorStr.length characters starting at start.
   * Callers keep that range inside hintStr.
   */
  private void colorTextView(String hintStr, String colorStr, int start) {
    TextView withdrawHintTextView = (TextView) mViewHolder.
        get(R.id.task_center_user_profit_withdraw_hint);
    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(hintStr);
    spannableStringBuilder.setSpan(new ForegroundColorSpan(
        ContextCompat.getColor(getContext(),
            R.color.task_center_user_profit_withdraw)),
        start, start + colorStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    withdrawHintTextView.setText(spannableStringBuilder);
  }

  /**
   * Read inside each click handler at click time, so setting or replacing it also takes effect for
   * handlers that are already installed.
   */
  private OnUserProfitClickListener mOnUserProfitClickListener;

  public void setOnUserProfitClickListener(OnUserProfitClickListener onUserProfitClickListener) {
    mOnUserProfitClickListener = onUserProfitClickListener;
  }

}
