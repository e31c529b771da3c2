/*
 * Holds the parsed draft list as an outer wrapper with one list and one nested bean per saved
 * draft. Every draft field is a String, so nothing here parses numbers or times. Both classes are
 * Serializable, so instances can go through Java serialization with every field read through its
 * plain getter.
 */
package com.mivonor.BendiToutiao.rebuild.module.shortvideo.model;

import java.io.Serializable;
import java.util.List;

/**
 * 草稿箱里的视频（video/getDraftList 的返回）
 */
public class VideoDraftModel implements Serializable {

    /**
     * A fixed id keeps serialized instances readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Null until set rather than an empty list, so callers must check before iterating.
     */
    private List<SingleModel> list;

    public List<SingleModel> getList() {
        return list;
    }

    public void setList(List<SingleModel> list) {
        this.list = list;
    }

    /**
     * 一条草稿：保存草稿时上传的视频信息加上草稿 id
     */
    public static class SingleModel implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Fields stay in snake_case because a bean-mapping JSON parser matches them by property
         * name; renaming a field or accessor can stop that key from being read.
         */
        private String draft_id;
        private String video_url;
        private String cover_url;
        /**
         * Width and height are text, not ints, so parse them and expect null or non-numeric values
         * before using them as sizes.
         */
        private String width;
        private String height;
        /** 时长（秒） */
        private String duration;
        private String create_time;

        public String getDraft_id() {
            return draft_id;
        }

        public void setDraft_id(String draft_id) {
            this.draft_id = draft_id;
        }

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

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }
    }
}
