/*
 * Info request for one account ZH; its Action is final, so callers cannot overwrite it.
 */
package com.hm.op.mf_app.Bean.To;

import java.io.Serializable;

public class ToGetJSInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public final String Action = "GetJSInfo";
	public String ZH;
	
}
