/*
 * Paged query for the reviews of one staff member's works, selected by YGBH.
 */
package com.hm.op.mf_app.Bean.To;

import java.io.Serializable;

//获取我的作品评价
public class ToGetWDZPPJ implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/*请求行为*/
	public String Action = "GetWDZPPJ";
	/*页码*/
	public int PageNo;
	/*页大小*/
	public int PageSize;
	/*员工编号*/
	public String YGBH;
}
