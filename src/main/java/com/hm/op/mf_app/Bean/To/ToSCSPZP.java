/*
 * Request to delete a work, naming the work number and the staff number it belongs to.
 */
package com.hm.op.mf_app.Bean.To;

import java.io.Serializable;

//删除商品作品
public class ToSCSPZP implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/*请求行为*/
	public String Action = "SCSPZP";
	/*作品编号*/
	public String ZPBH;
	/*员工编号*/
	public String YGBH;
}
