/*
 * Holds shared constants: string action names for app-wide broadcasts, such as the DSP-mode action
 * the connection screen registers for, and two int codes that tell user mode (0) from installer
 * mode (1).
 */
package com.renvetro.spa.dspampctrl.common.msgdef;

public class GlobalMsgDefinition {
	public static final String MSG_GLOBAL_BLUETOOTH_COMMUNICATION_ACK = "hk.com.soundmax.audioeffect.GLOBAL_BLUETOOTH_COMMUNICATION_ACK";
	public static final String MSG_GLOBAL_BLUETOOTH_CONNECTION_STATE = "hk.com.soundmax.audioeffect.GLOBAL_BLUETOOTH_CONNECTION_STATE";
	public static final String MSG_GLOBAL_INSTALLER_MODE_HAS_INITIALIZED = "hk.com.soundmax.audioeffect.MSG_GLOBAL_INSTALLER_MODE_HAS_INITIALIZED";
	public static final String MSG_GLOBAL_BLUETOOTH_COMMUNICATION_SEND_FAILED = "hk.com.soundmax.audioeffect.GLOBAL_BLUETOOTH_COMMUNICATION_SEND_FAILED";
	public static final String MSG_GLOBAL_DSP_MODE = "hk.com.soundmax.audioeffect.GLOBAL_DSP_MODE";
	public static final String MSG_GLOBAL_RET_SPEAKER_CFG = "hk.com.soundmax.audioeffect.MSG_GLOBAL_RET_SPEAKER_CFG";

	public static final String MSG_GLOBAL_DSP_USER_MODE_WOOFER_LEVEL = "hk.com.soundmax.audioeffect.GLOBAL_DSP_USER_MODE_WOOFER_LEVEL";
	//Common
	public static final int G_USER_MODE = 0;
	public static final int G_INSTALLER_MODE = 1;
}
