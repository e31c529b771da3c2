/*
 * Wraps the list of SearchModel groups returned for a search, which Gson reads from the JSON key
 * keywors_list. The list is reached through getResult_data and setResult_data, and toString prints
 * the whole nested list.
 */
package com.mivonor.BendiToutiao.model.entity.result;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SearchResult {

    /**
     * The key must match the JSON spelling exactly; a response without keywors_list leaves this
     * field null.
     */
    @SerializedName("keywors_list")
    protected ArrayList<SearchModel> result_data;

    public SearchResult(ArrayList<SearchModel> result_data, ArrayList<SearchModel> resultData2) {

    }

    public ArrayList<SearchModel> getResult_data() {
        return result_data;
    }

    public void setResult_data(ArrayList<SearchModel> result_data) {
        this.result_data = result_data;
    }

    @Override
    public String toString() {
        return "SearchResult{" +
                "result_data=" + result_data +
                '}';
    }
}
