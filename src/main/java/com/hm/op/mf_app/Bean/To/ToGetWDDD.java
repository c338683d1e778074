/*
 * Paged order query with staff and member numbers, a date string and a type; the strings default
 * to empty and PageNo and PageSize to 0.
 */
package com.hm.op.mf_app.Bean.To;

import java.io.Serializable;

public class ToGetWDDD implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/*请求行为*/
	public String Action = "GetWDDD";
	/*员工编号*/
	public String YGBH = "";
	/*会员编号*/
	public String HYBH = "";
	/*查询日期*/
	public String DayStr = "";
	/*类型*/
	public String LX = "";
	/*页码*/
	public int PageNo;
	/*页大小*/
	public int PageSize;
}
