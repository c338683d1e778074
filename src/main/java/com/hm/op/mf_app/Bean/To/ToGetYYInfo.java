/*
 * Request for one appointment's details, identified only by its appointment number YYDH.
 */
package com.hm.op.mf_app.Bean.To;

import java.io.Serializable;

//获取应约信息
public class ToGetYYInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/*请求行为*/
	public String Action = "GetYYInfo";
	/*应约单号*/
	public String YYDH;
}
