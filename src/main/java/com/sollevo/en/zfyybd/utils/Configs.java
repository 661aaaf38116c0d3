/*
 * App-wide constants: server and page addresses, a payment type code, logging and debug flags, and
 * time intervals in milliseconds.
 */
package com.sollevo.en.zfyybd.utils;

public class Configs {
	
	public static final String NEW_INSTALL_BROADBAND_URL = "http://broadband.example/broad/index.html";
	
	public static final String UPPAY_TYPE = "00";
	
	/** 是否开启日志, 默认启用 */
	public static final boolean LOG_ENABLED = true;
	
	/** 服务器地址 */
	 public static final String SERVER_URL = "http://203.0.113.10:31000";
	/** 添加地址时间*/
	public static final long ADD_ADDRESS =   20 * 3600 * 1000;
	/** 主界面数据每次刷新间隔时间*/
	public static final long MAIN_DATA_REFRESH =  30 * 60 * 1000;
	/** 学习进度统计时间 */
	public static final long TREATPRO =  60 * 60 * 1000;
	
	/**负载信息下发时间间隔 */
	public static final long FLOW_POINT_DISTANCE = 30 * 60 * 1000;
	
	/**
	 * 3,600,000 * 4 = 14,400,000 ms, which is 4 hours.
	 */
	public static final long ADVER_DISTANCE = 60 * 60 * 1000 *4;
	
	/**
	 * 86,400,000 ms (one day), which still fits in an int.
	 */
	public static final int HEARTBEAT_ALARM_INTERVAL_MILLIS = 60 * 60 * 1000 * 24;
	
	public static final long HEARTBEAT_UNIT = 60 * 60 * 1000;
	/**
	 * Stored as a count, separate from HEARTBEAT_UNIT, which is one hour in milliseconds.
	 */
	public static final int  HEARTBEAT_THRESHOLD = 5;
	
	/** 是否调试模式 */
	public static final boolean DEBUG_MODEL = false;
}
