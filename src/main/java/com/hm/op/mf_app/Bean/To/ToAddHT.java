/*
 * Request to reply to a post, naming the post number, the reply text, a picture URL and a phone;
 * each string starts empty rather than null.
 */
package com.hm.op.mf_app.Bean.To;

import java.io.Serializable;

//添加回帖条件
public class ToAddHT implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/*请求行为*/
	public String Action = "AddHT";
	/*帖子编号*/
	public String TZBH = "";
	/*回帖内容*/
	public String NR = "";
	/*图片URL*/
	public String PICUrl = "";
	/*用户手机号*/
	public String SJH = "";
	
	
}
