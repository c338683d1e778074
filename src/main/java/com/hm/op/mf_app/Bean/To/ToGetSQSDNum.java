/*
 * Count request holding only its GetSQSDNum action and, unlike the other requests, no explicit
 * serialVersionUID.
 */
package com.hm.op.mf_app.Bean.To;

import java.io.Serializable;

//获取授权数量行为
public class ToGetSQSDNum implements Serializable{

	public String Action = "GetSQSDNum";

}
