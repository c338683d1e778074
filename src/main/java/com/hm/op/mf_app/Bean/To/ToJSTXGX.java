/*
 * Avatar update request that pairs an account with the new avatar value TX.
 */
package com.hm.op.mf_app.Bean.To;

import java.io.Serializable;

//接手头像更新
public class ToJSTXGX implements Serializable{
	private static final long serialVersionUID = 1L;

	/*请求行为*/
	public String Action = "JSTXGX";

	/*账号*/
	public String ZH;

	/*头像*/
	public String TX;	
	
}
