package com.renvetro.spa.dspampctrl.positionSetting;

/**
 * Values sent for position and EQ. Position values match the button tags and mStrs order, and EQ
 * values match the preset row order. USER_DEFAULT_POSITION equals USER_POSITION_INSTALLER (4).
 */
public class UserModeDefinition {
	/**Position setting All*/
	public static final int USER_POSITION_ALL = 0;
	/**Position setting Front all*/
	public static final int USER_POSITION_FRONT_ALL = 1;
	/**Position setting Front left*/
	public static final int USER_POSITION_FRONT_L = 2;
	/**Position setting Front right*/
	public static final int USER_POSITION_FRONT_R =3;
	/**Position setting Installer*/
	public static final int USER_POSITION_INSTALLER = 4;
	/**Position setting default*/
	public static final int USER_DEFAULT_POSITION =4;
	/**EQ setting Nature*/
	public static final int USER_EQ_NATURE = 0;
	/**EQ setting Rock*/
	public static final int USER_EQ_ROCK = 1;
	/**EQ setting Pops*/
	public static final int USER_EQ_POPS = 2;
	/**EQ setting Easy*/
	public static final int USER_EQ_EASY = 3;
	/**EQ setting Top_40*/
	public static final int USER_EQ_TOP_40 = 4;
	/**EQ setting Jazz*/
	public static final int USER_EQ_JAZZ =5;
	/**EQ setting Powerful*/
	public static final int USER_EQ_POWERFUL = 6;
	/**EQ setting default*/
	public static final int USER_DEFAULT_EQ= 0;
	/**Woofer level default*/
	public static final int USER_DEFAULT_WOOFER_LEVEL = 6;

}
