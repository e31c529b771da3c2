/*
 * One page of circle feed entries, plus a total count and an index, both kept as strings.
 */
package com.mivonor.BendiToutiao.model.entity.result;

import com.mivonor.BendiToutiao.model.entity.CircleList;

import java.util.List;

public class HomePageListResult {
	public String allfeed_count;
	public List<CircleList> feed_list;
	public String index;
}
