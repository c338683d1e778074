package com.hm.op.mf_app.Bean.To;

import java.io.Serializable;

//更新商品作品
public class ToGXSPZP implements Serializable{

	/**
	 * Only ZPTP defaults to ""; the other fields stay null until set.
	 */
	private static final long serialVersionUID = 1L;
	
	/*请求行为*/
	public String Action = "GXSPZP";
	/*作品编号*/
	public String ZPBH;
	/*作品名称*/
	public String ZPMC;
	/*员工编号*/
	public String YGBH;
	/*作品介绍*/
	public String ZPJS;
	/*作品图片*/
	public String ZPTP = "";
}
