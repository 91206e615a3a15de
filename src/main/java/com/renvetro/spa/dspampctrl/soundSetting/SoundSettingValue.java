package com.renvetro.spa.dspampctrl.soundSetting;

/**
 * Factory defaults for the sound settings. Each DX_*_DEFAULT_VALUE array holds six entries. Read
 * as indices into the adapter's 57-step frequency table, an HPF or LPF value of 56 is 19900 Hz and
 * 8 is 78 Hz.
 */
public class SoundSettingValue {

	/**
	 * DigitalXOver のデータ
	 */

	/**
	 * DX type	0=OFF, 1=LOW PASS, 2=HI PASS, 3=BAND PASS
	 */
	public static final int[] DX_TYPE_DEFAULT_VALUE = {0, 2, 3, 2, 3, 1};

	/**
	 * Type codes 0..3. The adapter's type labels follow the same order.
	 */
	public static final int DX_TYPE_OFF         = 0;
	public static final int DX_TYPE_LOW_PASS    = 1;
	public static final int DX_TYPE_HIGH_PASS   = 2;
	public static final int DX_TYPE_BAND_PASS   = 3;

	/**
	 * DX HPS Default
	 */
	public static final int[] DX_HPF_DEFAULT_VALUE = {0, 47, 14, 36, 8, 0};

	/**
	 * DX LPS Default
	 */
	public static final int[] DX_LPF_DEFAULT_VALUE = {56, 56, 46, 56, 22, 8};

	/**
	 * DX Slope	 0=Butterworth -6dB, 1=Butterworth -12dB, 2=Butterworth -18dB, 3=Butterworth -24dB, 4=Linkwitz -12dB, 5=Linkwitz -24dB
	 */
	public static final int[] DX_SLOPE_DEFAULT_VALUE = {1, 1, 1, 1, 1, 1};

	/**
	 * Slope codes 0..5, in the order of the adapter's slope labels. Band pass offers only 0 and 1.
	 */
	public static final int DX_SLOPE_BUTTERWORTH_6DB    = 0;
	public static final int DX_SLOPE_BUTTERWORTH_12DB   = 1;
	public static final int DX_SLOPE_BUTTERWORTH_18DB   = 2;
	public static final int DX_SLOPE_BUTTERWORTH_24DB   = 3;
	public static final int DX_SLOPE_LINKWITZ_12DB      = 4;
	public static final int DX_SLOPE_LINKWITZ_24DB      = 5;

	/**
	 * DX Gain      0～-8dB←0.5dbStep
	 */
	public static final int[] DX_GAIN_DEFAULT_VALUE = {0, 0, 0, 0, 0, 0};

	/**
	 * DX Phase	    0=Normal, 1=Reverse
	 */
	public static final int[] DX_PHASE_DEFAULT_VALUE = {0, 0, 0, 0, 0, 0};

	public static final int DX_PHASE_NORMAL      = 0;
	public static final int DX_PHASE_REVERSE     = 1;

	/**
	 * P.E. Frequency	Default
	 */
	public static final int PE_FREQ_DEFAULT_VALUE_1 = 8;
	public static final int PE_FREQ_DEFAULT_VALUE_2 = 28;
	public static final int PE_FREQ_DEFAULT_VALUE_3 = 47;

	/**
	 * P.E. Q (Band Width)	Default	3
	 */
	public static final int PE_Q_DEFAULT_VALUE = 3;

	/**
	 * P.E. Gain	Default	15
	 */
	public static final int PE_GAIN_DEFAULT_VALUE = 15;

	/**
	 * G. Level	Default	18
	 */
	public static final int GE_GAIN_DEFAULT_VALUE = 18;

	/**
	 * DTA GAIN	value
	 */
	public static final int DTA_GAIN_DEFAULT_VALUE = 0;

	/**
	 * DTA FEET	value
	 */
	public static final int DTA_FEET_DEFAULT_VALUE = 0;

	/**
	 * DTA INCH	value
	 */
	public static final int DTA_INCH_DEFAULT_VALUE = 0;
}
