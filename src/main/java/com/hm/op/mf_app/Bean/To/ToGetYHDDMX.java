/*
 * Order detail request naming a consumption ID and a type, both plain strings.
 */
package com.hm.op.mf_app.Bean.To;

import java.io.Serializable;

//获取订单明细
public class ToGetYHDDMX implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/*请求行为*/
	public String Action = "GetYHDDMX";
	/*消费ID*/
	public String XFID;
	/*类型*/
	public String LX;
}
