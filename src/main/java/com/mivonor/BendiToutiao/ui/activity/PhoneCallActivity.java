/*
 * Shows the common phone numbers for the user's region and dials one when it is tapped. On create,
 * the list adapter is built first and the numbers are then fetched by a POST that carries the
 * stored region id; a non-empty reply replaces the list. Tapping a row stores its number in
 * phone_num, sends a "call" statistics event and asks for CALL_PHONE through the shared listener.
 * When the permission is granted, phone_call dials whatever phone_num holds at that moment.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.base.BaseSwipeBackActivity;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.model.entity.PhoneCallModel;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.common.androidlib.common.adapter.CommonAdapter;
import com.common.androidlib.common.adapter.CommonViewHolder;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhoneCallActivity extends BaseSwipeBackActivity {

    private ListView phonecall_listview;
    /**
     * Backing list handed to the adapter; the network reply swaps its contents through
     * mAdapter.replaceAll.
     */
    private List<PhoneCallModel.Phone> mEntites=new ArrayList<>();
    private CommonAdapter<PhoneCallModel.Phone> mAdapter;
    /**
     * Number passed from a row click to phone_call across the asynchronous permission callback; it
     * starts as and is reset to "000" in onDestroy.
     */
    private String phone_num="000";
    /**
     * Shared by every row's click with request code 100: a grant dials phone_num, a denial only
     * shows a toast saying the permission was not given.
     */
    PermissionListener listener=new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            phone_call();
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            Toast.makeText(mContext,"您未授予拨打电话所需权限",Toast.LENGTH_SHORT).show();
        }
    };
    public static void launch(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, PhoneCallActivity.class);
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK; a
            // null context does nothing.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phonecall_layout);
        // initViews runs before initData so mAdapter exists before the request's callback calls
        // replaceAll on it.
        initViews();
        initData();
    }
    private void initViews(){
        tv_title.setText(getResources().getString(R.string.phonecall));
        phonecall_listview=(ListView)findViewById(R.id.phonecall_listview);
        mAdapter=new CommonAdapter<PhoneCallModel.Phone>(this,mEntites,R.layout.phonecall_item) {
            @Override
            public void convert(final PhoneCallModel.Phone phone, CommonViewHolder viewHolder) {
                // Visibility is set in both branches, so a row's address and description blocks
                // depend only on this item.
                if(TextUtils.isEmpty(phone.getAddress())){
                    viewHolder.getView(R.id.adress_lyt).setVisibility(View.GONE);
                } else {
                    viewHolder.getView(R.id.adress_lyt).setVisibility(View.VISIBLE);
                    viewHolder.setText(R.id.address_tv, phone.getAddress());
                }
                if(TextUtils.isEmpty(phone.getDescription())){
                    viewHolder.getView(R.id.description_lyt).setVisibility(View.GONE);
                } else {
                    viewHolder.getView(R.id.description_lyt).setVisibility(View.VISIBLE);
                    viewHolder.setText(R.id.description_tv, phone.getDescription());
                }

                viewHolder.setText(R.id.name_tv, phone.getName());
                viewHolder.setText(R.id.phone_tv, phone.getPhone());
                viewHolder.getView(R.id.phonecall_lyt).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Stored before the permission request because the listener's callback has
                        // no reference to the tapped row.
                        phone_num=phone.getPhone();
                        Map<String, String> map = new HashMap<>();
                        map.put("ac", "call");
                        map.put("phone", phone.getPhone());
                        map.put("phonename",phone.getName());
                        map.put("pvid", mPvId);
                        StatisticsUtils.sendStatisticsData(map);
                        getPremission(100,listener, Manifest.permission.CALL_PHONE);
                    }
                });
            }
        };
        phonecall_listview.setAdapter(mAdapter);
    }
    private void initData(){
        getPhoneCall();
    }
    /**
     * 获取常用电话
     */
    private void getPhoneCall(){
        ArrayMap<String,String> requestParams=new ArrayMap<>();
        requestParams.put("region_id", DBManager.getInstance().getRegionId());
        OkHttpManager.post(HttpValue.HOST_BIG+ "Ucenter/commonPhone", requestParams,
                this, new JsonCallback<PhoneCallModel>() {
                    @Override
                    public void onResponse(PhoneCallModel phoneCallModel) {
                        // A null reply, a null list or an empty list keeps the rows already shown;
                        // the failure callback does nothing either.
                        if(phoneCallModel!=null&&phoneCallModel.phone!=null&&phoneCallModel.phone.size()>0){
                            mAdapter.replaceAll(phoneCallModel.phone);
                        }
                    }
                    @Override
                    public void onFailure(int code, String errorMsg) {

                    }
                });
    }
    private void phone_call(){
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone_num));
        // Checked again at dial time: without the permission the method returns silently and no
        // call intent is started.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(intent);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Marks this screen as the current page for the statistics helper; onPause records it as
        // the last page.
        StatisticsUtils.CURRENT_PAGE_ID = "611";
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsUtils.LAST_PAGE_ID = "611";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        phone_num="000";
    }
}
