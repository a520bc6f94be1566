/*
 * Holds the WAN and LAN network type codes, 0 and 1, and a one-entry list of platform physical
 * IDs.
 */
package com.dortatra.util;

public class AppContants {
	public static final int NET_TYPE_WAN = 0;
	public static final int NET_TYPE_LAN = 1;
	
	/**
	 * 平台物理ID列表
	 */
	public static final String[] PHYISICAL_ID_LIST = new String[]{
		"0000B0F1EC2D6252"
	};
}
