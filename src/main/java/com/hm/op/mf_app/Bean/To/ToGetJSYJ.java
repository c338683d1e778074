/*
 * Mail query by staff number and a time string, which is passed through as text and not parsed
 * here.
 */
package com.hm.op.mf_app.Bean.To;

import java.io.Serializable;

//获取接手邮件
public class ToGetJSYJ implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/*请求行为*/
	public String Action = "GetJSYJ";
	/*邮件时间字符串*/
	public String TimeStr;
	/*用户编号*/
	public String YGBH;
}
