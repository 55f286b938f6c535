/*
 * Three enums pair each constant with a fixed integer code read through getValue; the codes are
 * not ordinals, so AppTypeGxgd reads 5 though it is the fourth constant.
 */
package com.mobile.util;

public class Enum {

	public enum AppVersionType {
		AppTypeTiandy(1), AppTypeOem(2), AppTypeSmart(3), AppTypeGxgd(5);

		private final int value;

		AppVersionType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/** 设备连接方式 */
	public enum ConnType {
		P2P(0), DDNS(1);

		private final int value;

		ConnType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	public enum DevType {
		DVR(0), NVR(1), SmartCamera(2);

		private final int value;

		DevType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}
}
