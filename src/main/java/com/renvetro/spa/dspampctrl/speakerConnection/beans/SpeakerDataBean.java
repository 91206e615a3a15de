/*
 * Holds one speaker's setup as plain int codes: index, position, channel, type, memory slot, open
 * state and bridge mode. The public constants name the values those codes take. The setters store
 * any int without checking it against the constants. Implementing Serializable lets instances go
 * through Java serialization, and toString gives a one-line dump of every field.
 */
package com.renvetro.spa.dspampctrl.speakerConnection.beans;

import java.io.Serializable;

public class SpeakerDataBean implements Serializable {

    public static final int SPEAKER_CONNECTION_TYPE_STEREO = 0;
    public static final int SPEAKER_CONNECTION_TYPE_BRIDGE = 1;

    /**
     * -1 lies outside the non-negative ranges used by every other code group here.
     */
    public static final int SPEAKER_NOT_SET = -1;

    /**
     * Position codes run 0 to 3.
     */
    public static final int SPEAKER_POSITION_NONE = 0;
    public static final int SPEAKER_POSITION_NON_FADING = 1;
    public static final int SPEAKER_POSITION_FRONT = 2;
    public static final int SPEAKER_POSITION_REAR = 3;

    /**
     * Channel codes run 0 to 2, with 0 meaning both channels.
     */
    public static final int SPEAKER_CHANNEL_LR = 0;
    public static final int SPEAKER_CHANNEL_LEFT = 1;
    public static final int SPEAKER_CHANNEL_RIGHT = 2;

    public static final int SPEAKER_TYPE_FULL_RANGE = 0;
    public static final int SPEAKER_TYPE_TWEETER = 1;
    public static final int SPEAKER_TYPE_MID = 2;
    public static final int SPEAKER_TYPE_MID_HIGH = 3;
    public static final int SPEAKER_TYPE_MID_BASS = 4;
    public static final int SPEAKER_TYPE_WOOFER = 5;

    /**
     * Its value 4 equals SPEAKER_TYPE_MID_BASS, so a code's meaning depends on which field holds
     * it.
     */
    public static final int SPEAKER_SET_BRIDGE = 4;

    public static final int SPEAKER_STATE_CLOSE = 0;
    public static final int SPEAKER_STATE_OPEN = 1;

    /**
     * The left and right selectors use their own 0/1 coding. SPEAKER_RIGHT_CHANNEL_RIGHT is 1,
     * while SPEAKER_CHANNEL_RIGHT is 2, so the two groups can't be mixed.
     */
    public static final int SPEAKER_LEFT_CHANNEL_LR = 0;
    public static final int SPEAKER_LEFT_CHANNEL_LEFT = 1;

    public static final int SPEAKER_RIGHT_CHANNEL_LR = 0;
    public static final int SPEAKER_RIGHT_CHANNEL_RIGHT = 1;

    private int index; //speaker index
    private int position; //front, rear and etc.
    private int channel; //L\R or Left, or Right
    private int type; //full range,tweeter and etc.
    /**
     * The slot this speaker maps to in the memory table.
     */
    private int memoryId;//id in memory table
    /**
     * An int flag, not a boolean. It is meant to be compared with SPEAKER_STATE_OPEN (1) or
     * SPEAKER_STATE_CLOSE (0).
     */
    private int isOpen;//whether to open

    private int bridgeMode; //bridge mode setting

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMemoryId() {
        return memoryId;
    }

    public void setMemoryId(int memoryId) {
        this.memoryId = memoryId;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public int getBridgeMode() {
        return bridgeMode;
    }

    public void setBridgeMode(int bridgeMode) {
        this.bridgeMode = bridgeMode;
    }

    /**
     * Prints every field as its raw int code, for logging.
     */
    @Override
    public String toString() {
        return "SpeakerDataBean{" +
                "index=" + index +
                ", position=" + position +
                ", channel=" + channel +
                ", type=" + type +
                ", memoryId=" + memoryId +
                ", isOpen=" + isOpen +
                ", bridgeMode=" + bridgeMode +
                '}';
    }
}
