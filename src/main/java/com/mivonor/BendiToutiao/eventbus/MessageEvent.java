/*
 * Serializable message objects for posting to and acting on circles (圈子); MessageEvent itself has
 * no members and only groups the static nested classes. SendCircleMessage collects a post's text,
 * tags, image URLs with matching GIF flags, location, optional video and draft id, and fixes a
 * stamp when it is constructed. Its list of successfully uploaded images starts empty and is
 * filled in afterwards. SendCirlceMessage reuses that class through shorter constructors that
 * supply nulls. The like, unlike and delete messages carry only a position string and a feed id,
 * and UploadVideoInfo holds a video's URLs and sizes as text.
 */
package com.mivonor.BendiToutiao.eventbus;

import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.model.entity.ImgBean;
import com.mivonor.BendiToutiao.model.entity.PoiAddressModel;
import com.mivonor.BendiToutiao.rebuild.utils.StorageUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MessageEvent {

    /**
     * 发送圈子
     */
    public static class SendCircleMessage implements Serializable
    {
        /**
         * Java serialization checks this value, so changing it stops instances serialized before
         * the change from being read back.
         */
        private static final long serialVersionUID = 1099966635218319561L;

        PoiAddressModel poiAddressModel;
        /**
         * Stored separately from uploadPicUrl; nothing in this class keeps the flag and the list
         * in agreement.
         */
        boolean isHavePic;
        List<String> uploadPicUrl;
        List<String> uploadTagLists;
        String sendContent;
        /**
         * Set by the constructor and replaceable through setStamp; nothing else updates it.
         */
        String stamp;
        /**
         * 上传成功的图片 Beans
         */
        List<ImgBean> upLoadOssSucImgLists = new ArrayList<>();
        List<Boolean> gifArray;
        UploadVideoInfo videoInfo;
        String draftId;

        /**
         * The lists are kept by reference, so later changes the caller makes to them show through
         * the getters; the parameter named videoUrl is an UploadVideoInfo and is stored as
         * videoInfo.
         */
        public SendCircleMessage(boolean isHavePic, List<String> uploadPicUrl, List<String> uploadTagLists, String sendContent, PoiAddressModel poiAddressModel, List<Boolean> gifArray, UploadVideoInfo videoUrl, String draftId) {
            this.isHavePic = isHavePic;
            this.uploadPicUrl = uploadPicUrl;
            this.uploadTagLists = uploadTagLists;
            this.sendContent = sendContent;
            this.poiAddressModel = poiAddressModel;
            // The user id from DBManager and the current millisecond time are joined with +, which
            // concatenates if getUserId returns a String and adds numerically if it returns a
            // number, and the result is hashed by StorageUtils.md5; the same user building two
            // messages in the same millisecond therefore gets the same stamp.
            stamp = StorageUtils.md5(DBManager.getInstance().getUserId() + System.currentTimeMillis());
            this.gifArray = gifArray;
            this.videoInfo = videoUrl;
            this.draftId = draftId;
        }

        public PoiAddressModel getPoiAddressModel() {
            return poiAddressModel;
        }

        public void setPoiAddressModel(PoiAddressModel poiAddressModel) {
            this.poiAddressModel = poiAddressModel;
        }

        public List<ImgBean> getUpLoadOssSucImgLists() {
            return upLoadOssSucImgLists;
        }

        public void setUpLoadOssSucImgLists(List<ImgBean> upLoadOssSucImgLists) {
            this.upLoadOssSucImgLists = upLoadOssSucImgLists;
        }

        public boolean isHavePic() {
            return isHavePic;
        }

        public void setHavePic(boolean havePic) {
            isHavePic = havePic;
        }

        public List<String> getUploadPicUrl() {
            return uploadPicUrl;
        }

        public void setUploadPicUrl(List<String> uploadPicUrl) {
            this.uploadPicUrl = uploadPicUrl;
        }

        public List<String> getUploadTagLists() {
            return uploadTagLists;
        }

        public void setUploadTagLists(List<String> uploadTagLists) {
            this.uploadTagLists = uploadTagLists;
        }

        public String getSendContent() {
            return sendContent;
        }

        public void setSendContent(String sendContent) {
            this.sendContent = sendContent;
        }

        public String getStamp() {
            return stamp;
        }

        public void setStamp(String stamp) {
            this.stamp = stamp;
        }

        public List<Boolean> getGifArray() {
            return gifArray;
        }

        public void setGifArray(List<Boolean> gifArray) {
            this.gifArray = gifArray;
        }

        public UploadVideoInfo getVideoInfo() {
            return videoInfo;
        }

        public void setVideoInfo(UploadVideoInfo videoInfo) {
            this.videoInfo = videoInfo;
        }

        public String getDraftId() {
            return draftId;
        }

        public void setDraftId(String draftId) {
            this.draftId = draftId;
        }
    }

    /**
     * 发送圈子（发布页发出的事件），从视频草稿发布时带上草稿的视频和草稿 id；主页收到后交给本地圈当作 SendCircleMessage 上传
     */
    public static class SendCirlceMessage extends SendCircleMessage {

        /**
         * Every constructor of this subclass passes null for both videoInfo and draftId, so those
         * stay null unless set later through the inherited setters.
         */
        private static final long serialVersionUID = 1L;

        public SendCirlceMessage(boolean isHavePic, List<String> uploadPicUrl, List<String> uploadTagLists, String sendContent, PoiAddressModel poiAddressModel, List<Boolean> gifArray) {
            super(isHavePic, uploadPicUrl, uploadTagLists, sendContent, poiAddressModel, gifArray, null, null);
        }

        public SendCirlceMessage(boolean isHavePic, List<String> uploadPicUrl, List<String> uploadTagLists, String sendContent, PoiAddressModel poiAddressModel) {
            // Chains to the six-argument constructor with gifArray left null.
            this(isHavePic, uploadPicUrl, uploadTagLists, sendContent, poiAddressModel, null);
        }

        public SendCirlceMessage(boolean isHavePic, List<String> uploadPicUrl, List<String> uploadTagLists, String sendContent) {
            // Leaves both the location and gifArray null, in addition to the video and draft id.
            this(isHavePic, uploadPicUrl, uploadTagLists, sendContent, null, null);
        }
    }

    /**
     * 圈子点赞成功
     */
    public static class CirlceAdmireMessage implements Serializable
    {

        private static final long serialVersionUID = -3461894935229040441L;

        /**
         * The position is kept as a String, so any caller that needs an index has to parse it.
         */
        private String mposition;
        private String feed_id;
        public CirlceAdmireMessage(String mposition, String feed_id) {
            this.mposition = mposition;
            this.feed_id = feed_id;
        }

        public String getMposition() {
            return mposition;
        }

        public void setMposition(String mposition) {
            this.mposition = mposition;
        }

        public String getFeed_id() {
            return feed_id;
        }

        public void setFeed_id(String feed_id) {
            this.feed_id = feed_id;
        }
    }

    /**
     * 圈子取消点赞成功
     */
    public static class CirlceDeleteAdmireMessage implements Serializable
    {

        private static final long serialVersionUID = 369513538320045230L;

        private String mposition;
        private String feed_id;
        /**
         * Same fields and shape as CirlceAdmireMessage; receivers tell the two apart only by
         * class.
         */
        public CirlceDeleteAdmireMessage(String mposition, String feed_id) {
            this.mposition = mposition;
            this.feed_id = feed_id;
        }

        public String getMposition() {
            return mposition;
        }

        public void setMposition(String mposition) {
            this.mposition = mposition;
        }

        public String getFeed_id() {
            return feed_id;
        }

        public void setFeed_id(String feed_id) {
            this.feed_id = feed_id;
        }
    }

    /**
     * 圈子删除成功
     */
    public static class CirlceDeleteCircleMessage implements Serializable
    {

        private static final long serialVersionUID = -6718025549127104287L;

        private String mposition;
        private String feed_id;
        /**
         * Again only a position and a feed id; the class type alone marks this as a deletion.
         */
        public CirlceDeleteCircleMessage(String mposition, String feed_id) {
            this.mposition = mposition;
            this.feed_id = feed_id;
        }

        public String getMposition() {
            return mposition;
        }

        public void setMposition(String mposition) {
            this.mposition = mposition;
        }

        public String getFeed_id() {
            return feed_id;
        }

        public void setFeed_id(String feed_id) {
            this.feed_id = feed_id;
        }
    }

    /**
     * 上传的视频信息
     */
    public static class  UploadVideoInfo implements Serializable {

        /**
         * No constructor is declared, so every field starts null and is filled one setter at a
         * time; width, height and duration are strings whose units are not set here.
         */
        private static final long serialVersionUID = -4989108071049135226L;

        private String video_url;
        private String cover_url;
        private String width;
        private String height;
        private String duration;

        public String getVideo_url() {
            return video_url;
        }

        public void setVideo_url(String video_url) {
            this.video_url = video_url;
        }

        public String getCover_url() {
            return cover_url;
        }

        public void setCover_url(String cover_url) {
            this.cover_url = cover_url;
        }

        public String getWidth() {
            return width;
        }

        public void setWidth(String width) {
            this.width = width;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

    }
}
