/*
 * Describes one entry of a search list: a keyword id and text, plus an open_id and public_name
 * pair. The four @Expose fields are the ones Gson keeps when its builder excludes unexposed
 * fields. The id field is set only through its setter, and toString leaves it out.
 */
package com.mivonor.BendiToutiao.model.entity.result;

import com.google.gson.annotations.Expose;

public class SearchItemList {
    @Expose
    private String keywordId;

    @Expose
    private String keywordStr;
    @Expose
    private String open_id;

    @Expose
    private String public_name;

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKeywordId() {
        return keywordId;
    }

    public void setKeywordId(String keywordId) {
        this.keywordId = keywordId;
    }

    public String getKeywordStr() {
        return keywordStr;
    }

    public void setKeywordStr(String keywordStr) {
        this.keywordStr = keywordStr;
    }


    public String getOpen_id() {
        return open_id;
    }

    public String getPublic_name() {
        return public_name;
    }

    public void setPublic_name(String public_name) {
        this.public_name = public_name;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    /**
     * Prints only the four exposed fields, so two entries that differ only in id log the same
     * text.
     */
    @Override
    public String toString() {
        return "SearchItemList{" +
                "keywordId='" + keywordId + '\'' +
                ", keywordStr='" + keywordStr + '\'' +
                ", open_id='" + open_id + '\'' +
                ", public_name='" + public_name + '\'' +
                '}';
    }
}
