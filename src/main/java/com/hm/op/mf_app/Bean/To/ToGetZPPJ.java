/*
 * Paged query for the reviews of a single work number.
 */
package com.hm.op.mf_app.Bean.To;

import java.io.Serializable;

//获取作品评价
public class ToGetZPPJ implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/*请求行为*/
	public String Action = "GetZPPJ";
	/*作品编号*/
	public String ZPBH;
	/*页码*/
	public int PageNo;
	/*页大小*/
	public int PageSize;
}
