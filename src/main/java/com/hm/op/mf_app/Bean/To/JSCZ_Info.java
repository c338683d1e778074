/*
 * Request carrying an appointment number and a staff number; its Action is preset to GetJSYY, the
 * same value ToGetJSYY uses.
 */
package com.hm.op.mf_app.Bean.To;

import java.io.Serializable;

/*条件*/
public class JSCZ_Info implements Serializable{
	private static final long serialVersionUID = 1L;
	/*应用行为*/
	public String Action = "GetJSYY";
	/*应用单号*/
	public String YYDH;
	/*员工编号*/
	public String YGBH;
}
