/*
 * Server endpoints, each built by appending a port and a path to one configurable base host.
 */
package com.hm.op.mf_app.Config;

public interface UrlConfig {

	/**
	 * Read once from the mf.backend system property when the interface initializes; if the
	 * property is absent, the built-in default host is used.
	 */
	public static final String BASE = System.getProperty("mf.backend", "http://203.0.113.10");

	/** 连接服务器地址 */
	public static final String BASE_URL = BASE + ":8085/3G/Services.aspx";
	/** 上传图片服务器地址 */
	public static final String FILE_UPLOAD = BASE + ":8085/3G/UploadIMG.aspx";
	/** 图片服务器地址 */
	public static final String IMG_URL = BASE + ":8081";
	/** 授权输单路径 */
	public static final String SQSD_URL = BASE + ":8085/3G/ShowSQSD.aspx?ID=";
	
	/** 分享路径 */
	public static final String ShareUrl = BASE + ":8085/3G/HYZC.aspx?LYLX=JS&LYBH=";
	


}
