/*
 * Request for received messages, holding only the staff number besides its GetJSXX action.
 */
package com.hm.op.mf_app.Bean.To;

import java.io.Serializable;

//获取接受消息条件
public class ToGetJSXX implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/*请求行为*/
	public String Action = "GetJSXX";
	/*员工编号*/
	public String YGBH;
}
