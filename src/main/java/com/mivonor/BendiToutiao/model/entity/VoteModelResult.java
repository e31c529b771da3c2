/*
 * Holds a vote's title, its options as VoteItem entries, a total count and the user's chosen
 * value, all stored and returned without checks.
 */
package com.mivonor.BendiToutiao.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The vote under an article; voted_value is the user's own choice, empty before voting.
 */
public class VoteModelResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    /**
     * The getter returns this list itself and it stays null until set; vote_count is stored
     * separately and is not summed from the items here.
     */
    private ArrayList<VoteItem> items;
    private int vote_count;
    private String voted_value;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<VoteItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<VoteItem> items) {
        this.items = items;
    }

    public int getVote_count() {
        return vote_count;
    }

    public void setVote_count(int vote_count) {
        this.vote_count = vote_count;
    }

    public String getVoted_value() {
        return voted_value;
    }

    public void setVoted_value(String voted_value) {
        this.voted_value = voted_value;
    }
}
