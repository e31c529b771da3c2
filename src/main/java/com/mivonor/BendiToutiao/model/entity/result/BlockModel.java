/*
 * Groups an image, a name and a url as public strings with no accessors.
 */
package com.mivonor.BendiToutiao.model.entity.result;

public class BlockModel {

	public String img;
	public String name;
	public String url;
}
