/*
 * Binds one local-circle feed item onto a recycled MultipleItemViewHolder and wires each tap,
 * long-press and dialog on it to the presenter, the router, the statistics call or an activity
 * launch. bindDataToMultiItems reads most model fields into final locals up front, so the
 * anonymous listeners keep the values from bind time, while a few listeners re-read
 * circleListModel when clicked. A static topic cache is shared across calls: setTopicList stores
 * it in memory and in DBManager, and getTopicList reloads it from DBManager when empty, for the
 * topic banner. combinationString, initShare and copyToClipBoard are private steps called from
 * inside the bind and its listeners.
 */
package com.mivonor.BendiToutiao.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.adapter.MultipleItemViewHolder;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.eventbus.MessageEvent;
import com.mivonor.BendiToutiao.model.entity.CircleList;
import com.mivonor.BendiToutiao.model.entity.CommentCallbackModel;
import com.mivonor.BendiToutiao.model.entity.ShareModel;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;
import com.mivonor.BendiToutiao.rebuild.module.circletinyvideo.CircleVideoListActivity;
import com.mivonor.BendiToutiao.rebuild.module.imagebrowse.ImageBrowseActivity;
import com.mivonor.BendiToutiao.rebuild.module.localcircle.FoldInfoActivity;
import com.mivonor.BendiToutiao.rebuild.module.share.SharePopWindow;
import com.mivonor.BendiToutiao.rebuild.utils.BdttRouter;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;
import com.mivonor.BendiToutiao.rebuild.utils.ToastUtils;
import com.mivonor.BendiToutiao.ui.activity.CircleDetailActivity;
import com.mivonor.BendiToutiao.ui.activity.CircleTopicActivity;
import com.mivonor.BendiToutiao.ui.activity.FeedBackActivity;
import com.mivonor.BendiToutiao.ui.activity.MainFragmentActivity;
import com.mivonor.BendiToutiao.ui.activity.PersonalHomepageActivity;
import com.mivonor.BendiToutiao.ui.mvp.presenter.presenterImpl.LocalCirclePresenterImpl;
import com.mivonor.BendiToutiao.widget.CheckedImageView;
import com.mivonor.BendiToutiao.widget.ClickTextView;
import com.mivonor.BendiToutiao.widget.CommentListView;
import com.mivonor.BendiToutiao.widget.MultiImageView;
import com.mivonor.BendiToutiao.widget.PraiseListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 动态页面相关的帮助类
 */
@NBSInstrumented
public class LocalCircleViewUtils {
    /**
     * Holds one layout, at index 0, which has the same value as ItemType.TYPE_PIC.
     */
    public static final int[] LIST_VIEW_LAYOUT_LOCALCIRCLE = {R.layout.item_localcircle};

    /**
     * TYPE_PIC is the only case the switch in bindDataToMultiItems handles, so an item of any
     * other type gets no view binding at all.
     */
    public final class ItemType {
        public static final int TYPE_PIC = 0;
    }

    /**
     * In-memory topic cache, static so that every bind in the process shares it; it is null until
     * setTopicList runs or getTopicList loads a non-empty stored value.
     */
    private static List<String> sTopicList = null;

    /**
     * Callback shape for an item tap that carries the adapter position as a string, the tapped
     * model and the page-view id used in statistics.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, String position, CircleList model, String pvid);
    }

    /**
     * Fills every view of a TYPE_PIC item from circleListModel and installs its listeners: the
     * header and badges, the like state, the collapsible text, the tags, the media or link block,
     * the like and comment lists, the upload state, the action buttons, the all-comments link, the
     * topic banner, the address and the fold-more row. Because views are recycled, each branch
     * sets both the shown and the hidden state. The presenter is called without a null check in
     * most listeners; only the reply path checks it.
     */
    public static void bindDataToMultiItems(final Activity context,
                                            final CircleList circleListModel,
                                            final String pvId,
                                            MultipleItemViewHolder holder,
                                            final LocalCirclePresenterImpl presenter) {
        int itemType = circleListModel.getItemType();
        final List<CircleList.Admirebean> admires = circleListModel.getAdmires();
        final String comment_limit = circleListModel.getComment_limit();
        final String comment_count = circleListModel.getComment_count();
        final String avatar_pic = circleListModel.getUser_avatar();
        final String name = circleListModel.getName();
        final String time = circleListModel.getPublish_time();
        int admire_count = circleListModel.getAdmire_count();
        final String content = circleListModel.getContent();
        // The position is fixed as a string at bind time. Presenter calls that take mPosition use
        // this value even if the item has moved since, while the CommentCallbackModel paths call
        // holder.getAdapterPosition() at click time instead.
        final String mPosition = String.valueOf(holder.getAdapterPosition());
        final String feed_id = circleListModel.getFeed_id();
        final List<CircleList.CommentBean> comments = circleListModel.getComments();
        final String uploadStatus = circleListModel.getUploadStatus();
        List<String> tags = circleListModel.getTag();
        final String uid = circleListModel.getUid();
        final String auth = circleListModel.getIs_auth();
        final String identity = circleListModel.getIdentity();
        final List<CircleList.Imagebean> imgs = circleListModel.getImgs();
        // This list is filled only in the image branch below, so it stays empty for video and link
        // feeds. It is handed to ImageBrowseActivity and lines up index for index with the
        // thumbnails shown.
        final ArrayList<String> bigImgUrls = new ArrayList<>();
        final String feed_type = circleListModel.getFeed_type();
        switch (itemType) {
            case ItemType.TYPE_PIC: {
                TextView name_tv = holder.getView(R.id.name_tv);
                FrescoManager.setImageUriWithWebpSet((FrescoView) holder.getView(R.id.img_avatar_iv), avatar_pic);
                holder.getView(R.id.img_avatar_iv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        PersonalHomepageActivity.launcher(context, uid);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
                // The name colour is set again on each bind, so a colour left on a recycled view
                // does not carry over.
                name_tv.setTextColor(context.getResources().getColor(R.color.mine_color66));
                name_tv.setText(name);
                holder.setText(R.id.send_time_tv, time);
                final CheckedImageView admire_iv = holder.getView(R.id.admire_iv);
                final PraiseListView praiseListView = holder.getView(R.id.praiseListView);
                MultiImageView multiImageView_iv = holder.getView(R.id.multiImageView_iv);
                //分享
                LinearLayout url_lyt = holder.getView(R.id.url_lyt);
                final CommentListView commentListView = holder.getView(R.id.commentList);
                //话题
                TagFlowLayout tag_view = holder.getView(R.id.tag_view);
                // A partner VIP flag of 1 takes precedence over the auth flag: it shows the
                // partner badge and always hides the identity label.
                boolean isPartner = circleListModel.getIs_partner_vip() == 1;

                if (isPartner) {
                    holder.setVisible(R.id.auth_iv, true);
                    holder.setImageRes(R.id.auth_iv, R.drawable.avatar_partner_small);
                    holder.setVisible(R.id.identity_tv, false);
                } else {
                    // An auth value of "1" shows the V badge, and a non-empty identity is wrapped
                    // in brackets, so "editor" is shown as "[editor]". Null or any other value
                    // hides both views.
                    if (auth != null && auth.equals("1")) {
                        holder.setVisible(R.id.auth_iv, true);
                        holder.setImageRes(R.id.auth_iv, R.drawable.auth_v);
                        if (!TextUtils.isEmpty(identity)) {
                            holder.setVisible(R.id.identity_tv, true);
                            holder.setText(R.id.identity_tv, "[" + identity + "]");
                        } else {
                            holder.setVisible(R.id.identity_tv, false);
                        }
                    } else {
                        holder.setVisible(R.id.auth_iv, false);
                        holder.setVisible(R.id.identity_tv, false);
                    }
                }

                TextView admireView = holder.getView(R.id.admire_num);
                // The like icon's checked state and the count colour are both set from is_admire:
                // red when liked, grey otherwise. The like click handler later reads the icon's
                // checked state to decide between adding and deleting.
                if (circleListModel.getIs_admire() == 1) {//是否点赞
                    admireView.setTextColor(Color.parseColor("#eb5444"));
                    admire_iv.setChecked(true);
                } else {
                    admire_iv.setChecked(false);
                    admireView.setTextColor(Color.parseColor("#b2b2b2"));
                }
                final TextView show_hide_tv = holder.getView(R.id.show_hide_tv);
                final ClickTextView clickTextView = holder.getView(R.id.content_tv);

                if (!TextUtils.isEmpty(content)) {
                    holder.setVisible(R.id.content_tv, true);
                } else {
                    holder.setVisible(R.id.content_tv, false);
                    show_hide_tv.setVisibility(View.GONE);//无文字内容的也就无需展开
                }
                // The line count is only known after layout, so it is read in a pre-draw callback.
                // The callback removes itself on its first run so it fires once per bind, and
                // returning false skips that draw pass so the next pass uses the new line limit.
                if (!TextUtils.isEmpty(content)) {
                    clickTextView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            int linCount = clickTextView.getLineCount();
                            clickTextView.getViewTreeObserver().removeOnPreDrawListener(this);
                            // Only text longer than 6 lines gets the toggle; 8 lines shows it and
                            // 5 hides it. The limit comes from the model's isExpand flag, so an
                            // expanded item stays expanded when its view is rebound.
                            if (linCount > 6) {
                                if (circleListModel.isExpand()) {
                                    clickTextView.setMaxLines(Integer.MAX_VALUE);
                                    show_hide_tv.setText("收起");
                                } else {
                                    clickTextView.setMaxLines(6);
                                    show_hide_tv.setText("全文");
                                }
                                show_hide_tv.setVisibility(View.VISIBLE);
                            } else {
                                show_hide_tv.setVisibility(View.GONE);
                            }
                            return false;
                        }
                    });
                }

                // The 6-line default is applied right away for every item. The pre-draw callback
                // then lifts it to Integer.MAX_VALUE when the model is marked expanded.
                clickTextView.setMaxLines(6);
                clickTextView.setContentText(content, circleListModel.topic_list);

                show_hide_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        // The direction of the toggle is taken from the label currently shown
                        // rather than from the model. The new state is then written to the model
                        // so the pre-draw callback restores it on the next bind.
                        String textStr = show_hide_tv.getText().toString().trim();
                        if ("全文".equals(textStr)) {
                            clickTextView.setMaxLines(Integer.MAX_VALUE);
                            show_hide_tv.setText("收起");
                            circleListModel.setExpand(true);
                        } else {
                            clickTextView.setMaxLines(6);
                            show_hide_tv.setText("全文");
                            circleListModel.setExpand(false);
                        }
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });

                clickTextView.setOnItemClickListener(new ClickTextView.OnItemClickListener() {
                    @Override
                    public void onClick(String topic) {
                        // A topic tap opens the topic page with all '#' removed, so "#food#"
                        // becomes "food". The tap is ignored when the host is already a
                        // CircleTopicActivity.
                        if (!(context instanceof CircleTopicActivity)) {
                            CircleTopicActivity.launch(context, topic.replace("#", ""), 0);
                        }
                    }
                });

                // A long press copies the full text and logs an ac=copy event with the text as its
                // label. It returns false, so the long press is not reported as consumed.
                clickTextView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        copyToClipBoard(context, clickTextView.getContent());
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("ac", "copy");
                        params.put("pvid", pvId);
                        params.put("targetlabel", clickTextView.getContent());
                        StatisticsUtils.sendStatisticsData(params);
                        return false;
                    }
                });

                // Only the first tag is displayed, because the adapter is given tags.subList(0, 1)
                // even when there are several tags.
                if (tags != null && tags.size() > 0) {
                    tag_view.setVisibility(View.VISIBLE);
                    tag_view.setAdapter(new TagAdapter<String>(tags.subList(0, 1)) {

                        @Override
                        public View getView(FlowLayout parent, int position, String s) {
                            // Each tag chip is inflated from the tagview layout with no parent and
                            // shows the tag string in its tag_btn view.
                            View view = LayoutInflater.from(context).inflate(R.layout.tagview, null);
                            TextView tv_select_tag = (TextView) view.findViewById(R.id.tag_btn);
                            tv_select_tag.setText(s);
                            return view;
                        }
                    });

                } else {
                    tag_view.setVisibility(View.GONE);
                }
                // The media view is reset to image mode and hidden before the feed type decides
                // whether to show it again, so a recycled view never keeps an old video flag.
                multiImageView_iv.setIsVideo(false);
                multiImageView_iv.setVisibility(View.GONE);
                // Feed type "1" is a media post. The share button is shown only when the forward
                // URL is non-empty; otherwise it becomes INVISIBLE, so it still keeps its space in
                // the layout.
                if (feed_type.equals("1")) {
                    url_lyt.setVisibility(View.GONE);//分享
                    List<CircleList.Imagebean> imgs_show = new ArrayList<>();

                    if (circleListModel.getForward_info() != null && StringUtils.isNotEmpty(circleListModel.getForward_info().getForward_url())) {
                        holder.setViewVisibility(R.id.share_lyt, true);
                    } else {
                        holder.getView(R.id.share_lyt).setVisibility(View.INVISIBLE);
                    }

                    // A video takes precedence over images. Only the first video is shown, as one
                    // cover tile whose width and height are parsed from the video info strings.
                    if (circleListModel.getVideos() != null && circleListModel.getVideos().size() > 0) {
                        MessageEvent.UploadVideoInfo videoInfo = circleListModel.getVideos().get(0);
                        CircleList.Imagebean imagebean = new CircleList.Imagebean();
                        imagebean.setSmall_url(videoInfo.getCover_url());
                        imagebean.setHeight(Integer.parseInt(videoInfo.getHeight()));
                        imagebean.setWidth(Integer.parseInt(videoInfo.getWidth()));

                        multiImageView_iv.setVisibility(View.VISIBLE);
                        imgs_show.add(imagebean);
                        multiImageView_iv.setIsVideo(true);
                        multiImageView_iv.setList(imgs_show);
                    } else if (imgs != null && imgs.size() > 0) {
                        // Images are capped at nine, so twelve images show only the first nine.
                        // Here imgs_show becomes a subList view backed by imgs rather than a copy.
                        if (imgs.size() > 9) {
                            imgs_show = imgs.subList(0, 9);
                        } else {
                            imgs_show.addAll(imgs);
                        }
                        multiImageView_iv.setVisibility(View.VISIBLE);
                        multiImageView_iv.setList(imgs_show);
                        // The big-image URLs are collected from the shown subset only, so the tap
                        // index passed to the browser matches an entry in bigImgUrls.
                        for (CircleList.Imagebean image : imgs_show) {
                            bigImgUrls.add(image.getBig_url());
                        }
                    }
                } else if (feed_type.equals("2")) {
                    // Feed type "2" is a link card: it shows the share title, the share image or a
                    // default logo when the image is empty, and on tap it routes link_url through
                    // BdttRouter.
                    url_lyt.setVisibility(View.VISIBLE);
                    holder.setText(R.id.url_title_tv, circleListModel.getShare_info().getTitle());
                    String shareImg_url = circleListModel.getShare_info().getImg();
                    if (TextUtils.isEmpty(shareImg_url)) {
                        shareImg_url = "http://cdn.example/ui/img/icon/icon_logo.png";
                    }
                    FrescoManager.setImageUri((FrescoView) holder.getView(R.id.url_img_iv), shareImg_url);
                    final String url = circleListModel.getShare_info().getLink_url();
                    url_lyt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSEventTraceEngine.onClickEventEnter(v, this);
                            BdttRouter.bdttRouter(context, url, null);
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    });
                } else {
                    // Any other feed type shows neither the link card nor the media block, because
                    // the media view was already hidden above.
                    url_lyt.setVisibility(View.GONE);
                }

                // The like section drives several things at once: the praise list, the top like
                // marker and whether the like-comment gap and the comment top marker appear.
                if (admires != null && admires.size() > 0) {//有点赞
                    praiseListView.setDatas(admires, admire_count);
                    holder.setVisible(R.id.praise_lyt, true);
                    holder.setVisible(R.id.admire_top_iv, true);
                    holder.setVisible(R.id.comment_top_iv, false);
                    if (comments != null && comments.size() > 0) {//有评论
                        // Comments are cut only when the limit is non-empty and positive, the
                        // total count exceeds it, and more than that many comments are loaded. For
                        // example, limit 3, count 10 and 5 loaded shows the first 3, while limit
                        // 3, count 10 and 2 loaded shows both.
                        if (!TextUtils.isEmpty(comment_limit) &&
                                Integer.parseInt(comment_limit) > 0 &&
                                Integer.parseInt(comment_count) > Integer.parseInt(comment_limit) &&
                                comments.size() > Integer.parseInt(comment_limit)) {
                            List<CircleList.CommentBean> comments_limit = comments.subList(0, Integer
                                    .parseInt(comment_limit));
                            commentListView.setDatas(comments_limit);
                        } else {
                            commentListView.setDatas(comments);
                        }
                        // The gap between the likes and the comments appears only when both lists
                        // are shown.
                        holder.setVisible(R.id.commentandadmire_gap, true);
                        commentListView.setVisibility(View.VISIBLE);
                        TextView commentNumView = holder.getView(R.id.comment_num);
                        commentNumView.setText(comment_count);
                    } else {
                        holder.setVisible(R.id.commentandadmire_gap, false);
                        commentListView.setVisibility(View.GONE);
                        TextView commentNumView = holder.getView(R.id.comment_num);
                        commentNumView.setText(context.getString(R.string.circle_comment));
                    }
                    //点赞数量
                    if (admire_count > 10000) {
                        admireView.setText(admire_count / 10000 + "万+");
                    } else {
                        admireView.setText(String.valueOf(admire_count));
                    }
                } else {//无点赞
                    // With no likes, the like count text is replaced by the placeholder string and
                    // the whole praise area is hidden.
                    holder.setVisible(R.id.praise_lyt, false);
                    holder.setVisible(R.id.admire_top_iv, false);
                    holder.setVisible(R.id.commentandadmire_gap, false);
                    admireView.setText(context.getString(R.string.circle_admire));
                    // This uses the same truncation rule as the branch with likes, so the comment
                    // list looks the same whether or not the item has likes.
                    if (comments != null && comments.size() > 0) {//有评论
                        if (!TextUtils.isEmpty(comment_limit) &&
                                Integer.parseInt(comment_limit) > 0 &&
                                Integer.parseInt(comment_count) > Integer.parseInt(comment_limit) &&
                                comments.size() > Integer.parseInt(comment_limit)) {
                            List<CircleList.CommentBean> comments_limit = comments.subList(0, Integer
                                    .parseInt(comment_limit));
                            commentListView.setDatas(comments_limit);
                        } else {
                            commentListView.setDatas(comments);
                        }
                        commentListView.setVisibility(View.VISIBLE);
                        // The comment top marker is shown here only, when there are comments but
                        // no likes; in the branch with likes it is hidden.
                        holder.setViewVisibility(R.id.comment_top_iv, true);
                        TextView commentNumView = holder.getView(R.id.comment_num);
                        commentNumView.setText(comment_count);
                    } else {
                        commentListView.setVisibility(View.GONE);
                        holder.setViewVisibility(R.id.comment_top_iv, false);
                        TextView commentNumView = holder.getView(R.id.comment_num);
                        commentNumView.setText(context.getString(R.string.circle_comment));
                    }
                }

                // The like statistics event is sent on every tap, before the fast-click and upload
                // checks, so taps that are later ignored are still counted.
                admire_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);

                        Map<String, String> map = new HashMap<String, String>();
                        map.put("ac", "dianzan");
                        map.put("fid", feed_id);
                        map.put("pvid", pvId);

                        StatisticsUtils.sendStatisticsData(map);

                        // Likes are only possible for items whose upload status is "1". A user who
                        // is not logged in is sent to login instead.
                        if (Utils.isNotFastClick1() && uploadStatus.equals("1")) {
                            if (!Utils.isLogin()) {
                                Utils.startLogin(context);
                            } else {
                                // The icon is flipped right away and disabled, then handed to the
                                // presenter along with the bind-time position and the feed id.
                                if (admire_iv.isChecked()) {
                                    admire_iv.setChecked(false);
                                    admire_iv.setEnabled(false);

                                    presenter.deleteAdmire(mPosition, feed_id, admire_iv);
                                } else {
                                    admire_iv.setChecked(true);
                                    admire_iv.setEnabled(false);
                                    presenter.addAdmire(mPosition, feed_id, admire_iv);
                                }
                            }
                        }
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
                // On a tap, the current model is checked: a post with videos opens the video list
                // by feed id, and otherwise the image browser opens at the tapped index with
                // bigImgUrls.
                multiImageView_iv.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (Utils.isNotFastClick()) {
                            if (circleListModel.getVideos() != null && circleListModel.getVideos().size() != 0) {
                                if (!TextUtils.isEmpty(circleListModel.getFeed_id())) {
                                    CircleVideoListActivity.Companion.launcher(context, circleListModel.getFeed_id());
                                }
                            } else {
                                ImageBrowseActivity.launch(context, position, feed_id, bigImgUrls);
                            }
                        }
                    }
                });
                praiseListView.setOnItemClickListener(new PraiseListView.OnItemClickListener() {
                    @Override
                    public void onClick(CircleList.Admirebean admirebean, int position) {
                        // Position 10000 opens the detail page with the feed id and the bind-time
                        // position string as extras. Any other position opens that liker's
                        // homepage.
                        if (position == 10000) {//点击文字
                            Intent intent = new Intent(context, CircleDetailActivity.class);
                            intent.putExtra("mfeedid", feed_id);
                            intent.putExtra("mposition", mPosition);
                            context.startActivity(intent);
                        } else {
                            PersonalHomepageActivity.launcher(context, admirebean.getUid());
                        }
                    }
                });
                commentListView.setOnItemClickListener(new CommentListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(int commentPosition, View view) {

                        // Like the like button, this is guarded by the fast-click check, the
                        // upload status "1" and login.
                        if (Utils.isNotFastClick1() && uploadStatus.equals("1")) {
                            if (!Utils.isLogin()) {
                                Utils.startLogin(context);
                            } else {
                                // The comment is looked up by index in the model's full list. The
                                // shown list is a prefix of it, so the indexes agree.
                                final CircleList.CommentBean commentItem = circleListModel.getComments().get(commentPosition);
                                // A user's own comment opens a copy/delete dialog, where item 0
                                // copies and item 1 asks the presenter to delete it. Anyone else's
                                // comment opens a reply box through the presenter.
                                if (DBManager.getInstance().getUserId().equals(commentItem.getUid())) {
                                    AlertDialog mSelectDialog = new AlertDialog.Builder(context)
                                            .setItems(R.array.copyanddelete, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    switch (which) {
                                                        case 0:
                                                            copyToClipBoard(context, commentItem.getContent());
                                                            break;
                                                        case 1:
                                                            presenter.deleteComment(mPosition, feed_id, commentItem.getComment_id());
                                                            break;
                                                    }
                                                }
                                            }).create();
                                    mSelectDialog.setCanceledOnTouchOutside(true);
                                    mSelectDialog.show();
                                } else {
                                    if (presenter != null) {
                                        CommentCallbackModel model = new CommentCallbackModel();
                                        // The circle position is read at click time here, unlike
                                        // the mPosition string used for deletes.
                                        model.setCirclePosition(holder.getAdapterPosition());
                                        model.setCommentPosition(commentPosition);
                                        model.setFeed_id(circleListModel.getFeed_id());
                                        model.setCommentType(CommentCallbackModel.Type.REPLY);
                                        model.setUid(commentItem.getUid());
                                        model.setUser_name(commentItem.getUser_name());
                                        model.setComment_id(commentItem.getComment_id());
                                        presenter.showEditTextBody(model, view);
                                    }
                                }
                            }
                        }
                    }
                });
                // Status "0" shows only the upload spinner, "-1" shows the retry and give-up
                // controls, and "1" or any other value shows the more button.
                if (uploadStatus.equals("0")) {
                    holder.setVisible(R.id.pb_uploding, true);
                    holder.setViewVisibility(R.id.ll_retry_container, false);
                    holder.setViewVisibility(R.id.more_tv, false);
                } else if (uploadStatus.equals("-1")) {
                    holder.setVisible(R.id.pb_uploding, false);
                    holder.setViewVisibility(R.id.ll_retry_container, true);
                    holder.setViewVisibility(R.id.more_tv, false);
                } else if (uploadStatus.equals("1")) {
                    holder.setVisible(R.id.pb_uploding, false);
                    holder.setViewVisibility(R.id.ll_retry_container, false);
                    holder.setViewVisibility(R.id.more_tv, true);
                } else {
                    holder.setVisible(R.id.pb_uploding, false);
                    holder.setViewVisibility(R.id.ll_retry_container, false);
                    holder.setViewVisibility(R.id.more_tv, true);
                }
                //重试按钮
                holder.getView(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        presenter.retryUpload(circleListModel);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
                //放弃按钮
                holder.getView(R.id.tv_giveup).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        presenter.giveupUpload(circleListModel);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
                //更多：删除或举报
                holder.getView(R.id.more_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        String[] showArray_delete = context.getResources().getStringArray(R.array.delete);
                        String[] showArray_feedback = context.getResources().getStringArray(R.array.feedback);
                        final boolean isDelete = DBManager.getInstance().getUserId().equals(uid);
                        String[] showArray = isDelete ? showArray_delete : showArray_feedback;
                        AlertDialog mSelectDialog = new AlertDialog.Builder(context).setItems(showArray, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        if (Utils.isNotFastClick()) {
                                            if (!Utils.isLogin()) {
                                                Utils.startLogin(context);
                                            } else {
                                                if (isDelete) {
                                                    // Note the argument order here: feed id first, then
                                                    // position, unlike the admire and comment calls.
                                                    presenter.deleteCircle(feed_id, mPosition);
                                                } else {
                                                    Intent intent = new Intent(context, FeedBackActivity.class);
                                                    // The report screen receives a fixed "举报" title and
                                                    // the feed id read from the current model.
                                                    intent.putExtra("feedback_title", "举报");
                                                    intent.putExtra("feed_id", circleListModel.getFeed_id());
                                                    context.startActivity(intent);
                                                }
                                            }

                                        }
                                        break;
                                }
                            }
                        }).create();
                        mSelectDialog.setCanceledOnTouchOutside(true);
                        mSelectDialog.show();
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
                // Opens a public comment box for logged-in users, with the comment area view
                // passed as the anchor, and sends users who are not logged in to login.
                holder.getView(R.id.views_lyt).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        if (!Utils.isLogin()) {
                            Utils.startLogin(context);
                        } else {
                            CommentCallbackModel model = new CommentCallbackModel();
                            model.setCirclePosition(holder.getAdapterPosition());
                            model.setCommentType(CommentCallbackModel.Type.PUBLIC);
                            model.setFeed_id(circleListModel.getFeed_id());
                            presenter.showEditTextBody(model, holder.getView(R.id.admireancomment_relyt));
                        }
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });

                // Sharing needs a forward URL that is non-empty after trimming. initShare reads
                // and trims the same field again.
                holder.getView(R.id.share_lyt).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        if (circleListModel.getForward_info() != null && circleListModel.getForward_info().getForward_url() != null) {
                            String url = circleListModel.getForward_info().getForward_url().trim();
                            if (!TextUtils.isEmpty(url)) {
                                initShare(context, circleListModel);
                            }
                        }
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });

                //查看全部评论
                if (comments != null && StringUtils.isNotEmpty(comment_count) && (StringUtils.isNotEmpty(comment_limit) && Integer.parseInt(comment_count) > Integer.parseInt(comment_limit) || (Integer.parseInt(comment_count) > comments.size()))) {
                    holder.getView(R.id.all_comments_lyt).setVisibility(View.VISIBLE);
                    holder.setText(R.id.all_comments_tv, context.getResources().getString(R.string.check_all_comment));
                    holder.getView(R.id.all_comments_lyt).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSEventTraceEngine.onClickEventEnter(v, this);
                            // Video posts with a feed id open the video list and all other posts
                            // open the detail page. The "更多评论" click event is logged in both
                            // cases.
                            if (circleListModel.getVideos() != null && circleListModel.getVideos().size() > 0 && !TextUtils.isEmpty(circleListModel.getFeed_id())) {
                                CircleVideoListActivity.Companion.launcher(context, circleListModel.getFeed_id());
                            } else {
                                Intent intent = new Intent(context, CircleDetailActivity.class);
                                intent.putExtra("mfeedid", feed_id);
                                intent.putExtra("mposition", mPosition);
                                context.startActivity(intent);
                            }
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("ac", "click");
                            params.put("pvid", pvId);
                            params.put("targetlabel", "更多评论");
                            StatisticsUtils.sendStatisticsData(params);
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    });
                } else {
                    holder.getView(R.id.all_comments_lyt).setVisibility(View.GONE);
                }

                //话题
                ClickTextView topicView = (ClickTextView) holder.getView(R.id.topic_list_view);
                // The topic banner is shown only in MainFragmentActivity, on channel id 0, on the
                // item at adapter position 6, and only when a non-empty topic list is available.
                if (context instanceof MainFragmentActivity && presenter.getChannelId() == 0 && holder.getAdapterPosition() == 6) {


                    List<String> topicList = getTopicList();
                    if (topicList != null && topicList.size() > 0) {
                        topicView.setVisibility(View.VISIBLE);

                        topicView.setContentText(combinationString(context, topicList), topicList);
                        topicView.setOnItemClickListener(new ClickTextView.OnItemClickListener() {
                            @Override
                            public void onClick(String topic) {
                                CircleTopicActivity.launch(context, topic.replace("#", ""), 0);
                            }
                        });
                    } else {
                        topicView.setVisibility(View.GONE);
                    }
                } else {
                    topicView.setVisibility(View.GONE);
                }


                // The location row is shown only for a non-null, non-empty address.
                final String address = circleListModel.getAddress();
                if (address != null && address.length() > 0) {
                    holder.getView(R.id.item_local_position).setVisibility(View.VISIBLE);
                    holder.setText(R.id.item_local_position, address);
                } else {
                    holder.getView(R.id.item_local_position).setVisibility(View.GONE);
                }

                // The fold-more row needs a non-empty description. Its tap launches
                // FoldInfoActivity with the more-info date as a string and logs that same value as
                // tid.
                if (circleListModel.getMore() != null && StringUtils.isNotEmpty(circleListModel.getMore().getDesc())) {

                    holder.getView(R.id.circle_item_more).setVisibility(View.VISIBLE);

                    holder.setText(R.id.circle_item_content, circleListModel.getMore().getDesc());

                    holder.getView(R.id.circle_item_more).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSEventTraceEngine.onClickEventEnter(v, this);

                            FoldInfoActivity.launch(context, String.valueOf(circleListModel.getMore().getDate()));

                            Map<String, String> params = new HashMap<String, String>();
                            params.put("ac", "click");
                            params.put("pvid", pvId);
                            params.put("targetlabel", "更多动态");
                            params.put("tid", String.valueOf(circleListModel.getMore().getDate()));
                            StatisticsUtils.sendStatisticsData(params);

                            NBSEventTraceEngine.onClickEventExit();
                        }
                    });
                } else {
                    holder.getView(R.id.circle_item_more).setVisibility(View.GONE);
                }

            }
            break;
        }
    }

    /**
     * Builds the banner text as the topic_list resource followed by each topic wrapped in '#' and
     * two spaces. For example, ["a","b"] gives the prefix plus "#a#  #b#  ". It returns null for a
     * null or empty list.
     */
    private static String combinationString(Context context, List<String> topicList) {
        String string = null;
        if (topicList != null && topicList.size() > 0) {
            string = context.getResources().getString(R.string.topic_list);
            for (String topic : topicList) {
                string += ("#" + topic + "#  ");
            }
        }
        return string;
    }


    /**
     * Each share field starts as an empty string, so a missing forward_info leads to the failure
     * toast. A non-empty link is packed with the description, the title and an image, where an
     * empty image falls back to the default logo, into the default ShareModel and shown in the
     * share popup.
     */
    private static void initShare(Activity context, CircleList circleList) {
        String shareTargetLink = "";
        String shareDesc = "";
        String sharePicUrl = "";
        String shareTitle = "";
        if (circleList.getForward_info() != null) {
            shareTargetLink = circleList.getForward_info().getForward_url().trim();
            shareDesc = circleList.getForward_info().getForward_desc();
            sharePicUrl = circleList.getForward_info().getForward_img();
            shareTitle = circleList.getForward_info().getForward_title();
        }

        if (TextUtils.isEmpty(shareTargetLink)) {
            Toast.makeText(context, "分享内容获取失败，请稍后再试", Toast.LENGTH_SHORT).show();
        } else {
            if (TextUtils.isEmpty(sharePicUrl)) {
                sharePicUrl = "http://cdn.example/ui/img/icon/icon_logo.png";
            }
            ShareModel shareModel = ShareModel.getDefaultShareModel();

            shareModel.setShareDesc(shareDesc);
            shareModel.setSharePicUrl(sharePicUrl);
            shareModel.setShareTargetLink(shareTargetLink);
            shareModel.setShareTitle(shareTitle);

            SharePopWindow.showShare(context, shareModel, false);
        }
    }

    /**
     * 存储下话题列表。在对应的页面直接使用
     */
    public static void setTopicList(List<String> list) {

        // Keeps the list in memory and persists it as a JSON array string, with null stored as an empty
        // string. Any exception is printed and swallowed, so the in-memory value can be set even
        // when persisting fails.
        try {
            sTopicList = list;
            // For example, ["a","b"] is stored as the string ["a","b"].
            String s = list == null ? "" : new JSONArray(list).toString();
            DBManager.getInstance().setTopicList(s);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    //对应 setTopicList
    private static List<String> getTopicList() {
        // The stored string is read only when the cache is null or empty. An empty stored string
        // leaves the cache as it was, so the method can return null.
        try {
            if (sTopicList == null || sTopicList.size() == 0) {
                String topic = DBManager.getInstance().getTopicList();
                if (topic != null && topic.length() > 0) {
                    // Each array element is turned into a string with toString, so non-string JSON
                    // values are also accepted.
                    JSONArray array = NBSJSONArrayInstrumentation.init(topic);
                    List<String> list = new ArrayList<String>();
                    for (int i = 0; i < array.length(); i++) {
                        list.add(array.get(i).toString());
                    }
                    // The cache is replaced only after the whole array has been read. A
                    // JSONException is printed and leaves the earlier value in place.
                    sTopicList = list;
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return sTopicList;
    }

    /**
     * Copies the text as a plain-text clip labelled "bdtt" and shows the copy-success toast.
     */
    private static void copyToClipBoard(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText("bdtt", text));
        ToastUtils.showToast(R.string.copy_clip_board_success);
    }
}
