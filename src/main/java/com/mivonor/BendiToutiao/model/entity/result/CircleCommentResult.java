/*
 * Holds comment_count as a string and the comments themselves as public CircleList.CommentBean
 * entries.
 */
package com.mivonor.BendiToutiao.model.entity.result;

import com.mivonor.BendiToutiao.model.entity.CircleList;

import java.util.ArrayList;

public class CircleCommentResult {

	public String comment_count;
	public ArrayList<CircleList.CommentBean> comments;

}
