/*
 * Gson-mapped, serializable result page that holds a list of PublicNoModel items. The JSON key
 * items fills result_data, while page maps by its field name. toString prints only the list.
 */
package com.mivonor.BendiToutiao.model.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PublicNoResult2 implements Serializable{

    private Integer page;

    @SerializedName("items")
    protected ArrayList<PublicNoModel> result_data ;

    /**
     * The constructor sets only the list; page stays null until setPage is called.
     */
    public PublicNoResult2(ArrayList<PublicNoModel> result_data) {
        this.result_data = result_data;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public ArrayList<PublicNoModel> getResult_data() {
        return result_data;
    }

    public void setResult_data(ArrayList<PublicNoModel> result_data) {
        this.result_data = result_data;
    }

    @Override
    public String toString() {
        return "PublicNoResult{" +
                "result_data=" + result_data +
                '}';
    }
}
