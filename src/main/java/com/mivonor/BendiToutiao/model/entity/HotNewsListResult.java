/*
 * Wraps the hot list of NewsList entries; the list is null until setHot is called.
 */
package com.mivonor.BendiToutiao.model.entity;

import java.io.Serializable;
import java.util.List;

public class HotNewsListResult implements Serializable {
	
	private static final long serialVersionUID = -1852092388618954336L;
	private List<NewsList> hot;

	public List<NewsList> getHot() {
		return hot;
	}

	public void setHot(List<NewsList> hot) {
		this.hot = hot;
	}
	
}
