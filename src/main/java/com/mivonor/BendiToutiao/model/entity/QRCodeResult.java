/*
 * Wraps one string value, is_bdtt, kept as text and null until setIs_bdtt runs.
 */
package com.mivonor.BendiToutiao.model.entity;

import java.io.Serializable;

public class QRCodeResult implements Serializable {

    private static final long serialVersionUID = 4557420912130292244L;

    private String is_bdtt;

    public String getIs_bdtt() {
        return is_bdtt;
    }

    public void setIs_bdtt(String is_bdtt) {
        this.is_bdtt = is_bdtt;
    }

}
