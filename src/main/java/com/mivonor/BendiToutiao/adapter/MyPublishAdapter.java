/*
 * Shows the user's own submitted posts in a multi-type list, using the index in
 * LIST_VIEW_LAYOUT_ITEM_IDS as the view type. Only types 4, 5 and 6 are bound; rows of other types
 * keep their inflated layout untouched. For each bound row, the audit status string sets the
 * status label and decides whether the delete button, edit button, author name and avatar are
 * shown. A delete tap opens a confirmation dialog, and only a confirmed delete reaches
 * OnPublishItemClickListener. An edit tap opens DiscloseActivity, and a row tap opens either the
 * article page or a web view, depending on status.
 */
package com.mivonor.BendiToutiao.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.model.entity.NewsList;
import com.mivonor.BendiToutiao.model.entity.NewsPicUrl;
import com.mivonor.BendiToutiao.model.entity.PublishItemListResult;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;
import com.mivonor.BendiToutiao.rebuild.module.details.ArticleDetailsActivity;
import com.mivonor.BendiToutiao.rebuild.module.disclose.DiscloseActivity;
import com.mivonor.BendiToutiao.rebuild.module.webview.WebViewActivity;
import com.mivonor.BendiToutiao.utils.Utils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class MyPublishAdapter extends BaseMultiItemQuickAdapter<PublishItemListResult,MultipleItemViewHolder> {
    /**
     * The array index is the view type registered in the constructor, so index 4 is
     * item_news_text_publish, 5 is item_news_img_one_publish and 6 is item_news_img_more_publish,
     * matching the cases handled in convert; reordering entries changes which layout each type
     * gets.
     */
    public static final int[] LIST_VIEW_LAYOUT_ITEM_IDS = new int[]{R.layout.item_top_banner, R.layout.item_ad_small, R.layout.item_ad_big, R.layout.item_news_top, R.layout.item_news_text_publish,
            R.layout.item_news_img_one_publish, R.layout.item_news_img_more_publish, R.layout.item_refresh_bar, R.layout.item_news_dateline, R.layout.item_funny_news_text, R.layout.item_funny_news_gif,
            R.layout.item_funny_news_text_with_gif, R.layout.item_video_news, R.layout.item_beauty, R.layout.item_event_list};

    /**
     * Picture decode size is derived from this: one third of the width, and three quarters of that
     * for height; for 1080 that is (int)(1080*0.33)=356 wide and (int)(356*0.75)=267 high.
     */
    private int mScreenWidth;

    private OnPublishItemClickListener listener;

    /**
     * Kept across delete requests, passed back into Utils.getConfirmDialog each time, and
     * dismissed from inside its own button handlers.
     */
    private Dialog mConfirmDialog;


    /**
     * Field initializers run after super(data) returns and before this body, so
     * mOnItemClickListener is already assigned when it is registered below.
     */
    public MyPublishAdapter(List<PublishItemListResult> data, int screenWidth, OnPublishItemClickListener listener) {
        super(data);
        for (int i = 0; i < LIST_VIEW_LAYOUT_ITEM_IDS.length; i++) {
            addItemType(i, LIST_VIEW_LAYOUT_ITEM_IDS[i]);
        }
        mScreenWidth = screenWidth;
        this.listener = listener;
        setOnItemClickListener(mOnItemClickListener);
    }

    @Override
    protected void convert(MultipleItemViewHolder helper, final PublishItemListResult item) {
        int type = item.getItemType();
        // 4: text only, 5: one image, 6: multiple images
        if (type == 4 || type == 5 || type == 6) {
            // Captured at bind time and handed unchanged to the delete callback through the click
            // closures.
            final int position = helper.getPosition();
            final String id = item.getDisclose_id();
            final String title = item.getDisclose_title();
            // Delete is visible for status "1" and "3", and hidden for "2" and for any other
            // value, including null; this is set for all three types before the switch.
            final ImageView iv_delete = (ImageView) helper.getView(R.id.iv_delete);
            String mp_name = item.getMp_name();

            String mp_img_url = item.getMp_img();
            // Stays empty for an unrecognised status, so tv_status shows blank text.
            String status = "";
            String auditStatus = item.getAudit_status();
            if ("1".equals(auditStatus)) {
                status = "审核中";
                iv_delete.setVisibility(View.VISIBLE);
            } else if ("2".equals(auditStatus)) {
                status = "已发布";
                iv_delete.setVisibility(View.GONE);
            } else if ("3".equals(auditStatus)) {
                status = "审核不通过";
                iv_delete.setVisibility(View.VISIBLE);
            } else {
                iv_delete.setVisibility(View.GONE);
            }
            List<NewsPicUrl> pics = item.getDisclose_img();
            // Recycled views keep the visibility they had for their previous row, so every case
            // sets each toggled view to both its shown and hidden states rather than only one.
            switch (type) {
                case 4:
                    // Edit is offered only for status "3".
                    if ("3".equals(auditStatus)) {
                        helper.setViewVisibility(R.id.iv_edit, true);
                    } else {
                        helper.setViewVisibility(R.id.iv_edit, false);
                    }

                    // Author name and avatar are hidden while status is "1" or "3"; any other
                    // status, including an unknown one, shows them.
                    if ("1".equals(auditStatus) || "3".equals(auditStatus)) {
                        helper.setViewVisibility(R.id.tv_from, false);
                        helper.setViewVisibility(R.id.head_img_url, false);
                    } else {
                        helper.setViewVisibility(R.id.tv_from, true);
                        helper.setViewVisibility(R.id.head_img_url, true);
                    }
                    helper.setText(R.id.tv_title, title);
                    helper.setText(R.id.tv_from, mp_name);
                    helper.setText(R.id.tv_status, status);
                    FrescoView headImgUrl = (FrescoView) helper.getView(R.id.head_img_url);
                    FrescoManager.setImageUriWithWebpSet(headImgUrl, mp_img_url);

                    // Same view as iv_delete; the listener is replaced on every bind so it carries
                    // this row's id and position.
                    ImageView iv_delete1 = (ImageView) helper.getView(R.id.iv_delete);
                    iv_delete1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSEventTraceEngine.onClickEventEnter(v, this);
                            deleteFavorite(id, position);
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    });

                    ImageView iv_edit1 = (ImageView) helper.getView(R.id.iv_edit);
                    iv_edit1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSEventTraceEngine.onClickEventEnter(v, this);
                            startPublishActivity(item);
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    });

                    break;
                case 5:

                    if ("1".equals(auditStatus) || "3".equals(auditStatus)) {
                        helper.setViewVisibility(R.id.tv_from, false);
                        helper.setViewVisibility(R.id.head_img_url, false);
                    } else {
                        helper.setViewVisibility(R.id.tv_from, true);
                        helper.setViewVisibility(R.id.head_img_url, true);
                    }
                    if ("3".equals(auditStatus)) {
                        helper.setViewVisibility(R.id.iv_edit, true);
                    } else {
                        helper.setViewVisibility(R.id.iv_edit, false);
                    }
                    helper.setText(R.id.tv_title, title);
                    helper.setText(R.id.tv_from, mp_name);
                    helper.setText(R.id.tv_status, status);
                    FrescoView headImgUrlSuccess = (FrescoView) helper.getView(R.id.head_img_url);
                    FrescoManager.setImageUri(headImgUrlSuccess, mp_img_url);

                    // Only the first picture is loaded, at the derived decode size; with a null or
                    // empty list, or a null first entry, no image request is made.
                    if (pics != null && pics.size() > 0 && pics.get(0) != null) {
                        int widthSuccess = (int) (mScreenWidth * 0.33);
                        int heightSuccess = (int) (widthSuccess * 0.75);
                        FrescoView imageViewSuccess = (FrescoView) helper.getView(R.id.img_1);
                        FrescoManager.setImageUri(imageViewSuccess, pics.get(0).getUrl(), widthSuccess, heightSuccess);
                    }

                    iv_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSEventTraceEngine.onClickEventEnter(v, this);
                            deleteFavorite(id, position);
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    });

                    ImageView iv_edit2 = (ImageView) helper.getView(R.id.iv_edit);
                    iv_edit2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSEventTraceEngine.onClickEventEnter(v, this);
                            startPublishActivity(item);
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    });

                    break;
                case 6:

                    if ("1".equals(auditStatus) || "3".equals(auditStatus)) {
                        helper.setViewVisibility(R.id.tv_from, false);
                        helper.setViewVisibility(R.id.head_img_url, false);
                    } else {
                        helper.setViewVisibility(R.id.tv_from, true);
                        helper.setViewVisibility(R.id.head_img_url, true);
                    }
                    if ("3".equals(auditStatus)) {
                        helper.setViewVisibility(R.id.iv_edit, true);
                    } else {
                        helper.setViewVisibility(R.id.iv_edit, false);
                    }
                    helper.setText(R.id.tv_title, title);
                    helper.setText(R.id.tv_from, mp_name);
                    helper.setText(R.id.tv_status, status);
                    FrescoView headImgUrlFailed = (FrescoView) helper.getView(R.id.head_img_url);
                    FrescoManager.setImageUri(headImgUrlFailed, mp_img_url);

                    // Up to three slots are filled in list order; for example, two pictures fill
                    // img_1 and img_2 and hide img_3, and with four or more, only the first three
                    // are shown. A null or empty list hides all three.
                    if (pics != null && pics.size() != 0) {
                        int size = pics.size();
                        int widthFailed = (int) (mScreenWidth * 0.33);
                        int heightFailed = (int) (widthFailed * 0.75);
                        // All three slots are made visible first so a recycled row that hid some
                        // slots shows them again; the branches below then hide the unused ones.
                        helper.setViewVisibility(R.id.img_1, true);
                        helper.setViewVisibility(R.id.img_2, true);
                        helper.setViewVisibility(R.id.img_3, true);
                        if (size == 1) {
                            FrescoView imageView1 = (FrescoView) helper.getView(R.id.img_1);
                            FrescoManager.setImageUri(imageView1, pics.get(0).getUrl(), widthFailed, heightFailed);

                            helper.setViewVisibility(R.id.img_2, false);
                            helper.setViewVisibility(R.id.img_3, false);
                        } else if (size == 2) {
                            FrescoView img1 = (FrescoView) helper.getView(R.id.img_1);
                            FrescoManager.setImageUri(img1, pics.get(0).getUrl(), widthFailed, heightFailed);
                            FrescoView img2 = (FrescoView) helper.getView(R.id.img_2);
                            FrescoManager.setImageUri(img2, pics.get(1).getUrl(), widthFailed, heightFailed);

                            helper.setViewVisibility(R.id.img_3, false);
                        } else if (size >= 3) {
                            FrescoView img1 = (FrescoView) helper.getView(R.id.img_1);
                            FrescoManager.setImageUri(img1, pics.get(0).getUrl(), widthFailed, heightFailed);
                            FrescoView img2 = (FrescoView) helper.getView(R.id.img_2);
                            FrescoManager.setImageUri(img2, pics.get(1).getUrl(), widthFailed, heightFailed);
                            FrescoView img3 = (FrescoView) helper.getView(R.id.img_3);
                            FrescoManager.setImageUri(img3, pics.get(2).getUrl(), widthFailed, heightFailed);
                        }
                    } else {
                        helper.setViewVisibility(R.id.img_1, false);
                        helper.setViewVisibility(R.id.img_2, false);
                        helper.setViewVisibility(R.id.img_3, false);
                    }

                    ImageView iv_delete3 = (ImageView) helper.getView(R.id.iv_delete);
                    iv_delete3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSEventTraceEngine.onClickEventEnter(v, this);
                            deleteFavorite(id, position);
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    });

                    ImageView iv_edit3 = (ImageView) helper.getView(R.id.iv_edit);
                    iv_edit3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSEventTraceEngine.onClickEventEnter(v, this);
                            startPublishActivity(item);
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    });

                    break;
            }


        }
    }

    /**
     * Opens DiscloseActivity for the row's disclose id, then replaces the default transition with
     * the push-up animations. The cast throws ClassCastException if the adapter's context is not
     * an Activity.
     */
    private void startPublishActivity(PublishItemListResult item) {
        DiscloseActivity.launch(mContext, item.getDisclose_id());
        ((Activity) mContext).overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
    }

    /**
     * Confirm dismisses the dialog and then forwards id and position to the listener; cancel only
     * dismisses. The adapter removes nothing itself. The isShowing check avoids calling show on a
     * dialog that is already visible.
     */
    private void deleteFavorite(final String id, final int position) {
        mConfirmDialog = Utils.getConfirmDialog(mConfirmDialog,mContext, "确定要删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                mConfirmDialog.dismiss();
                listener.onDeleteClickListener(id, position);
                NBSEventTraceEngine.onClickEventExit();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                mConfirmDialog.dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        if (!mConfirmDialog.isShowing()){
            mConfirmDialog.show();
        }
    }

    /**
     * Utils.isNotFastClick filters rapid repeat taps. The row is copied into a NewsList whose
     * detail text is the title plus "..." and whose comment count is fixed at "0".
     */
    BaseQuickAdapter.OnItemClickListener mOnItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            if (Utils.isNotFastClick()){
                PublishItemListResult pil = mData.get(position);
                NewsList newsList = new NewsList();
                newsList.setNewsId(pil.getNews_id());
                newsList.setLinkurl(pil.getLink_url());
                newsList.setNewsTitle(pil.getDisclose_title());
                newsList.setNewsDetail(pil.getDisclose_title() + "...");
                newsList.setComment_count("0");
                newsList.setItem_type(pil.getItemType());
                newsList.setNews_category(pil.getNews_category());
                newsList.setAudit_status(pil.getAudit_status());
                newsList.setReferer_num(pil.getReferer_num());

                // The audit status must not be null here. Published rows open the article page
                // as NEWS_TYPE_DISCLOSE; every other row opens its link url in a web view.
                if (newsList.getAudit_status().equals("2")) { // 已发布
                    ArticleDetailsActivity.launch(mContext, newsList.getNewsId(), ArticleDetailsActivity.NEWS_TYPE_DISCLOSE);
                } else {
                    WebViewActivity.launch(mContext, "", newsList.getLinkurl(), null);
                }
            }
        }
    };

    /**
     * Receives the disclose id and the adapter position captured when the row was bound; any
     * change to the list is left to the implementer.
     */
    public interface OnPublishItemClickListener {
        void onDeleteClickListener(String id, int position);
    }
}
