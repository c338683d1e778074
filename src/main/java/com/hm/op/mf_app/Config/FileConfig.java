/*
 * Gathers app-wide constants: a database version, key names, file names and storage paths. The
 * database and file paths call Environment.getExternalStorageDirectory() when this interface is
 * first initialized, so they keep the root that was reported at that moment. file_path_oven is the
 * same folder suffix without that root. Some keys hold text that differs from the constant's name,
 * so code must use the constant and not its name.
 */
package com.hm.op.mf_app.Config;

import android.os.Environment;

/**
 * Fields declared in an interface are implicitly public static final, so every value here is fixed
 * once it is set and cannot be reassigned.
 */
public interface FileConfig {
	
	/** 数据库版本号 */
	public static final int DB_CODE = 1;

	/** 系统单位机构编码 */
	public static final String SEL_CUNIT_ID = "SEL_DEP_CODE";
	/** 系统单位机构名称 */
	public static final String SEL_CUNIT_NAME = "SEL_DEP_NAME";
	
	public static final String IS_FIRST_APP = "is_first_app_1";
	/** 数据库路径 */
	public static final String db_path = Environment.getExternalStorageDirectory().getPath()+"/MKMF_DM/DB";
	/** 数据库名 */
	public static final String DB_BASE_NAME_XML= "MKMF_DM_DB";
	/** 配置文件名 */
	public static final String DATA_BASE_NAME_XML= "MKMF_DM.xml";
	/**
	 * These keys hold their own names as text, except RefreshTime and IS_ADMIN, whose values are
	 * camel-case ("refreshTime", "isAdmin").
	 */
	public static final String USERNAME = "USERNAME";
	public static final String PWD = "PWD";
	public static final String CID = "CID";
	public static final String BusinessBH = "BusinessBH";
	public static final String YGZW = "YGZW";
	public static final String RefreshTime = "refreshTime";
	public static final String IS_ADMIN = "isAdmin";

	/** 图片路径 */
	public static final String file_path_oven = "/MKMF_DM/File/";
	
	/** 图片路径 */
	public static final String file_path = Environment.getExternalStorageDirectory().getPath()+"/MKMF_DM/File/";

	/** 登录用户对应标识 */
	public static final String USER_ID = "USER_ID";
	
	/** 用户名 */
	public static final String USER_NAME = "USER_NAME";
	/** 用户密码 */
	public static final String USER_PWD = "USER_PWD";
	/** 用户头像 */
	public static final String USER_HEAD_IMG = "USER_HEAD_IMG";
	
	/** 是否记住密码 */
	public static final String IS_REMEBER_PWD = "IS_REMEBER_PWD";
	
	/** 刷新我移动客户/客户 */
	public static final String REFRESH_MOBILE_USER = "REFRESH_MOBILE_USER";
	public static final String REFRESH_CUSTOMER = "REFRESH_CUSTOMER";
	public static final String REFRESH_COM_CUSTOMER = "REFRESH_COM_CUSTOMER";
	
	/** 刷新我的用户 */
	public static final String REFRESH_MY_USER = "refresh_my_user";
	
	/** 服务响应错误信息键 */
	public static final String ERROR_MESSAGE_KEY = "errorMessage";
	/** 服务响应成功标识键 */
	public static final String SUCCESS_MESSAGE_KEY = "success";
	
	/** 自动登录 */
	public static final String ZDDL = "ZDDL";

}
