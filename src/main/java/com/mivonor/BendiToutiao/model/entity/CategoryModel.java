/*
 * Serializable value object with three separate integer indexes, two tab names and two booleans.
 * With no constructor declared, the indexes start at 0, the names at null and the flags at false.
 */
package com.mivonor.BendiToutiao.model.entity;

import java.io.Serializable;

public class CategoryModel implements Serializable
{
    private static final long serialVersionUID = -6215217533244088023L;
    /**
     * A value of 0 here cannot be told apart from an index that was never set.
     */
    private int tabIndex;
    private int titleBarTabIndex;
    private int type_tab_index;
    private String viewPagerTabName;
    private String titleBarTabName;
    /**
     * Defaults to false, like hasBanner, until a setter runs.
     */
    private boolean hasViewPagerTab;
    private boolean hasBanner;

    public int getTabIndex() {
        return tabIndex;
    }
    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }
    public int getTitleBarTabIndex() {
        return titleBarTabIndex;
    }
    public void setTitleBarTabIndex(int titleBarTabIndex) {
        this.titleBarTabIndex = titleBarTabIndex;
    }
    public int getType_tab_index() {
        return type_tab_index;
    }
    public void setType_tab_index(int type_tab_index) {
        this.type_tab_index = type_tab_index;
    }
    public String getViewPagerTabName() {
        return viewPagerTabName;
    }
    public void setViewPagerTabName(String viewPagerTabName) {
        this.viewPagerTabName = viewPagerTabName;
    }
    public String getTitleBarTabName() {
        return titleBarTabName;
    }
    public void setTitleBarTabName(String titleBarTabName) {
        this.titleBarTabName = titleBarTabName;
    }
    public boolean isHasViewPagerTab() {
        return hasViewPagerTab;
    }
    public void setHasViewPagerTab(boolean hasViewPagerTab) {
        this.hasViewPagerTab = hasViewPagerTab;
    }
    public boolean isHasBanner() {
        return hasBanner;
    }
    public void setHasBanner(boolean hasBanner) {
        this.hasBanner = hasBanner;
    }
}
