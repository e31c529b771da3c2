/*
 * Holds a points response: the user's point total and the text explaining the points rules, both
 * Strings bound by their snake_case names. Keys absent from the response leave them null.
 */
package com.mivonor.BendiToutiao.model.entity;

import java.io.Serializable;

/**
 * 积分结果
 */
public class PointResult implements Serializable {

    private static final long serialVersionUID = -7005000674845585918L;

    private String my_point; /* 我的积分 */

    private String point_detail; /* 积分规则的说明 */

    public String getMy_point() {
        return my_point;
    }

    public void setMy_point(String my_point) {
        this.my_point = my_point;
    }

    public String getPoint_detail() {
        return point_detail;
    }

    public void setPoint_detail(String point_detail) {
        this.point_detail = point_detail;
    }

}
