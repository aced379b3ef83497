/*
 * Exposes four permission names as string constants inside a nested permission class.
 */
package com.amazon.tv.automatictimezone;

public final class Manifest {

	public static final class permission {

		public static final String AUTH_SDK = "com.amazon.identity.auth.device.perm.AUTH_SDK";

		public static final String OOBE_ATZ_INTERACTION = "com.amazon.tv.automatictimezone.permission.OOBE_ATZ_INTERACTION";

		public static final String CAN_CALL_MAP_INFORMATION_PROVIDER = "com.amazon.identity.permission.CAN_CALL_MAP_INFORMATION_PROVIDER";

		/**
		 * Unlike the other constants, this one is named only after the last segment of its
		 * permission string.
		 */
		public static final String changed = "com.amazon.dcp.sso.permission.account.changed";
	}
}
