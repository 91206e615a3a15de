package com.renvetro.spa.dspampctrl.common.communication;

/**
 * Command codes exchanged with the amplifier. In each group a request code is usually followed by
 * its reply at one higher, e.g. AppGetAmpSN 0x80 + 0x2 = 0x82 and AmpRetAmpSN 0x83.
 */
public class CMD {
	
	//system CMD
	public static final int SysCmdIndex = 0x80;
	public static final int AppGetAmpSettingMode = SysCmdIndex; //0x80,  App -> Amp
	public static final int AppGetAmpSN = SysCmdIndex+0x2;		//0x82, App -> Amp
	public static final int AppGetAmpSWVersion = SysCmdIndex+0x4;//0x84, App -> Amp
	public static final int AppGetInitSoundData = SysCmdIndex+0x6;//0x86, App -> Amp
	public static final int AppGetBTVersion = SysCmdIndex+0x8;		//0x88, App -> Amp
	public static final int AppGetAdsInformation = SysCmdIndex+0xa;	//0x8a, App -> Amp

	//system CMD
	public static final int AmpRetSettingMode = 0x81;	//0x81, Amp -> App
	public static final int AmpRetAmpSN = 0x83; 		//0x83, Amp -> App
	public static final int AmpRetAmpSWVersion = 0x85;	//0x85, Amp -> App
	public static final int AmpRetInitSoundData = 0x87;	//0x87, Amp -> App
	public static final int AmpRetBTVersion = 0x89; 	//0x89, Amp -> App
	public static final int AmpRetAdsInformation = 0x8b;//0x8b, Amp -> App
	
	//system CMD
	public static final int AppAck = 0xf0;				//0xf0, App -> Amp
	public static final int BLEConnectionConfirm = 0xf2; //0xf2, App -> Amp

	//system CMD
	public static final int AmpAck = 0xf1;					//0xf1, Amp -> App
	public static final int AmpSoftwareName = 0xf3;			//0xf3, Amp -> App
	public static final int AmpFirmwareVersion = 0xf4;		//0xf4, Amp -> App
	public static final int AmpSerialNumber = 0xf5;			//0xf5, Amp -> App
	
	
	//Audio Command index
	public static final int AudioCommandIndex = 0x0107;
	public static final int AppGetMuteStatus = AudioCommandIndex;//0x107, App -> Amp
	public static final int AppSetMuteStatus = AudioCommandIndex+0x2;	//0x109,  App -> Amp
	
	//Audio Command index
	public static final int AmpRetMuteStatus = 0x108;	//0x108, Amp -> App
	
	//Audio Command index
	public static final int AmpSetMuteStatus = 0x10a;//0x10a, Amp -> App
	
	
	//Amplifier Command index
	public static final int AmplifierCmdIndex = 0x0801;
	public static final int AppSetSpeakerCfg = AmplifierCmdIndex;	//0x801, App -> Amp
	public static final int AppGetSpeakerCfg = AmplifierCmdIndex+0x2;	//0x803, App -> Amp
	
	
	//Amplifier Command index
	public static final int AmpRetSpeakerCfgOk = 0x802;	//0x802, Amp -> App
	public static final int AmpRetSpeakerCfg = 0x804; 	//0x804, Amp -> App
	/**
	 * No reply code is defined in this class for 0x805 to 0x808.
	 */
	public static final int AppSetDTA = 0x805;			//0x805, App -> Amp
	public static final int AppSetGEQ = 0x806;			//0x806, App -> Amp
	public static final int AppSetPEQ = 0x807;			//0x807, App -> Amp
	public static final int AppSetXOver = 0x808;		//0x808, App -> Amp
	
	//App -> Amp
	public static final int AppSaveSoundSetting = 0x809;	//0x809, App -> Amp
	
	//Amp -> App
	public static final int AppSaveSoundSettingOk = 0x80a;	//0x80a, Amp -> App
	
	public static final int AppSetSoundMemory = 0x80b;	//0x80b, App -> Amp
	
	//User Command index
	public static final int UserCmdIndex = 0x0880;
	public static final int AppUserSetPosition = UserCmdIndex+1;	//0x0881, App -> Amp
	public static final int AppGetUserPosition = UserCmdIndex+0x4;	//0x0884, App -> Amp
	public static final int AppUserSetEQ = UserCmdIndex+0x2;	   	//0x0882, App -> Amp
	public static final int AppGetUserEQ = UserCmdIndex+0x6;		//0x0886, App -> Amp
	public static final int AppUserSetWooferLevel = UserCmdIndex+0x3;	//0x0883, App -> Amp
	public static final int AppGetUserWooferLevel = UserCmdIndex+0x8;	//0x0888, App -> Amp
	
	
	
	//User Command index
	public static final int AmpRetUserPosition = UserCmdIndex+0x5;	//0x0885, Amp -> App
	public static final int AmpRetUserEQ = UserCmdIndex+0x7;	   	//0x0887, Amp -> App
	public static final int AmpRetUserWooferLevel = UserCmdIndex+0x9;	//0x0889, Amp -> App

	
	/**
	 * These flags lie in 0 to 2, below every command code here, since all of those are at least
	 * 0x80.
	 */
	public static final int ACK_FLAG_NONE = 0;
	public static final int ACK_FLAG_CMD = 1;
	public static final int ACK_FLAG_CMD_DATA = 2;
	
}
