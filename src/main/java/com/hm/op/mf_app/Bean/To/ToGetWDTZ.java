/*
 * Paged notification query keyed by phone number rather than by staff number.
 */
package com.hm.op.mf_app.Bean.To;

import java.io.Serializable;

//获取我的通知
public class ToGetWDTZ implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/*请求行为*/
	public String Action = "GetWDTZ";
	/*页码*/
	public int PageNo;
	/*页大小*/
	public int PageSize;
	/*手机号*/
	public String SJH;
}
