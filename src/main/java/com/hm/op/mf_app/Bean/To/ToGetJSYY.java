/*
 * Paged appointment query filtered by staff number and a status that is kept as a free-form
 * string.
 */
package com.hm.op.mf_app.Bean.To;

import java.io.Serializable;

//获取接手应约
public class ToGetJSYY implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/*请求行为*/
	public String Action = "GetJSYY";
	/*页码*/
	public int PageNo;
	/*页大小*/
	public int PageSize;
	/*应约状态*/
	public String YYZT;
	/*员工编号*/
	public String YGBH;
}
