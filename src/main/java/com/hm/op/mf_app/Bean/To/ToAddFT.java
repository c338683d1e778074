/*
 * Request to add a forum post with a title, content, picture URL and the poster's phone; every
 * string starts empty and the topic ID starts at 0.
 */
package com.hm.op.mf_app.Bean.To;

import java.io.Serializable;

//添加发帖条件
public class ToAddFT implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/*请求行为*/
	public String Action = "AddFT";
	/*帖子标题*/
	public String BT = "";
	/*帖子内容*/
	public String NR = "";
	/*图片URL*/
	public String PICUrl = "";
	/*用户手机号*/
	public String SJH = "";
	/*帖子主题ID*/
	public int ZTID;
	
	
}
