/*
 * Schedule query by month, day, staff number and stall number; string fields that are not set stay
 * null, since none has a default.
 */
package com.hm.op.mf_app.Bean.To;

import java.io.Serializable;

//获取排班表
public class ToGetPBB implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/*请求行为*/
	public String Action = "GetPBB";
	/*年月字符串*/
	public String Month;
	/*日期字符串*/
	public String Day;
	/*员工编号*/
	public String YGBH;
	/*档口编号*/
	public String DMBH;
}
