package com.hm.op.mf_app.Bean.To;

import java.io.Serializable;

//修改排班表
public class ToSetJSPBB implements Serializable{

	/**
	 * All five parameters are strings that default to null until set.
	 */
	private static final long serialVersionUID = 1L;
	
	/*请求行为*/
	public String Action = "SetJSPBB";
	/*日期字符串*/
	public String Day;
	/*操作类型*/
	public String CZLX;
	/*档口编号*/
	public String DMBH;
	/*档口排班类型*/
	public String DayLX;
	/*员工编号*/
	public String YGBH;
}
