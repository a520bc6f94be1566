/*
 * Holds the identity and address of one box, and converts it to and from a "#"-separated text
 * line. toString and buildInfo produce that line, and parse reads it back into the fields. toBox
 * returns a box only when parsing produced a boxId.
 */
package com.dortatra.common;

import com.dortatra.smartutils.HyLogger;

public class SiblingBox {
	public static final String TAG = "SiblingBox";
	public String ipAddr; // 本机IP地址
	public String macAddr; // 本机MAC地址
	public String boxId; // device's box id
	public String model; // 型号
	public String houseId; // 本机家ID
	public String regionId; 		// 盒子地区ID
	public long lastTimeStamp; // 接收数据的时间戳（ms）
	public boolean connected; // connection state

	@Override
	public String toString() {
		// Always seven "#"-separated parts, starting with the "WIT" tag. A null field is written
		// as the text "null".
		return String.format("WIT#ip:%s#mac:%s#sn:%s#pm:%s#house:%s#regionId:%s", ipAddr, macAddr, boxId, model, houseId, regionId);
	}

	public String buildInfo() {
		return toString();
	}

	// parse box info from guard
	public void parse(String info) {
		// Leaves every field unchanged on null input, a missing "WIT#" prefix or any part count
		// other than 7.
		if (info == null)
			return;
		if (!info.startsWith("WIT#"))
			return;
		String[] buffer = info.split("#");
		if (buffer.length != 7)
			return;
		if (buffer[1] != null) {
			// Each offset is the length of the part's label, for example 3 for "ip:", 4 for
			// "mac:", 6 for "house:" and 9 for "regionId:".
			ipAddr = buffer[1].substring(3);
		}
		if (buffer[2] != null) {
			macAddr = buffer[2].substring(4);
		}
		if (buffer[3] != null) {
			boxId = buffer[3].substring(3);
		}
		if (buffer[4] != null) {
			model = buffer[4].substring(3);
		}
		if (buffer[5] != null) {
			houseId = buffer[5].substring(6);
		}
		if (buffer[6] != null) {
			regionId = buffer[6].substring(9);
		}
		HyLogger.e(TAG, String.format("WIT2222#ip:%s#mac:%s#sn:%s#pm:%s#house:%s#regionId:%s", ipAddr, macAddr, boxId, model, houseId, regionId));
	}

	/**
	 * Returns null when parse left boxId unset, for example when the text lacks the "WIT#" prefix.
	 */
	public static SiblingBox toBox(String info) {
		SiblingBox box = new SiblingBox();
		box.parse(info);
		if (box.boxId != null) {
			return box;
		}
		return null;
	}

	/**
	 * Boxes are compared by boxId alone. If either id is null, the result is false even for the
	 * same object.
	 */
	public boolean isSameBox(SiblingBox other) {
		if (other.boxId != null && boxId != null) {
			if (other.boxId.equals(boxId)) {
				return true;
			}
		}
		return false;
	}
}
