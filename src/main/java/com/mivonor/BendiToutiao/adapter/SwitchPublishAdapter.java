/*
 * Feeds a list of publishing options into an AdapterView, one row per PublishWayResult.Way. Each
 * row shows the option's name and an icon. Ways with id 1, 2 or 3 get bundled drawables, and any
 * other id loads its image from the item's URL through FrescoManager. The list is held by
 * reference and can be swapped with setPublishWay or notifyDataSetChanged(List); only the latter
 * also tells the attached view to redraw.
 */
package com.mivonor.BendiToutiao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.model.entity.PublishWayResult;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;

import java.util.List;

/**
 * 切换发帖方式
 *
 */
public class SwitchPublishAdapter extends BaseAdapter {

    private Context mContext;

    private List<PublishWayResult.Way> publishWay;

    public SwitchPublishAdapter(Context context, List<PublishWayResult.Way> publishWay) {
        this.mContext = context;
        this.publishWay = publishWay;

    }

    @Override
    public int getCount() {
        // The count comes straight from the held list, so a list must be set before the view asks
        // for rows.
        return publishWay.size();
    }

    @Override
    public Object getItem(int position) {
        return publishWay.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Recycled rows skip inflation, but the child views are still looked up on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_selecpublish, null);
        }

        FrescoView imgFrescoView = (FrescoView) convertView.findViewById(R.id.item_selecpublish_fresco);
        TextView tv_selpublish_des = (TextView) convertView.findViewById(R.id.tv_selpublish_des);

        PublishWayResult.Way way = publishWay.get(position);
        // A null entry skips binding, so a reused row keeps its earlier icon and text.
        if (way != null) {
            String way_img = way.getWay_img();
            String wayName = way.getWayName();
            int wayId = way.getWayId();
            // For example, wayId 2 shows the camera drawable and ignores way_img, while wayId 5
            // loads way_img as a URI.
            if (wayId == 1) {
                FrescoManager.setImageResource(imgFrescoView, R.drawable.publish_text_icon);
            } else if (wayId == 2) {
                FrescoManager.setImageResource(imgFrescoView, R.drawable.publish_carame_icon);
            } else if (wayId == 3) {
                FrescoManager.setImageResource(imgFrescoView, R.drawable.publish_album_icon);
            } else {
                FrescoManager.setImageUri(imgFrescoView, way_img);
            }

            tv_selpublish_des.setText(wayName);

        }

        return convertView;
    }

    public List<PublishWayResult.Way> getPublishWay() {
        return publishWay;
    }

    /**
     * This only swaps the list; call notifyDataSetChanged afterwards for the view to pick it up.
     */
    public void setPublishWay(List<PublishWayResult.Way> publishWay) {
        this.publishWay = publishWay;
    }


    public void notifyDataSetChanged(List<PublishWayResult.Way> publishWay) {
        this.publishWay = publishWay;
        this.notifyDataSetChanged();
    }
}
