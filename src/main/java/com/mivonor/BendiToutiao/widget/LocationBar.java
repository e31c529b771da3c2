/*
 * Shows the current city in a bar inflated from a layout, and changes the text only when the name
 * differs, reporting whether it did.
 */
package com.mivonor.BendiToutiao.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;

/**
 * 新闻页面的本地定位栏
 */
public class LocationBar extends FrameLayout {

  private TextView mTvCity;


  public LocationBar(@NonNull Context context) {
    this(context, null);
  }

  public LocationBar(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Both shorter constructors chain here, so every construction path inflates the layout and finds
   * the city view.
   */
  public LocationBar(@NonNull Context context, @Nullable AttributeSet attrs,
      @AttrRes int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    View view = LayoutInflater.from(context).inflate(R.layout.location_bar, null);
    addView(view);
    initView(view);
  }

  private void initView(View root) {
    mTvCity = (TextView) root.findViewById(R.id.location_bar_city);
  }

  /**
   * 更新定位城市
   *
   * @param city 将要更新的城市名字
   * @return true 发生变动，更新了城市   false 未发生变动 未更新
   */
  public boolean setChangePlace(String city) {
    boolean changed = false;

    // The check compares against the text on display; a null city counts as a change, because
    // equals(null) is false.
    if (!mTvCity.getText().toString().equals(city)) {
      changed = true;
      mTvCity.setText(city);
    }

    return changed;
  }
}
