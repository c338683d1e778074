/*
 * Holds a single debug switch, fixed at true as a compile-time constant.
 */
package com.hm.op.mf_app.Config;

public interface AppConfig {
	/* 是否是调试状态 */
	public static final boolean IS_DEBUG = true;

}
