/*
 * Profile edit request for an account, carrying introduction, phone number and specialty strings.
 */
package com.hm.op.mf_app.Bean.To;

import java.io.Serializable;

//接手资料修改
public class ToJSZLXG implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/*请求行为*/
	public String Action = "JSZLXG";

	/*账号*/
	public String ZH;

	/*介绍*/
	public String JS;

	/*手机号*/
	public String SJH;
	
	/*擅长*/
	public String SC;
}
