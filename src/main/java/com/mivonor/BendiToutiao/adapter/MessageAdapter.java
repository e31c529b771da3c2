/*
 * Renders the user's notification messages. Each message carries a numeric type code as a string,
 * and convert parses it to choose between a text or an icon in the content area and to build the
 * text, in some cases with a clickable, coloured "点此查看>>" link. Tapping a whole row routes to the
 * message's URL through BdttRouter. Tapping the avatar opens the sender's homepage, which works
 * because convert registers the avatar as a child-click view. The two private helpers build the
 * span-styled text and toggle the right-hand text or image.
 */
package com.mivonor.BendiToutiao.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.model.entity.UserMessageResult;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;
import com.mivonor.BendiToutiao.rebuild.utils.BdttRouter;
import com.mivonor.BendiToutiao.ui.activity.PersonalHomepageActivity;
import com.mivonor.BendiToutiao.widget.SpannableClickable;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class MessageAdapter extends BaseMultiItemQuickAdapter<UserMessageResult.MessageList, BaseViewHolder> {
    /**
     * Values of message_type after parsing to int; type 13 has no constant and falls through the
     * switch untouched.
     */
    public static final int INVITATION = 1; //邀请
    public static final int MYARTCLECOMMENTBECOMMENT = 2; //我的回复被评论
    public static final int MYARTCLECOMMENTBEADMIRE = 3; //我被点赞
    public static final int MYFEEDBECOMMENT = 4; //我的文章被评论
    public static final int MYFEEDBEADMIRE = 5; //我的文章被赞

    public static final int OTHERCOMMENTINMYFEEDBECOMMENT = 6; //其他人在我的文章被评论中回复
    public static final int MYCOMMENTINOTHERFEEDBECOMMENT = 7; //其他人在我的文章回复中回复

    public static final int POINTBYFEED = 8;       //领取了积分
    public static final int POINTBYCOMMENT = 9;    //xx领取了xx分

    public static final int FEEDBEDELETE = 10;         //文章被删除
    public static final int FEEDCOMMENTBEDELETE = 11;  //评论被删除
    public static final int CUSTOMTEXT = 12; //系统消息给自定义文案类型

    public static final int SHOU_TU = 14; //收徒
    public static final int REWARD_MONEY = 15; //打赏
    public static final int REWARD_TEXT = 16; //打赏文案

    public MessageAdapter(List<UserMessageResult.MessageList> data) {
        super(data);

        // Item type 0 is the full message layout; type 1 rows are laid out but convert fills
        // nothing in them.
        addItemType(0, R.layout.item_comment_message);
        addItemType(1, R.layout.item_earlier_message);

        setOnItemClickListener(itemClickListener);

        setOnItemChildClickListener(itemChildClickListener);
    }

    /**
     * Any tap on a row goes to the message's URL, independent of its type.
     */
    OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            UserMessageResult.MessageList messageList = mData.get(position);
            BdttRouter.bdttRouter(mContext, messageList.getMessage_url(), null);
        }
    };

    OnItemChildClickListener itemChildClickListener = new OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // Only the avatar is handled, and only when the message has a non-empty uid.
            if (view.getId() == R.id.iv_avater) {
                UserMessageResult.MessageList messageList = mData.get(position);
                String uid = messageList.getUid();
                if (!TextUtils.isEmpty(uid)) {
                    PersonalHomepageActivity.launcher(mContext, uid);
                }
            }
        }
    };


    @Override
    protected void convert(BaseViewHolder helper, final UserMessageResult.MessageList item) {
        // Registering the avatar here is what routes its taps to itemChildClickListener.
        helper.addOnClickListener(R.id.iv_avater);

        int itemType = item.getItemType();

        if (itemType == 0) {
            String avatarUrl = item.getAvatar();
            String nick_name = item.getNick_name();

            String message_type = item.getMessage_type();

            String notice = item.getNotice();
            String notice_ass_type = item.getNotice_ass_type();
            String notice_ass = item.getNotice_ass();
            String time = item.getTime();

            helper.setText(R.id.tv_time, time);

            helper.setText(R.id.tv_msg_title, nick_name);
            FrescoManager.setImageUriWithWebpSet((FrescoView) helper.getView(R.id.iv_avater), avatarUrl);

            // notice_ass_type "1" means notice_ass is text for the right-hand area; any other
            // value treats it as an image URL.
            handlerTextOrImg("1".equals(notice_ass_type), helper, notice_ass);

            final ImageView iv_msg_content = helper.getView(R.id.iv_msg_content);
            TextView tv_msg_content = helper.getView(R.id.tv_msg_content);

            // message_type must parse as an int, since it is parsed here and again below;
            // like-type messages (3 and 5) show an icon instead of text in the content area.
            boolean isAdmire = ((Integer) Integer.parseInt(message_type)) == MessageAdapter.MYARTCLECOMMENTBEADMIRE ||
                    ((Integer) Integer.parseInt(message_type)) == MessageAdapter.MYFEEDBEADMIRE;
            iv_msg_content.setVisibility(isAdmire ? View.VISIBLE : View.GONE);
            tv_msg_content.setVisibility(isAdmire ? View.GONE : View.VISIBLE);
            // Invitation, reward, reward text and apprentice messages (1, 15, 16, 14) hide the
            // right-hand area; all others show it.
            int type = Integer.parseInt(message_type);
            if (type == MessageAdapter.INVITATION
                    || type == MessageAdapter.REWARD_MONEY  //打赏
                    || type == MessageAdapter.REWARD_TEXT  //打赏文案
                    || type == MessageAdapter.SHOU_TU //收徒
                    ) {//邀请
                helper.setVisible(R.id.ll_right_content_container, false);
            } else {
                helper.setVisible(R.id.ll_right_content_container, true);
            }

            switch (Integer.parseInt(message_type)) {
                case INVITATION://邀请
                    // The notice text is the invited friend's name, placed inside a fixed
                    // sentence.
                    String showText = "您邀请好友“" + notice + "”验证邀请成功，您获取3元话费奖励，Ta获得3元话费奖励。点此查看>>";

                    // The link covers the 6 characters of "点此查看>>", so its span runs from
                    // startCount to startCount + 6.
                    int startCount = showText.indexOf("点此查看>>");
                    // The name is coloured from its first occurrence in the sentence for
                    // notice.length() characters.
                    int startCount2 = showText.indexOf(notice);
                    int endCount2 = startCount2 + notice.length();

                    // Both the link and the name get the same colour, but only the link is
                    // clickable.
                    handlerTextColorChangeWith2Place(tv_msg_content, showText, startCount, startCount + 6, startCount2, endCount2, new SpannableClickable() {
                        @Override
                        public void onClick(View view) {
                            NBSEventTraceEngine.onClickEventEnter(view, this);
                            BdttRouter.bdttRouter(mContext, item.getMessage_url(), null);
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    }, "#62819D", "#62819D");

                    break;

                case SHOU_TU://收徒
                case REWARD_MONEY://打赏
                case POINTBYFEED://领取了积分
                case POINTBYCOMMENT://xxx领取了xxx分
                    // For these four types the link text is appended directly after the server's
                    // notice.
                    String point_text = notice + "点此查看>>";
                    int startIndex = point_text.indexOf("点此查看>>");

                    handlerTextColorChange(tv_msg_content, point_text, startIndex, startIndex + 6, new SpannableClickable() {
                        @Override
                        public void onClick(View view) {
                            NBSEventTraceEngine.onClickEventEnter(view, this);
                            BdttRouter.bdttRouter(mContext, item.getMessage_url(), null);
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    }, "#62819D");
                    break;
                case MYARTCLECOMMENTBECOMMENT://“我”回复

                    String showText2 = "Ta回复我“" + notice + "”";
                    // Characters 0 to 5 of "Ta回复我“…" are "Ta回复我", so only that prefix is greyed,
                    // not the opening quote; no click handler is passed.
                    handlerTextColorChange(tv_msg_content, showText2, 0, 5, null, "#9f9f9f");
                    break;
                case MYARTCLECOMMENTBEADMIRE://我的评论被点赞
                    // Like messages show a fixed icon instead of text; comment likes and feed
                    // likes use different drawables.
                    iv_msg_content.setImageDrawable(mContext.getResources().getDrawable(R.drawable.btn_zan_pressed));
                    break;
                case MYFEEDBECOMMENT://我发表的动态被评论
                    tv_msg_content.setText(notice);

                    break;
                case MYFEEDBEADMIRE://我的动态被赞
                    iv_msg_content.setImageDrawable(mContext.getResources().getDrawable(R.drawable.admire_press));
                    break;
                case OTHERCOMMENTINMYFEEDBECOMMENT://其他人在我的feed评论中回复

                    tv_msg_content.setText(notice);
                    break;
                case MYCOMMENTINOTHERFEEDBECOMMENT:


                    String showComment2 = "Ta回复我“" + notice + "”";
                    handlerTextColorChange(tv_msg_content, showComment2, 0, 5, null, "#9f9f9f");

                    break;
                case FEEDBEDELETE://系统给他的帖子被删除

                    tv_msg_content.setText(notice);

                    break;
                case CUSTOMTEXT://系统自定义文案

                    tv_msg_content.setText(notice);

                    break;
                case REWARD_TEXT: //打赏文案
                    tv_msg_content.setText(notice);
                    break;
                case FEEDCOMMENTBEDELETE://系统给他的评论被删除

                    tv_msg_content.setText(notice);

                    break;
            }
        }

    }

    /**
     * Puts the click span and the colour on the same range [start, end) and sets
     * LinkMovementMethod, without which the TextView would not deliver taps to the ClickableSpan.
     */
    private void handlerTextColorChange(TextView tv_msg_content, String showText, int start, int end, ClickableSpan clickableSpan, String color) {
        SpannableStringBuilder style = new SpannableStringBuilder(showText);
        style.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv_msg_content.setText(style);
        tv_msg_content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Like handlerTextColorChange, but also colours a second range [start2, end2) that has no
     * click handler.
     */
    private void handlerTextColorChangeWith2Place(TextView tv_msg_content, String showText, int start, int end, int start2, int end2, ClickableSpan clickableSpan, String color, String color2) {
        SpannableStringBuilder style = new SpannableStringBuilder(showText);
        style.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.parseColor(color2)), start2, end2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv_msg_content.setText(style);
        tv_msg_content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Shows exactly one of the right-hand text and image views and fills only the visible one.
     */
    private void handlerTextOrImg(boolean isText, BaseViewHolder helper, String notice_ass) {
        helper.getView(R.id.tv_right_desc).setVisibility(isText ? View.VISIBLE : View.GONE);
        helper.getView(R.id.iv_right_desc).setVisibility(isText ? View.GONE : View.VISIBLE);
        if (isText) {
            helper.setText(R.id.tv_right_desc, notice_ass);
        } else {
            FrescoManager.setImageUri((FrescoView) helper.getView(R.id.iv_right_desc), notice_ass);
        }
    }
}
