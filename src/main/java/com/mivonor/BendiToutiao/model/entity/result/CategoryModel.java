/*
 * Serializable set of public fields describing banner and tab layout; the boolean flags default to
 * false and the Integer indexes to null.
 */
package com.mivonor.BendiToutiao.model.entity.result;

import java.io.Serializable;

public class CategoryModel implements Serializable {

    public boolean hasBanner;
    public boolean hasViewPagerTab;
    public Integer tabIndex;
    public String viewPagerTabName;
    public String titleBarTabName;
    public Integer titleBarTabIndex;
    public Integer type_tab_index;
}
