/*
 * Wraps a single public list of news entries under the field name hot.
 */
package com.mivonor.BendiToutiao.model.entity.result;

import com.mivonor.BendiToutiao.model.entity.NewsList;
import java.util.List;

public class HotNewsListResult {
	public List<NewsList> hot;
}
