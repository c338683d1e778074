/*
 * Paged query for one staff member's customers; PageNo and PageSize default to 0.
 */
package com.hm.op.mf_app.Bean.To;

import java.io.Serializable;

//获取我的客户
public class ToGetWDKH implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/*请求行为*/
	public String Action = "GetWDKH";
	/*页码*/
	public int PageNo;
	/*页大小*/
	public int PageSize;
	/*员工编号*/
	public String YGBH;
}
