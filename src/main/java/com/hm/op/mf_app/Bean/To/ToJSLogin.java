/*
 * Login request carrying an account, a password and a client ID, all null until assigned.
 */
package com.hm.op.mf_app.Bean.To;

import java.io.Serializable;

public class ToJSLogin implements Serializable{

	private static final long serialVersionUID = 1L;

	/*请求行为*/
	public String Action = "JSLogin";

	/*账号*/
	public String ZH;

	/*密码*/
	public String MM;
	
	/*客户端ID*/
	public String ClientID;
}
