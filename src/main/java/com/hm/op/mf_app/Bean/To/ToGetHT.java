/*
 * Paged query for the replies to one post number; TZBH stays null unless it is assigned.
 */
package com.hm.op.mf_app.Bean.To;

import java.io.Serializable;

//获取回帖条件
public class ToGetHT implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/*请求行为*/
	public String Action = "GetHT";
	/*页码*/
	public int PageNo;
	/*页大小*/
	public int PageSize;
	/*帖子编号*/
	public String TZBH;
}
