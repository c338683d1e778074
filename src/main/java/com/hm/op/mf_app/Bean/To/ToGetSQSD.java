/*
 * Paged query of authorized orders, filtered by the type string LX; the page fields default to 0.
 */
package com.hm.op.mf_app.Bean.To;

import java.io.Serializable;

//获取授权输入条件
public class ToGetSQSD implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/*请求行为*/
	public String Action = "GetSQSD";
	/*页码*/
	public int PageNo;
	/*页大小*/
	public int PageSize;
	/*类型*/
	public String LX;
}
