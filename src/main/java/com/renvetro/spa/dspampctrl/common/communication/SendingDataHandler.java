/*
 * Turns amplifier settings and read requests into byte commands and sends them over Bluetooth one
 * at a time through a background TaskThread. Each builder fills a byte array whose bytes 1 and 2
 * are read back as the command id, wraps it in a TaskUnit and queues it. The thread sends the
 * current task, then waits until returnDataUpdata reports a reply with the same id before moving
 * on; a task that needs no reply is finished as soon as it is written. An unanswered task is
 * resent on an 800 ms timer and, at the third timer fire, reported by broadcast and skipped. The
 * queue, the current task and the resend count are shared by callers, the timer and the thread,
 * and change only under one lock.
 */
package com.renvetro.spa.dspampctrl.common.communication;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.renvetro.spa.dspampctrl.bluetooth.listener.BluetoothCommunicateListener;
import com.renvetro.spa.dspampctrl.bluetooth.listener.BluetoothServiceListener;
import com.renvetro.spa.dspampctrl.soundSetting.bean.DigitalTimeAlignmentBean;
import com.renvetro.spa.dspampctrl.soundSetting.bean.DigitalXoverBean;
import com.renvetro.spa.dspampctrl.soundSetting.bean.GraphicEqualizerBean;
import com.renvetro.spa.dspampctrl.soundSetting.bean.ParamEqBean;
import com.renvetro.spa.dspampctrl.soundSetting.bean.SoundDataBean;
import com.renvetro.spa.dspampctrl.speakerConnection.beans.SpeakerDataBean;
import com.renvetro.spa.dspampctrl.util.Utils;

import java.util.ArrayList;
import java.util.LinkedList;

public class SendingDataHandler {
    private static final String TAG = "SendingDataHandler";
    private TaskThread mTaskThread;
    /**
     * Tasks waiting behind the one in flight; the current task is never in this list. Created by
     * the TaskThread constructor and guarded by its LOCK.
     */
    private LinkedList<TaskUnit> taskQueue;
    /**
     * Used only to send the failure broadcast when a task runs out of resends.
     */
    private Context mContext;
    /**
     * Fetched once here; the Bluetooth service listener inside it is looked up again at every
     * send.
     */
    BluetoothCommunicateListener mBluetoothCommunicateListener;

    private static SendingDataHandler mInstance = null;

    /**
     * Starts the sending thread at once. The TaskThread constructor builds an Android Handler with
     * no Looper argument, which binds to the calling thread's Looper and throws if it has none, so
     * this must run on a thread with a Looper.
     */
    public SendingDataHandler(Context mContext) {
        this.mContext = mContext;
        mBluetoothCommunicateListener = BluetoothCommunicateListener.getCommunicateListener();
        mTaskThread = new TaskThread();
        mTaskThread.start();
    }

    /**
     * Lazily creates one shared instance. The context from the first call is kept and later
     * contexts are ignored; synchronized keeps two first calls from each building an instance and
     * starting its own thread.
     */
    public static synchronized SendingDataHandler getSendingDataHandler(Context mContext) {
        if (mInstance == null) {
            mInstance = new SendingDataHandler(mContext);
        }
        return mInstance;
    }

    /**
     * Only an id equal to the current task's id finishes that task and releases the next queued
     * one; any other id, including a repeat after the task has moved on, changes nothing.
     */
    public void returnDataUpdata(int id) {
        if (mTaskThread != null) {
            mTaskThread.returnDataUpdate(id);
        }
    }

    /**
     * When there is no service listener the bytes are dropped without notice. A task that needs a
     * reply then stays current, so the resend timer retries it and finally reports failure.
     */
    private void sendData(byte[] mBuffer) {
        BluetoothServiceListener bluetoothConnectionManager = mBluetoothCommunicateListener.getBluetoothServiceListener();
        if (bluetoothConnectionManager != null) {
            bluetoothConnectionManager.sendCommunicationData(mBuffer);
        }
    }

    /**
     * Appends at the tail, so commands go out in call order, each after the one before is answered
     * or given up. needRespon false makes the thread finish the task as soon as it is written.
     */
    private void sendBasicCommand(byte[] mBuffer, boolean needRespon) {
        TaskUnit mTaskUnit = new TaskUnit();
        mTaskUnit.setData(mBuffer);
        mTaskUnit.setNeedRespond(needRespon);
        mTaskThread.addLastData(mTaskUnit);
    }

    /**
     * Five bytes: two zero bytes, the ack code, then the two given bytes. It goes to the head of
     * the queue, ahead of waiting commands but not of one already in flight, and no reply is
     * awaited, so it leaves the current slot right after sending.
     */
    public void sendAckBack(byte headByte, byte tailByte) {
        byte[] mTemp = {(byte) (0x00), (byte) (0x00), (byte) CMD.AppAck, headByte, tailByte};
        TaskUnit mTaskUnit = new TaskUnit();
        mTaskUnit.setData(mTemp);
        mTaskUnit.setNeedRespond(false);
        mTaskThread.addFirstData(mTaskUnit);
    }

    /**
     * Read requests are three bytes, a leading 0x00 and the two id bytes; most set commands start
     * with 0x01 instead.
     */
    public void getAmpSN() {
        byte[] mCommand = new byte[3];
        mCommand[0] = (byte) (0x00);
        // The id pair from Utils.intToBytes is later read back with Utils.bytesToInt on bytes 1
        // and 2 to match replies, so the two calls must give back the same id.
        byte[] idCommand = Utils.intToBytes(CMD.AppGetAmpSN);
        mCommand[1] = idCommand[0];
        mCommand[2] = idCommand[1];
        this.sendBasicCommand(mCommand, true);
    }

    public void getAmpSWVersion() {
        byte[] mCommand = new byte[3];
        mCommand[0] = (byte) (0x00);
        byte[] idCommand = Utils.intToBytes(CMD.AppGetAmpSWVersion);
        mCommand[1] = idCommand[0];
        mCommand[2] = idCommand[1];
        this.sendBasicCommand(mCommand, true);
    }

    public void getBTVersion() {
        byte[] mCommand = new byte[3];
        mCommand[0] = (byte) (0x00);
        byte[] idCommand = Utils.intToBytes(CMD.AppGetBTVersion);
        mCommand[1] = idCommand[0];
        mCommand[2] = idCommand[1];
        this.sendBasicCommand(mCommand, true);
    }

    public void getAdsInformation() {
        byte[] mCommand = new byte[3];
        mCommand[0] = (byte) (0x00);
        byte[] idCommand = Utils.intToBytes(CMD.AppGetAdsInformation);
        mCommand[1] = idCommand[0];
        mCommand[2] = idCommand[1];
        this.sendBasicCommand(mCommand, true);
    }

    /**
     * getInitData does not queue this request.
     */
    public void getInitSoundData() {
        byte[] mCommand = new byte[3];
        mCommand[0] = (byte) (0x00);
        byte[] idCommand = Utils.intToBytes(CMD.AppGetInitSoundData);
        mCommand[1] = idCommand[0];
        mCommand[2] = idCommand[1];
        this.sendBasicCommand(mCommand, true);
    }

    public void getAmpSettingMode() {
        byte[] mCommand = new byte[3];
        mCommand[0] = (byte) (0x00);
        byte[] idCommand = Utils.intToBytes(CMD.AppGetAmpSettingMode);
        mCommand[1] = idCommand[0];
        mCommand[2] = idCommand[1];
        this.sendBasicCommand(mCommand, true);
    }

    public void getInitData() {
        // Queues six reads in this order. Since one task is handled at a time, each goes out only
        // after the one before is answered or given up, so an unanswered read delays every later
        // one by about 2.4 s.
        this.getAmpSettingMode();
        this.getMuteStatus();
        this.getAmpSN();
        this.getAmpSWVersion();
        this.getBTVersion();
        this.getAdsInformation();
    }

    //===========================================SPEAKER CFG================================================//

    /**
     * Speaker Configuration Information Write
     */
    public void setSpeakerCfg(String strName, ArrayList<SpeakerDataBean> mSpeakerDataBean) {
        // Return for invalid data
        if ((strName == null) || (mSpeakerDataBean == null) || (mSpeakerDataBean.size() == 0)) {
            return;
        }

        // getBytes uses the platform default charset. The name is cut to 28 bytes, so the name
        // with its terminator never takes more than 29 bytes; an empty name sends only the
        // terminator.
        byte[] nameByte = strName.getBytes();
        int nameLength = 0;
        if (nameByte.length <= 28) {
            nameLength = nameByte.length;
        } else {
            nameLength = 28;
        }
        // Layout: bytes 0 to 2 are the header, byte 3 is the name length plus 1, the name starts
        // at 4 with a zero at 4 + nameLength, then 40 bytes hold 10 speakers of 4 bytes each. For
        // a 5-byte name the array has 50 bytes; speaker 0 fills 10 to 13 and speaker 9 fills 46 to
        // 49. The list may hold at most 10 speakers; slots of absent speakers stay zero.
        byte[] mCommand = new byte[4 + (1 + nameLength) + 40];

        // Id start
        mCommand[0] = (byte) (0x00);
        byte[] idCommand = Utils.intToBytes(CMD.AppSetSpeakerCfg);
        mCommand[1] = idCommand[0];
        mCommand[2] = idCommand[1];

        // Name length (1)
        mCommand[3] = (byte) (nameLength + 1);

        // Name
        System.arraycopy(nameByte, 0, mCommand, 4, nameLength);

        // Name end
        mCommand[4 + nameLength] = (byte) (0x00);

        // Speaker data
        for (int i = 0; i < mSpeakerDataBean.size(); i++) {
            // A speaker that is off, has position -1 or 0, or has channel or type -1 keeps its
            // bridge mode but sends zero for position, channel and type.
            if ((mSpeakerDataBean.get(i).getIsOpen() == 0)
                    || (mSpeakerDataBean.get(i).getPosition() == -1)
                    || (mSpeakerDataBean.get(i).getPosition() == 0)
                    || (mSpeakerDataBean.get(i).getChannel() == -1)
                    || (mSpeakerDataBean.get(i).getType() == -1)) {
                mCommand[1 + (4 + nameLength) + i * 4] = (byte) mSpeakerDataBean.get(i).getBridgeMode();
                mCommand[2 + (4 + nameLength) + i * 4] = (byte) 0x00;
                mCommand[3 + (4 + nameLength) + i * 4] = (byte) 0x00;
                mCommand[4 + (4 + nameLength) + i * 4] = (byte) 0x00;
            } else {
                mCommand[1 + (4 + nameLength) + i * 4] = (byte) mSpeakerDataBean.get(i).getBridgeMode();
                mCommand[2 + (4 + nameLength) + i * 4] = (byte) mSpeakerDataBean.get(i).getPosition();
                mCommand[3 + (4 + nameLength) + i * 4] = (byte) mSpeakerDataBean.get(i).getChannel();
                mCommand[4 + (4 + nameLength) + i * 4] = (byte) mSpeakerDataBean.get(i).getType();
            }
        }

        this.sendBasicCommand(mCommand, true);
    }

    /**
     * Speaker Configuration Information Read
     */
    public void getSpeakerCfg() {
        // The queue then waits for a reply carrying the AppGetSpeakerCfg id.
        byte[] mCommand = new byte[3];
        mCommand[0] = (byte) (0x00);
        byte[] idCommand = Utils.intToBytes(CMD.AppGetSpeakerCfg);
        mCommand[1] = idCommand[0];
        mCommand[2] = idCommand[1];
        this.sendBasicCommand(mCommand, true);
    }

    //===========================================SOUND SETTING================================================//

    /**
     * Digital Time Alignment Value
     */
    public void setDTA(byte selectedSpeakerHigh, byte selectedSpeakerLow,
                       DigitalTimeAlignmentBean dtaValue) {
        // Eight bytes: 0x01, the id, the speaker selection with the low byte at index 3 before the
        // high byte at 4, then feet, inch and gain.
        byte[] mCommand = new byte[8];
        mCommand[0] = (byte) (0x01);
        byte[] idCommand = Utils.intToBytes(CMD.AppSetDTA);
        mCommand[1] = idCommand[0];
        mCommand[2] = idCommand[1];
        mCommand[3] = selectedSpeakerLow;
        mCommand[4] = selectedSpeakerHigh;
        // Each int is cast to byte, so only its low 8 bits go out; 300, for example, is sent as
        // 44.
        mCommand[5] = (byte) dtaValue.getFeetValue();
        mCommand[6] = (byte) dtaValue.getInchValue();
        mCommand[7] = (byte) dtaValue.getGainValue();
        this.sendBasicCommand(mCommand, true);
    }

    /**
     * GEQ Value
     */
    public void setGEQ(byte selectedSpeakerHigh, byte selectedSpeakerLow,
                       int geqChannelNumber, int geqGainValue) {
        // Same first five bytes as setDTA; byte 5 names the GEQ band and byte 6 its gain.
        byte[] mCommand = new byte[7];
        mCommand[0] = (byte) (0x01);
        byte[] idCommand = Utils.intToBytes(CMD.AppSetGEQ);
        mCommand[1] = idCommand[0];
        mCommand[2] = idCommand[1];
        mCommand[3] = selectedSpeakerLow;
        mCommand[4] = selectedSpeakerHigh;
        mCommand[5] = (byte) geqChannelNumber;
        mCommand[6] = (byte) geqGainValue;
        this.sendBasicCommand(mCommand, true);
    }

    /**
     * PEQ Value
     */
    public void setPEQ(byte selectedSpeakerHigh, byte selectedSpeakerLow,
                       int peqChannelNumber, ParamEqBean parameq) {
        // Same first five bytes as setDTA, then the PEQ band number and that band's frequency, Q
        // and gain values.
        byte[] mCommand = new byte[9];
        mCommand[0] = (byte) (0x01);
        byte[] idCommand = Utils.intToBytes(CMD.AppSetPEQ);
        mCommand[1] = idCommand[0];
        mCommand[2] = idCommand[1];
        mCommand[3] = selectedSpeakerLow;
        mCommand[4] = selectedSpeakerHigh;
        mCommand[5] = (byte) peqChannelNumber;
        mCommand[6] = (byte) parameq.getFreqValue();
        mCommand[7] = (byte) parameq.getqValue();
        mCommand[8] = (byte) parameq.getGainValue();
        this.sendBasicCommand(mCommand, true);
    }

    /**
     * Digital Cross Over Value
     */
    public void setXOver(byte selectedSpeakerHigh, byte selectedSpeakerLow,
                         DigitalXoverBean value) {
        // Same first five bytes as setDTA, then crossover type, high-pass and low-pass frequency,
        // slope, gain and phase, one byte each.
        byte[] mCommand = new byte[11];
        mCommand[0] = (byte) (0x01);
        byte[] idCommand = Utils.intToBytes(CMD.AppSetXOver);
        mCommand[1] = idCommand[0];
        mCommand[2] = idCommand[1];
        mCommand[3] = selectedSpeakerLow;
        mCommand[4] = selectedSpeakerHigh;
        mCommand[5] = (byte) value.getType();
        mCommand[6] = (byte) value.getHighPassFrequency();
        mCommand[7] = (byte) value.getLowPassFrequency();
        mCommand[8] = (byte) value.getSlope();
        mCommand[9] = (byte) value.getGain();
        mCommand[10] = (byte) value.getPhase();
        this.sendBasicCommand(mCommand, true);
    }

    /**
     * Save Setting
     */
    public void saveSoundSetting(String strSaveName) {
        // A null name queues nothing; an empty name is still sent, as only the terminator.
        if (strSaveName == null) return;
        byte[] nameByte = strSaveName.getBytes();
        int nameLength = 0;
        if (nameByte.length <= 28) {
            nameLength = nameByte.length;
        } else {
            nameLength = 28;
        }
        // Same name field as setSpeakerCfg with no speaker data after it: a 10-byte name gives a
        // 15-byte command with 11 at index 3, the name at 4 to 13 and the zero at 14.
        byte[] mCommand = new byte[4 + (1 + nameLength)];

        // Id start
        mCommand[0] = (byte) (0x00);
        byte[] idCommand = Utils.intToBytes(CMD.AppSaveSoundSetting);
        mCommand[1] = idCommand[0];
        mCommand[2] = idCommand[1];

        // Name length (1)
        mCommand[3] = (byte) (nameLength + 1);

        // Name
        System.arraycopy(nameByte, 0, mCommand, 4, nameLength);

        // Name end
        mCommand[4 + nameLength] = (byte) (0x00);

        this.sendBasicCommand(mCommand, true);
    }

    /**
     * Send Memory Setting Package 1
     */
    public void setSoundMemoryPackageOne(ArrayList<SoundDataBean> data) {
        // Return for invalid data
        if ((data == null) || (data.size() < 10)) {
            // Nothing is queued for a null list or one with fewer than 10 entries; entries past
            // the tenth are ignored.
            Log.v(TAG, "invalid memory package to send");
            return;
        }
        // 124 bytes: header, package number at index 3, then 30 DTA bytes and 90 PEQ bytes for
        // entries 0 to 9.
        byte[] mCommand = new byte[4 + 120];

        // Id start
        mCommand[0] = (byte) (0x01);
        byte[] idCommand = Utils.intToBytes(CMD.AppSetSoundMemory);
        mCommand[1] = idCommand[0];
        mCommand[2] = idCommand[1];
        // Package number 1; setSoundMemoryPackageTwo sends 2 under the same id, so a reply to
        // either carries the same id and completes whichever package is current.
        mCommand[3] = (byte) (0x01);

        // Entry i's feet, inch and gain go to 4 + 3i, so entry 9 ends at 33. Its three PEQ bands
        // of frequency, Q and gain go to 34 + 9i, so entry 9 fills 115 to 123, the last byte. Each
        // entry's PEQ list must hold at least 3 bands.
        for (int i = 0; i < 10; i++) {
            mCommand[4 + 3 * i] = (byte) data.get(i).getDtaBean().getFeetValue();
            mCommand[4 + 3 * i + 1] = (byte) data.get(i).getDtaBean().getInchValue();
            mCommand[4 + 3 * i + 2] = (byte) data.get(i).getDtaBean().getGainValue();

            // PEQ
            mCommand[(4 + 30) + 9 * i] = (byte) data.get(i).getPeqBean().get(0).getFreqValue();
            mCommand[(4 + 30) + 9 * i + 1] = (byte) data.get(i).getPeqBean().get(0).getqValue();
            mCommand[(4 + 30) + 9 * i + 2] = (byte) data.get(i).getPeqBean().get(0).getGainValue();
            mCommand[(4 + 30) + 9 * i + 3] = (byte) data.get(i).getPeqBean().get(1).getFreqValue();
            mCommand[(4 + 30) + 9 * i + 4] = (byte) data.get(i).getPeqBean().get(1).getqValue();
            mCommand[(4 + 30) + 9 * i + 5] = (byte) data.get(i).getPeqBean().get(1).getGainValue();
            mCommand[(4 + 30) + 9 * i + 6] = (byte) data.get(i).getPeqBean().get(2).getFreqValue();
            mCommand[(4 + 30) + 9 * i + 7] = (byte) data.get(i).getPeqBean().get(2).getqValue();
            mCommand[(4 + 30) + 9 * i + 8] = (byte) data.get(i).getPeqBean().get(2).getGainValue();
        }

        this.sendBasicCommand(mCommand, true);
    }

    /**
     * Send Memory Setting Package 2
     */
    public void setSoundMemoryPackageTwo(String strSaveName, ArrayList<SoundDataBean> data) {
        // Return for invalid data
        if ((strSaveName == null) || (data == null) || (data.size() < 10)) {
            return;
        }
        // Needs a name and at least 10 entries, though only entries 0, 2, 4, 6 and 8 are read;
        // each of those needs at least 13 GEQ bands and a crossover bean.
        byte[] nameByte = strSaveName.getBytes();
        int nameLength = 0;
        if (nameByte.length <= 28) {
            nameLength = nameByte.length;
        } else {
            nameLength = 28;
        }
        // Layout: header, package number 2 at index 3, name length plus 1 at 4, name from 5 with a
        // zero at 5 + nameLength, then 65 GEQ bytes and 30 crossover bytes. With a 4-byte name the
        // array has 105 bytes, GEQ spans 10 to 74 and the crossover data 75 to 104.
        byte[] mCommand = new byte[5 + (1 + nameLength) + 95];

        // Id start
        mCommand[0] = (byte) (0x01);
        byte[] idCommand = Utils.intToBytes(CMD.AppSetSoundMemory);
        mCommand[1] = idCommand[0];
        mCommand[2] = idCommand[1];
        mCommand[3] = (byte) (0x02);

        // Name length (1)
        mCommand[4] = (byte) (nameLength + 1);

        // Name
        System.arraycopy(nameByte, 0, mCommand, 5, nameLength);

        // Name end
        mCommand[5 + nameLength] = (byte) (0x00);

        // Step i reads entry 2i: its 13 GEQ gains go to 6 + nameLength + 13i onward, and its type,
        // high-pass, low-pass, slope, gain and phase go to 71 + nameLength + 6i onward.
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 13; j++) {
                mCommand[(5 + 1 + nameLength + j) + 13 * i] = (byte) data.get(2 * i).getGeqBean().get(j).getGain();
            }

            // DXO
            mCommand[(5 + 1 + 65 + nameLength) + 6 * i] = (byte) data.get(2 * i).getDxoBean().getType();
            mCommand[(5 + 1 + 65 + nameLength + 1) + 6 * i] = (byte) data.get(2 * i).getDxoBean().getHighPassFrequency();
            mCommand[(5 + 1 + 65 + nameLength + 2) + 6 * i] = (byte) data.get(2 * i).getDxoBean().getLowPassFrequency();
            mCommand[(5 + 1 + 65 + nameLength + 3) + 6 * i] = (byte) data.get(2 * i).getDxoBean().getSlope();
            mCommand[(5 + 1 + 65 + nameLength + 4) + 6 * i] = (byte) data.get(2 * i).getDxoBean().getGain();
            mCommand[(5 + 1 + 65 + nameLength + 5) + 6 * i] = (byte) data.get(2 * i).getDxoBean().getPhase();
        }

        this.sendBasicCommand(mCommand, true);
    }

    /**
     * User Position Condition
     */
    public void setUserPosition(int position) {
        // Four bytes: 0x01, the id and one value byte holding the low 8 bits of position.
        byte[] mCommand = new byte[4];
        mCommand[0] = (byte) (0x01);
        byte[] idCommand = Utils.intToBytes(CMD.AppUserSetPosition);
        mCommand[1] = idCommand[0];
        mCommand[2] = idCommand[1];
        mCommand[3] = (byte) position;
        this.sendBasicCommand(mCommand, true);
    }

    /**
     * User EQ Condition
     */
    public void setUserEQ(int position) {
        // Same four-byte form as setUserPosition, under the user EQ id.
        byte[] mCommand = new byte[4];
        mCommand[0] = (byte) (0x01);
        byte[] idCommand = Utils.intToBytes(CMD.AppUserSetEQ);
        mCommand[1] = idCommand[0];
        mCommand[2] = idCommand[1];
        mCommand[3] = (byte) position;
        this.sendBasicCommand(mCommand, true);
    }

    /**
     * User Woofer Level Condition
     */
    public void setUserSubWooferLevel(int position) {
        // Same four-byte form as setUserPosition, under the woofer level id.
        byte[] mCommand = new byte[4];
        mCommand[0] = (byte) (0x01);
        byte[] idCommand = Utils.intToBytes(CMD.AppUserSetWooferLevel);
        mCommand[1] = idCommand[0];
        mCommand[2] = idCommand[1];
        mCommand[3] = (byte) position;
        this.sendBasicCommand(mCommand, true);
    }

    /**
     * User Position Condition
     */
    public void getUserPosition() {
        // Three-byte read; the queue waits for a reply with the AppGetUserPosition id.
        byte[] mCommand = new byte[3];
        mCommand[0] = (byte) (0x00);
        byte[] idCommand = Utils.intToBytes(CMD.AppGetUserPosition);
        mCommand[1] = idCommand[0];
        mCommand[2] = idCommand[1];
        this.sendBasicCommand(mCommand, true);
    }

    /**
     * User EQ Condition
     */
    public void getUserEQ() {
        byte[] mCommand = new byte[3];
        mCommand[0] = (byte) (0x00);
        byte[] idCommand = Utils.intToBytes(CMD.AppGetUserEQ);
        mCommand[1] = idCommand[0];
        mCommand[2] = idCommand[1];
        this.sendBasicCommand(mCommand, true);
    }

    /**
     * Read Sub-Woofer Level Value
     */
    public void getUserWooferLevel() {
        byte[] mCommand = new byte[3];
        mCommand[0] = (byte) (0x00);
        byte[] idCommand = Utils.intToBytes(CMD.AppGetUserWooferLevel);
        mCommand[1] = idCommand[0];
        mCommand[2] = idCommand[1];
        this.sendBasicCommand(mCommand, true);
    }

    /**
     * Read Mute
     */
    public void getMuteStatus() {
        // Also queued by getInitData, second after the setting mode read.
        byte[] mCommand = new byte[3];
        mCommand[0] = (byte) (0x00);
        byte[] idCommand = Utils.intToBytes(CMD.AppGetMuteStatus);
        mCommand[1] = idCommand[0];
        mCommand[2] = idCommand[1];
        this.sendBasicCommand(mCommand, true);
    }

    /**
     * Mute
     */
    public void setMuteStatus(int value) {
        // Four bytes with value cut to its low 8 bits; like other sets it waits for a reply before
        // the next command goes out.
        byte[] mCommand = new byte[4];
        mCommand[0] = (byte) (0x01);
        byte[] idCommand = Utils.intToBytes(CMD.AppSetMuteStatus);
        mCommand[1] = idCommand[0];
        mCommand[2] = idCommand[1];
        mCommand[3] = (byte) value;
        this.sendBasicCommand(mCommand, true);
    }

    /**
     * Sends tasks one at a time. currentTask is the task in flight; it is set when a task is added
     * while idle and moves on only through returnDataUpdate, after a matching reply, after a send
     * that needs no reply, or when the timer gives up.
     */
    private class TaskThread extends Thread {
        /**
         * Gap between timer fires: a silent task is sent at about 0, 800 and 1600 ms and reported
         * as failed near 2400 ms.
         */
        private int RESEND_DELAY_TIME = 800;//ms
        private static final int DATA_RESEND_TOTAL_COUNT = 3;
        private TaskUnit currentTask;
        /**
         * Guards currentTask, taskQueue and currentResendCount, and is the monitor the run loop
         * waits on; a notify wakes that loop to send whatever task is current.
         */
        private Object LOCK = new Object();
        private boolean isRunning = true;
        /**
         * Timer fires seen for the current task; reset to 0 when a task completes.
         */
        private int currentResendCount = 0;
        private static final int MSG_RESEND_WHAT = 0x0000;

        /**
         * The constructor runs on the thread that builds SendingDataHandler, so timer messages are
         * handled on that thread's Looper, not on this thread.
         */
        private Handler handler;

        public TaskThread() {
            // taskQueue belongs to the outer instance and is created here, before the thread
            // starts and before any task can be added.
            if (taskQueue == null) {
                taskQueue = new LinkedList<TaskUnit>();
            }
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case MSG_RESEND_WHAT:
                            // The first timer fire makes the count 1 and the third makes it 3.
                            // Resends therefore happen on fires 1 and 2 only. The lock keeps a
                            // response on another thread from clearing the current task meanwhile;
                            // a fire that comes after the last task was answered does nothing.
                            synchronized (LOCK) {
                                if (currentTask == null) {
                                    break;
                                }
                                currentResendCount++;
                                if (currentResendCount < DATA_RESEND_TOTAL_COUNT) {
                                    LOCK.notify();
                                    Log.v(TAG, "current resend time=" + currentResendCount + " , id=" + Utils.bytesToInt(currentTask.getData()[1], currentTask.getData()[2]));
                                    // Rearms the timer; the notify above lets the run loop,
                                    // waiting after its send, go round and send the same task
                                    // again.
                                    handler.sendEmptyMessageDelayed(MSG_RESEND_WHAT, RESEND_DELAY_TIME);
                                } else {
                                    // send broadcast to inform fail
                                    Intent intent = new Intent("hk.com.soundmax.audioeffect.GLOBAL_BLUETOOTH_COMMUNICATION_SEND_FAILED");
                                    // The extra uses the action string as its key and carries the
                                    // id from bytes 1 and 2 of the failed task.
                                    intent.putExtra("hk.com.soundmax.audioeffect.GLOBAL_BLUETOOTH_COMMUNICATION_SEND_FAILED", Utils.bytesToInt(currentTask.getData()[1], currentTask.getData()[2]));
                                    mContext.sendBroadcast(intent);
                                    // Runs while LOCK is held and re-enters it through
                                    // returnDataUpdate, which Java monitors allow; that resets the
                                    // count, cancels the timer and starts the next task with a
                                    // fresh timer.
                                    skipToNext();
                                }
                            }
                            break;
                    }
                }
            };
        }

        public void addLastData(TaskUnit mTaskUnit) {
            // The queue and the current task change under LOCK only, as in returnDataUpdate.
            synchronized (LOCK) {
                taskQueue.addLast(mTaskUnit);
                // An idle thread takes the task at once: it becomes current, the run loop is woken
                // to send it and the first resend check is set 800 ms out. Otherwise the task
                // waits its turn.
                if (currentTask == null) {
                    currentTask = taskQueue.pollFirst();
                    LOCK.notify();
                    handler.sendEmptyMessageDelayed(MSG_RESEND_WHAT, RESEND_DELAY_TIME);
                }
            }
        }

        public void addFirstData(TaskUnit mTaskUnit) {
            synchronized (LOCK) {
                // Head insertion makes the task next in line but never displaces the task in
                // flight.
                taskQueue.addFirst(mTaskUnit);
                if (currentTask == null) {
                    currentTask = taskQueue.pollFirst();
                    LOCK.notify();
                    handler.sendEmptyMessageDelayed(MSG_RESEND_WHAT, RESEND_DELAY_TIME);
                }
            }
        }

        /**
         * Ends the current task as if its reply had come, by passing the task's own id so the
         * match in returnDataUpdate succeeds. Does nothing when no task is current.
         */
        public void skipToNext() {
            if (currentTask != null) {
                Log.v(TAG, "skip to next task");
                byte[] mData = currentTask.getData();
                if (mData != null) {
                    int id = Utils.bytesToInt(mData[1], mData[2]);
                    returnDataUpdate(id);
                }
            }
        }

        public TaskUnit getCurrentTask() {
            return currentTask;
        }

        public void returnDataUpdate(int id) {
            synchronized (LOCK) {
                if (currentTask != null) {
                    byte[] mData = currentTask.getData();
                    if (mData != null) {
                        int currentId = Utils.bytesToInt(mData[1], mData[2]);
                        // A non-matching id is ignored, so a late reply to a task already skipped
                        // cannot end its successor.
                        if (currentId == id) {
                            currentResendCount = 0;
                            // Drops the timer still pending for the finished task so it cannot
                            // count against the next one.
                            handler.removeMessages(MSG_RESEND_WHAT);
                            // With an empty queue currentTask becomes null and no notify is sent;
                            // the run loop stays parked until the next add wakes it.
                            currentTask = taskQueue.pollFirst();
                            if (currentTask != null) {
                                // A fresh timer and a notify start the next task; the notify wakes
                                // a run loop waiting for this reply, and has no waiter when the
                                // run loop itself called in after a send needing no reply.
                                handler.sendEmptyMessageDelayed(MSG_RESEND_WHAT, RESEND_DELAY_TIME);
                                LOCK.notify();
                            }
                        }
                    }
                }
            }
        }

        public void run() {
            while (isRunning) {
                try {
                    // Only waits when idle. After being woken, the loop sends whatever is current
                    // at that moment. The check is made under LOCK, so a task added meanwhile is
                    // not missed.
                    synchronized (LOCK) {
                        if (currentTask == null) {
                            LOCK.wait();
                        }
                    }
                    // Remembers which task went out so the check below can tell whether a reply
                    // already moved the queue on during sendData.
                    TaskUnit sentTask = currentTask;
                    sendData(currentTask.getData());
                    // A task with no reply due is completed here, on this thread, so the next pass
                    // sends the next task without waiting.
                    if (!currentTask.isNeedRespon()) {
                        byte[] mData = currentTask.getData();
                        if (mData != null) {
                            int id = Utils.bytesToInt(mData[1], mData[2]);
                            returnDataUpdate(id);
                        }
                    } else {
                        synchronized (LOCK) {
                            // Woken either by the resend timer, which resends the same task, or by
                            // a matching response, which sends the next one. A response that came
                            // during the send has already moved on, so the next task goes at once.
                            if (currentTask == sentTask) {
                                LOCK.wait();
                            }
                        }
                    }

                } catch (Exception e) {
                    // Any exception, such as an interrupt while waiting, is logged and the loop
                    // goes on with its next pass.
                    Log.v(TAG, "TASK make a mistakes " + e.toString());
                }
            }
        }
    }
}
