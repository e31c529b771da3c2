/*
 * Shows the ways to publish a circle post and sends the chosen one to the composer. On start it
 * posts to the getPublishWay endpoint, then fills the date, weather, notice, ad and two grids from
 * the response; the first three ways go into the main grid and the rest into a second grid.
 * Tapping a main-grid way either opens CirclePublishActivity at once or asks for camera or storage
 * permission, and the permission listener then starts the camera or the album picker.
 * onActivityResult collects the captured or picked image paths, hands them to
 * CirclePublishActivity with the incoming topicName extra, and closes this screen.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.adapter.SwitchPublishAdapter;
import com.mivonor.BendiToutiao.base.BaseNoMvpActivity;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.model.entity.PublishWayResult;
import com.mivonor.BendiToutiao.utils.BitmapTools;
import com.mivonor.BendiToutiao.utils.DealWithUrl;
import com.mivonor.BendiToutiao.utils.Tools;
import com.mivonor.BendiToutiao.utils.ViewUtils;
import com.bradazo.AlbumActivity;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

public class SwitchPublishActivity extends BaseNoMvpActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Request code for AlbumActivity; onActivityResult uses it to tell an album result from a
     * camera result, which arrives under Tools.REQUEST_TAKE_PHOTO.
     */
    private static final int REQUEST_ALBUM_CODE = 0x01;
    /**
     * Backs the main grid and is the only adapter that onItemClick reads; it receives the first
     * three ways.
     */
    private SwitchPublishAdapter switchPublishAdapter;
    /**
     * Backs the second grid, which gets every way after the first three; no item click listener is
     * set on that grid here.
     */
    private SwitchPublishAdapter switchPublishMoreAdapter;
    /**
     * File path returned by Tools.TakePhoto when the camera starts; it is kept across recreation
     * through onSaveInstanceState so the camera result can still find the image.
     */
    private String photoSavePath;
    /**
     * Receives the outcome of getPremission: request code 100 is the camera path and 101 the album
     * path, matching the codes passed in onItemClick.
     */
    PermissionListener premissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // The camera and the picker are launched only from here, after the permissions are
            // granted, and not directly from onItemClick.
            switch (requestCode) {
                case 100:
                    photoSavePath = Tools.TakePhoto(SwitchPublishActivity.this);
                    break;
                case 101:
                    AlbumActivity.launcher(SwitchPublishActivity.this, 0, REQUEST_ALBUM_CODE);
                    break;
            }

        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // A denial only shows a toast, so the screen stays open and another way can still be
            // chosen.
            switch (requestCode) {
                case 100:
                    Toast.makeText(mContext, "您未授予相机相关权限", Toast.LENGTH_SHORT).show();
                    break;
                case 101:
                    Toast.makeText(mContext, "您未授予相册相关权限", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_switch_publish;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Restores the photo path when the activity is recreated, for example while the camera app
        // is in front, before any result is delivered.
        if (savedInstanceState != null) {
            photoSavePath = savedInstanceState.getString("photoSavePath");
        }
        initView();
        getPublishWay();
    }

    private void initView() {
        findViewById(R.id.iv_publish_close).setOnClickListener(this);
        GridView gv_publish_select = findViewById(R.id.gv_publish_select);
        // Both adapters start empty and are filled only when the publish-way response arrives.
        switchPublishAdapter = new SwitchPublishAdapter(this, new ArrayList());
        gv_publish_select.setAdapter(switchPublishAdapter);
        gv_publish_select.setOnItemClickListener(this);
        GridView gv_publish_select_more = findViewById(R.id.gv_publish_select_more);
        switchPublishMoreAdapter = new SwitchPublishAdapter(this, new ArrayList());
        gv_publish_select_more.setAdapter(switchPublishMoreAdapter);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that init reads back, so the two must stay equal.
        outState.putString("photoSavePath", photoSavePath);
    }

    @Override
    protected boolean isApplyEventBus() {
        return false;
    }

    public void getPublishWay() {
        String url = HttpValue.HOST_CIRCLE + "Circle/getPublishWay";
        // The null params send no body fields; on failure only a toast is shown and both grids
        // stay empty.
        OkHttpManager.post(url, null, this, new JsonCallback<PublishWayResult>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                Toast.makeText(mContext, "获取发布方式失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(PublishWayResult result) {
                handlerResultData(result);
            }
        });
    }

    /**
     * Fills each header section from the response and hides a section whose required fields are
     * empty. The exceptions are the date views, which keep their layout text when time is null,
     * and the ad image, which is simply left unloaded.
     */
    private void handlerResultData(final PublishWayResult publishWayResult) {
        TextView tv_publish_date = findViewById(R.id.tv_publish_date);
        TextView tv_publish_day = findViewById(R.id.tv_publish_day);
        TextView tv_publish_week = findViewById(R.id.tv_publish_week);
        PublishWayResult.Time time = publishWayResult.getTime();
        if (time != null) {
            String day = time.getDay();
            String month = time.getMonth();
            String week = time.getWeek();
            String year = time.getYear();
            tv_publish_day.setText(String.valueOf(day));
            tv_publish_week.setText(week);
            tv_publish_date.setText(month + "/" + year);
        }

        PublishWayResult.Weather weather = publishWayResult.getWeather();
        TextView tv_region_temperature = findViewById(R.id.tv_region_temperature);
        if (weather != null && !TextUtils.isEmpty(weather.getRegionName())) {
            String regionName = weather.getRegionName();
            String temperature = weather.getTemperature();
            String weatherContent = weather.getWeather();
            // No separator is placed between weather and temperature; for example region A,
            // weather sunny and temperature 20° give "A: sunny20°".
            tv_region_temperature.setText(regionName + ": " + weatherContent + temperature);
        } else {
            tv_region_temperature.setVisibility(View.GONE);
        }

        ImageView iv_speaker = findViewById(R.id.iv_speaker);
        TextView tv_publish_notice = findViewById(R.id.tv_publish_notice);
        // The listener is attached even when the notice ends up hidden below, and it reads
        // notice_url only at click time.
        tv_publish_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String notice_url = publishWayResult.getNotice_url();
                DealWithUrl.dealWithUrl(mContext, notice_url, 0);
            }
        });
        // Both the icon URL and the text are needed; if either is empty, the speaker icon and the
        // notice text are both hidden.
        if (!TextUtils.isEmpty(publishWayResult.getNotice_imageurl()) && !TextUtils.isEmpty(publishWayResult.getNotice_text())) {
            ViewUtils.loadImage(iv_speaker, publishWayResult.getNotice_imageurl());
            // Wrapping the text in u tags makes Html.fromHtml render it underlined.
            tv_publish_notice.setText(Html.fromHtml("<u>" + publishWayResult.getNotice_text() + "</u>"));
        } else {
            iv_speaker.setVisibility(View.GONE);
            tv_publish_notice.setVisibility(View.GONE);
        }

        ImageView iv_publish_ad = findViewById(R.id.iv_publish_ad);
        String adUrl = publishWayResult.getAdUrl();
        String adImg = publishWayResult.getAdImg();
        // The ad image is loaded and made clickable only when both the image and the target URL
        // are non-empty.
        if (!TextUtils.isEmpty(adImg) && !TextUtils.isEmpty(adUrl)) {
            ViewUtils.loadImage(iv_publish_ad, adImg);
            iv_publish_ad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(mContext, "点击挑转广告", Toast.LENGTH_SHORT).show();
                }
            });
        }

        List<PublishWayResult.Way> publish_select = new ArrayList<>();
        List<PublishWayResult.Way> ways = publishWayResult.getWay();
        // With fewer than three ways the main grid stays empty; with five, indices 0 to 2 are
        // copied here.
        if (ways != null && ways.size() >= 3) {
            for (int i = 0; i <= 2; i++) {
                PublishWayResult.Way way = ways.get(i);
                publish_select.add(way);
            }
            switchPublishAdapter.notifyDataSetChanged(publish_select);
        }
        // removeAll changes the response's own list and drops every entry equal to one of the
        // first three. With five ways the remaining two fill the second grid. With fewer than
        // three, publish_select is empty, removeAll returns false and the second grid is left
        // untouched.
        if (ways != null && ways.removeAll(publish_select) && ways.size() > 0) {
            findViewById(R.id.gv_publish_select_more).setVisibility(View.VISIBLE);
            switchPublishMoreAdapter.notifyDataSetChanged(ways);
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_publish_close:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the main adapter's list, which holds only the first three ways.
        PublishWayResult.Way way = switchPublishAdapter.getPublishWay().get(position);
        if (way != null) {
            // Way id 1 opens the composer with no images; 2 asks for camera and storage under code
            // 100; 3 asks for storage under code 101. For 2 and 3 the permission listener
            // continues the flow.
            switch (way.getWayId()) {
                case 1:
                    // Passes on the topicName extra this screen was started with.
                    CirclePublishActivity.launcher(getBaseContext(),null,getIntent().getStringExtra("topicName"));
                    finish();
                    break;
                case 2:
                    getPremission(100, premissionListener, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    break;
                case 3:
                    getPremission(101, premissionListener, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    break;
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so every close, including those right after launching the
        // composer, uses the push-up animation pair.
        overridePendingTransition(R.anim.push_up_in,R.anim.push_up_out);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result that is not RESULT_OK does nothing and leaves this screen open.
        if (resultCode == Activity.RESULT_OK) {
            ArrayList<String> imgList = new ArrayList<>();
            // A camera result uses the path saved when the camera was started.
            if (requestCode == Tools.REQUEST_TAKE_PHOTO) {
                // On devices whose brand is samsung, the path is replaced by the one
                // BitmapTools.executeSamSungImageDegree returns before it is used.
                if (Build.BRAND.equals("samsung")) {
                    photoSavePath = BitmapTools.executeSamSungImageDegree(photoSavePath);
                }
                imgList.add(photoSavePath);

            } else if (requestCode == REQUEST_ALBUM_CODE) {
                // The album picker returns the chosen paths under the result_select_photo extra.
                imgList.addAll(data.getStringArrayListExtra("result_select_photo"));

            }
            // Any OK result opens the composer with the collected list; for a request code
            // matching neither branch, that list is empty.
            CirclePublishActivity.launcher(mContext,imgList,getIntent().getStringExtra("topicName"));
            finish();
        }
    }
}
