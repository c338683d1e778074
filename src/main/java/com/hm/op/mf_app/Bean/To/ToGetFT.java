/*
 * Paged query for the posts under a topic ID; all three ints default to 0 when left unset.
 */
package com.hm.op.mf_app.Bean.To;

import java.io.Serializable;

//获取帖子
public class ToGetFT implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/*请求行为*/
	public String Action = "GetFT";
	/*主题id*/
	public int ZTID;
	/*页码*/
	public int PageNo;
	/*页大小*/
	public int PageSize;
}
