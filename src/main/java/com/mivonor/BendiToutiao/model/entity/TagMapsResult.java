/*
 * Holds one page of tag data: paging values, a default tag, the tag list and a list of
 * PublicNoModel entries, each reached only through plain accessors.
 */
package com.mivonor.BendiToutiao.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class TagMapsResult implements Serializable {
    private static final long serialVersionUID = 5682628095547252809L;


    /**
     * page and last_id are primitives that default to 0 when not set, while size is kept as a
     * String.
     */
    private int page;

    private int last_id;

    private String default_tag_id;

    private String default_tag;

    private String size;

    /**
     * No initializer, so tags and mp_list are null until set; check them before iterating.
     */
    private ArrayList<Tag> tags;

    private ArrayList<PublicNoModel> mp_list;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getLast_id() {
        return last_id;
    }

    public void setLast_id(int last_id) {
        this.last_id = last_id;
    }

    public String getDefault_tag_id() {
        return default_tag_id;
    }

    public void setDefault_tag_id(String default_tag_id) {
        this.default_tag_id = default_tag_id;
    }

    public String getDefault_tag() {
        return default_tag;
    }

    public void setDefault_tag(String default_tag) {
        this.default_tag = default_tag;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    /**
     * Returns the stored list itself, so edits by the caller change this result.
     */
    public ArrayList<Tag> getTags() {
        return tags;
    }

    public void setTags(ArrayList<Tag> tags) {
        this.tags = tags;
    }

    public ArrayList<PublicNoModel> getMp_list() {
        return mp_list;
    }

    public void setMp_list(ArrayList<PublicNoModel> mp_list) {
        this.mp_list = mp_list;
    }
}
