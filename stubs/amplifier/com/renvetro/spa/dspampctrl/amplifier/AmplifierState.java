/*
 * Stand-in for the DSP amplifier device, written for this project (used by the tests and the start
 * only, never built into the app). This file holds the amplifier's own state and the meaning of
 * each command frame, read off the app's code. Every reply is built from
 * the state; every set command changes it.
 */
package com.renvetro.spa.dspampctrl.amplifier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The amplifier's settings and its command handling. A command buffer is [flag, cmdHi, cmdLo,
 * params...], the frame without header, length, checksum and CR LF.
 */
public class AmplifierState {
    public static final int OUTPUTS = 10;
    public static final int PAIRS = 5;
    public static final int GEQ_BANDS = 13;
    /** Subwoofer level reported by an amplifier that has no subwoofer. */
    public static final int NO_WOOFER = 0xFF;

    private static final int ACK = 0x00F1;
    private static final int NAME_MAX = 28;

    // Settings of the stand-in: -Damplifier.mode=0 (user) or 1 (installer, default),
    // -Damplifier.subwoofer=false for an amplifier without subwoofer.
    private int mMode = Integer.getInteger("amplifier.mode", 1);
    private final boolean mHasWoofer = Boolean.parseBoolean(System.getProperty("amplifier.subwoofer", "true"));

    private int mMute = 0;
    private String mSerialNumber = "SN-AMP-20815";
    private String mSoftwareVersion = "SW 2.1.0";
    private String mBtVersion = "BT 4.2.3";
    // Info block fields: 21, 4 and 11 bytes
    private String mSoftwareName = "DSP Amplifier Control";
    private String mFirmwareVersion = "1.05";
    private String mInfoSerial = "DA000208150";
    private int mUserPosition = 2;
    private int mUserEq = 1;
    private int mWooferLevel = mHasWoofer ? 6 : NO_WOOFER;

    private String mSpeakerName = "Stand-in car";
    // Per output: bridge, position (0 none, 1 non-fading, 2 front, 3 rear), channel (0 LR,
    // 1 left, 2 right), type (0 full range .. 5 woofer)
    private final int[][] mOutputs = {
            {0, 2, 1, 0}, {0, 2, 2, 0}, {0, 3, 1, 0}, {0, 3, 2, 0}, {0, 1, 0, 5},
            {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}};

    private String mSoundName = "Factory";
    // Per output: time alignment (feet, inch, gain) and PEQ (freq, q, gain for bands 1..3)
    private final int[][] mDta = new int[OUTPUTS][3];
    private final int[][] mPeq = new int[OUTPUTS][9];
    // Per output pair: GEQ gains of 13 bands and crossover (type, hpf, lpf, slope, gain, phase)
    private final int[][] mGeq = new int[PAIRS][GEQ_BANDS];
    private final int[][] mXover = {
            {0, 0, 56, 1, 0, 0}, {0, 0, 56, 1, 0, 0}, {1, 0, 8, 1, 0, 0},
            {0, 0, 56, 1, 0, 0}, {0, 0, 56, 1, 0, 0}};

    public AmplifierState() {
        for (int i = 0; i < OUTPUTS; i++) {
            mPeq[i] = new int[]{8, 3, 15, 28, 3, 15, 47, 3, 15};
        }
        for (int[] geq : mGeq) {
            Arrays.fill(geq, 18);
        }
        // The front pair sits a little closer to the listener.
        mDta[0] = new int[]{2, 6, 0};
        mDta[1] = new int[]{2, 6, 0};
    }

    /**
     * Applies one command and returns the command buffers to send back, in order (none for the
     * app's own ACK and for unknown or short commands).
     */
    synchronized List<byte[]> handle(byte[] b) {
        List<byte[]> replies = new ArrayList<byte[]>();
        if (b == null || b.length < 3) {
            return replies;
        }
        int cmd = u(b[1]) << 8 | u(b[2]);
        boolean applied = false;
        switch (cmd) {
            case 0x0080:
                replies.add(reply(0x0081, new byte[]{(byte) mMode}));
                break;
            case 0x0082:
                replies.add(reply(0x0083, mSerialNumber.getBytes()));
                break;
            case 0x0084:
                replies.add(reply(0x0085, mSoftwareVersion.getBytes()));
                break;
            case 0x0086:
                replies.add(reply(0x0087, soundPartOne()));
                replies.add(reply(0x0087, soundPartTwo()));
                break;
            case 0x0088:
                replies.add(reply(0x0089, mBtVersion.getBytes()));
                break;
            case 0x008A:
                replies.add(reply(0x008B, concat(field(mSoftwareName, 21), field(mFirmwareVersion, 4),
                        field(mInfoSerial, 11))));
                break;
            case 0x0107:
                replies.add(reply(0x0108, new byte[]{(byte) mMute}));
                break;
            case 0x0109:
                if (applied = b.length >= 4) {
                    mMute = b[3];
                }
                break;
            case 0x0801:
                if (b.length >= 4 && b.length >= 4 + u(b[3]) + 4 * OUTPUTS && u(b[3]) >= 1) {
                    int nameLen = u(b[3]);
                    mSpeakerName = new String(b, 4, nameLen - 1);
                    for (int i = 0; i < OUTPUTS; i++) {
                        for (int j = 0; j < 4; j++) {
                            mOutputs[i][j] = b[4 + nameLen + 4 * i + j];
                        }
                    }
                    replies.add(reply(0x0802, new byte[0]));
                }
                break;
            case 0x0803:
                replies.add(reply(0x0804, speakerConfiguration()));
                break;
            case 0x0805:
                if (applied = b.length >= 8) {
                    for (int i : outputs(b)) {
                        mDta[i] = new int[]{b[5], b[6], b[7]};
                    }
                }
                break;
            case 0x0806:
                // GEQ band numbered 1..13, as the PEQ band is 1..3
                if (applied = b.length >= 7 && b[5] >= 1 && b[5] <= GEQ_BANDS) {
                    for (int i : outputs(b)) {
                        mGeq[i / 2][b[5] - 1] = b[6];
                    }
                }
                break;
            case 0x0807:
                if (applied = b.length >= 9 && b[5] >= 1 && b[5] <= 3) {
                    for (int i : outputs(b)) {
                        System.arraycopy(new int[]{b[6], b[7], b[8]}, 0, mPeq[i], 3 * (b[5] - 1), 3);
                    }
                }
                break;
            case 0x0808:
                if (applied = b.length >= 11) {
                    for (int i : outputs(b)) {
                        mXover[i / 2] = new int[]{b[5], b[6], b[7], b[8], b[9], b[10]};
                    }
                }
                break;
            case 0x0809:
                if (b.length >= 4 && u(b[3]) >= 1 && b.length >= 3 + u(b[3])) {
                    mSoundName = new String(b, 4, u(b[3]) - 1);
                    replies.add(reply(0x080A, new byte[0]));
                }
                break;
            case 0x080B:
                applied = applySoundMemory(b);
                break;
            case 0x0881:
                if (applied = b.length >= 4) {
                    mUserPosition = b[3];
                }
                break;
            case 0x0882:
                if (applied = b.length >= 4) {
                    mUserEq = b[3];
                }
                break;
            case 0x0883:
                // Without a subwoofer the level stays NO_WOOFER; the command is still taken.
                if (applied = b.length >= 4) {
                    mWooferLevel = mHasWoofer ? b[3] : NO_WOOFER;
                }
                break;
            case 0x0884:
                replies.add(reply(0x0885, new byte[]{(byte) mUserPosition}));
                break;
            case 0x0886:
                replies.add(reply(0x0887, new byte[]{(byte) mUserEq}));
                break;
            case 0x0888:
                replies.add(reply(0x0889, new byte[]{(byte) mWooferLevel}));
                break;
            default:
                // 0x00F0 (the app's ACK) and unknown commands need no answer.
                break;
        }
        if (applied && b[0] == 1) {
            replies.add(reply(ACK, new byte[]{b[1], b[2]}));
        }
        return replies;
    }

    /** Sound memory part 1 (time alignment and PEQ of each output) or part 2 (name, GEQ, X-over). */
    private boolean applySoundMemory(byte[] b) {
        if (b.length >= 4 + 120 && b[3] == 1) {
            for (int i = 0; i < OUTPUTS; i++) {
                for (int j = 0; j < 3; j++) {
                    mDta[i][j] = b[4 + 3 * i + j];
                }
                for (int j = 0; j < 9; j++) {
                    mPeq[i][j] = b[34 + 9 * i + j];
                }
            }
            return true;
        }
        if (b.length >= 5 && b[3] == 2 && u(b[4]) >= 1 && b.length >= 5 + u(b[4]) + 95) {
            int nameLen = u(b[4]);
            mSoundName = new String(b, 5, nameLen - 1);
            for (int k = 0; k < PAIRS; k++) {
                for (int j = 0; j < GEQ_BANDS; j++) {
                    mGeq[k][j] = b[5 + nameLen + 13 * k + j];
                }
                for (int j = 0; j < 6; j++) {
                    mXover[k][j] = b[70 + nameLen + 6 * k + j];
                }
            }
            return true;
        }
        return false;
    }

    /** Same layout as the app's 0x0801: name length with terminator, name, 0, 10 x 4 bytes. */
    private byte[] speakerConfiguration() {
        byte[] name = name(mSpeakerName);
        byte[] out = new byte[1 + name.length + 1 + 4 * OUTPUTS];
        out[0] = (byte) (name.length + 1);
        System.arraycopy(name, 0, out, 1, name.length);
        for (int i = 0; i < OUTPUTS; i++) {
            for (int j = 0; j < 4; j++) {
                out[name.length + 2 + 4 * i + j] = (byte) mOutputs[i][j];
            }
        }
        return out;
    }

    private byte[] soundPartOne() {
        byte[] out = new byte[1 + 120];
        out[0] = 1;
        for (int i = 0; i < OUTPUTS; i++) {
            for (int j = 0; j < 3; j++) {
                out[1 + 3 * i + j] = (byte) mDta[i][j];
            }
            for (int j = 0; j < 9; j++) {
                out[31 + 9 * i + j] = (byte) mPeq[i][j];
            }
        }
        return out;
    }

    private byte[] soundPartTwo() {
        byte[] name = name(mSoundName);
        int base = 2 + name.length + 1;
        byte[] out = new byte[base + 95];
        out[0] = 2;
        out[1] = (byte) (name.length + 1);
        System.arraycopy(name, 0, out, 2, name.length);
        for (int k = 0; k < PAIRS; k++) {
            for (int j = 0; j < GEQ_BANDS; j++) {
                out[base + 13 * k + j] = (byte) mGeq[k][j];
            }
            for (int j = 0; j < 6; j++) {
                out[base + 65 + 6 * k + j] = (byte) mXover[k][j];
            }
        }
        return out;
    }

    /** Speaker mask: B[3] outputs 0..7 (bit n = output n), B[4] bits 0..1 = outputs 8 and 9. */
    private static List<Integer> outputs(byte[] b) {
        int mask = u(b[3]) | (u(b[4]) & 0x03) << 8;
        List<Integer> list = new ArrayList<Integer>();
        for (int i = 0; i < OUTPUTS; i++) {
            if ((mask & 1 << i) != 0) {
                list.add(i);
            }
        }
        return list;
    }

    private static byte[] reply(int cmd, byte[] params) {
        byte[] b = new byte[3 + params.length];
        b[1] = (byte) (cmd >> 8);
        b[2] = (byte) cmd;
        System.arraycopy(params, 0, b, 3, params.length);
        return b;
    }

    private static byte[] name(String name) {
        byte[] bytes = name.getBytes();
        return bytes.length <= NAME_MAX ? bytes : Arrays.copyOf(bytes, NAME_MAX);
    }

    /** Fixed-width text field, cut or padded with spaces. */
    private static byte[] field(String text, int width) {
        byte[] out = new byte[width];
        Arrays.fill(out, (byte) ' ');
        byte[] bytes = text.getBytes();
        System.arraycopy(bytes, 0, out, 0, Math.min(width, bytes.length));
        return out;
    }

    private static byte[] concat(byte[]... parts) {
        int len = 0;
        for (byte[] p : parts) {
            len += p.length;
        }
        byte[] out = new byte[len];
        int pos = 0;
        for (byte[] p : parts) {
            System.arraycopy(p, 0, out, pos, p.length);
            pos += p.length;
        }
        return out;
    }

    private static int u(byte b) {
        return b & 0xFF;
    }

    // Getters for tests

    public synchronized int getMode() {
        return mMode;
    }

    public synchronized int getMute() {
        return mMute;
    }

    public synchronized String getSerialNumber() {
        return mSerialNumber;
    }

    public synchronized String getSoftwareVersion() {
        return mSoftwareVersion;
    }

    public synchronized String getBtVersion() {
        return mBtVersion;
    }

    public synchronized String getSoftwareName() {
        return mSoftwareName;
    }

    public synchronized String getFirmwareVersion() {
        return mFirmwareVersion;
    }

    public synchronized String getInfoSerial() {
        return mInfoSerial;
    }

    public synchronized int getUserPosition() {
        return mUserPosition;
    }

    public synchronized int getUserEq() {
        return mUserEq;
    }

    public synchronized int getWooferLevel() {
        return mWooferLevel;
    }

    public synchronized String getSpeakerName() {
        return mSpeakerName;
    }

    /** Output 0..9: {bridge, position, channel, type}. */
    public synchronized int[] getOutput(int i) {
        return mOutputs[i].clone();
    }

    public synchronized String getSoundName() {
        return mSoundName;
    }

    /** Output 0..9: {feet, inch, gain}. */
    public synchronized int[] getTimeAlignment(int i) {
        return mDta[i].clone();
    }

    /** Output 0..9: {freq, q, gain} of bands 1, 2 and 3. */
    public synchronized int[] getPeq(int i) {
        return mPeq[i].clone();
    }

    /** Pair 0..4 (outputs 2k and 2k+1): 13 gains. */
    public synchronized int[] getGeq(int pair) {
        return mGeq[pair].clone();
    }

    /** Pair 0..4: {type, hpf, lpf, slope, gain, phase}. */
    public synchronized int[] getXover(int pair) {
        return mXover[pair].clone();
    }
}
