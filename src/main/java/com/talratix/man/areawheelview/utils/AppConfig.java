/*
 * Holds a fixed log tag and a compile-time flag, set to false, for debug logging.
 */
package com.talratix.man.areawheelview.utils;

public class AppConfig {
	/** 日志标签 */
	public static final String DEBUG_TAG = "wheeldev";
	/** 是否启用日志打印 */
	public static final boolean DEBUG_ENABLE = false;
	
}
