/*
 * Serializable leaf of the region tree, holding an area's region id and its spell value, read and
 * written through plain getters and setters.
 */
package com.mivonor.BendiToutiao.model.entity.result;

import java.io.Serializable;

public class AreaModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String region_id;
    private String spell;

    public String getRegion_id() {
        return region_id;
    }

    public void setRegion_id(String region_id) {
        this.region_id = region_id;
    }

    public String getSpell() {
        return spell;
    }

    public void setSpell(String spell) {
        this.spell = spell;
    }
}
