/*
 * Paged query for one master's works by staff number; PageNo and PageSize stay 0 unless the caller
 * sets them.
 */
package com.hm.op.mf_app.Bean.To;

import java.io.Serializable;

//获取大师作品
public class ToGetDMJSZPInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/*请求行为*/
	public String Action = "GetDMJSZPInfo";
	/*大师员工编号*/
	public String YGBH;
	/*页码*/
	public int PageNo;
	/*页大小*/
	public int PageSize;
}
