/*
 * Declares the news detail view and a shared presenter contract. NewsDetailPresenter (articles)
 * and VideoDetailPresenter (videos) both extend that contract without adding anything. The
 * presenter exposes state that the view can read back: the NewsList, item-block views keyed by id,
 * share data, comment adapter data, toolbar design and bottom-bar visibility. It also has entry
 * points for user actions such as collecting, voting, admiring, commenting and forwarding. The
 * view receives the results: favour state, vote options, admire counts, comment inserts and
 * related-read lists. Comment-row binding involves both sides, through the presenter's
 * adapterConvert and the view's showParentComment and showChildrenComment, all of which take a
 * BaseViewHolder and a CommentModel.
 */
package com.mivonor.BendiToutiao.ui.mvp;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivonor.BendiToutiao.model.entity.NewsList;
import com.mivonor.BendiToutiao.model.entity.UserCommentResult;
import com.mivonor.BendiToutiao.model.entity.VoteItem;
import com.mivonor.BendiToutiao.ui.mvp.presenter.IPresenter;
import com.mivonor.BendiToutiao.ui.mvp.view.IView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface NewsDetailContract {

    /**
     * 新闻内容界面view交互接口
     */
    interface NewsDetailView extends IView {

        void operateCollectResult(boolean operate, String error);

        void activityShowAndClick(NewsList data);

        void delWithVote(ArrayList<VoteItem> options, String votedOptions, Integer voteCount, String voteTitle);

        void closeCommentDialog();

        void showCommentDialog(String comment, int position);

        void notifyCommentInsert(int position, int count);

        void changeFavorState(boolean isFavor);

        void successClickAdmire();

        void commentAdmireAndCount(String zan, String zanCount);

        void delAdmireOrNo(String isAdmire, String admireCount, List<String> admireImgUrls);

        void delDisCloseView(String nickName, String imgUrl);

        void notifyAllComment(String error);

        void scrollToPosition(int position);

        void showParentComment(BaseViewHolder helper, UserCommentResult.CommentModel model);

        void showChildrenComment(BaseViewHolder helper, UserCommentResult.CommentModel model);

        /**
         * Adds a viewType argument to the position and count pair used by notifyCommentInsert.
         */
        void notifyCommentInsertWithRefresh(int position, int count, int viewType);

        void initData();

        void closeAutoDownRefresh();

        // 初始化分享模式下界面
        void initPagerShare();

        // 处理相关的阅读界面
        <T> void dealWithRelatedRead(List<T> models);
    }

    /**
     * 明确 相关的 BasePresenter 接口
     */
    interface BaseNewsDetailPresenter extends IPresenter<NewsDetailView> {

        NewsList getNewsList();

        /**
         * Item-block views are keyed by Integer id, and getViewUseItemBlocks looks one up by the
         * same kind of id, passed as an int.
         */
        Map<Integer, View> getItemBlocks();

        /**
         * The return type is a boxed Integer, so callers have to allow for null.
         */
        Integer getCommentPosition();

        View getViewUseItemBlocks(int id);

        Map<String, String> getShareData();

        List<UserCommentResult.CommentModel> getAdapterDatas();

        int[] getToolBarDesign();

        boolean isShowBottomBar();

        void getNetWorkData();

        void cancleOrConfirmCollect(View view);

        void submitVote(String vote);

        void clickAdmireBtn();

        void clickCommentAdmire(int movePosition);

        void sendParentComment(String content, int position);

        void requestDelComment();

        void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position);

        void adapterConvert(BaseViewHolder helper, UserCommentResult.CommentModel item);

        void requestForwardNews();

        void requestGetArticlemainAttr(String chName, boolean notifyAll);

    }

    // 新闻详情界面
    interface NewsDetailPresenter extends BaseNewsDetailPresenter{
    }

    // 视频界面
    interface VideoDetailPresenter extends BaseNewsDetailPresenter {
    }

}
