/*
 * Request for one work, identified by its work number together with the staff number.
 */
package com.hm.op.mf_app.Bean.To;

import java.io.Serializable;

//获取作品信息
public class ToGetZPInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/*请求行为*/
	public String Action = "GetZPInfo";
	/*员工编号*/
	public String YGBH;
	/*作品编号*/
	public String ZPBH;
}
