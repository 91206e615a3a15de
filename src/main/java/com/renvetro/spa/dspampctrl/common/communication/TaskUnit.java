package com.renvetro.spa.dspampctrl.common.communication;

/**
 * One queued frame: the command buffer [flag, cmdHi, cmdLo, params...] and whether the
 * amplifier has to answer it before the queue moves on.
 */
public class TaskUnit {

    private byte[] mData;
    private boolean mNeedRespond;

    public byte[] getData() {
        return mData;
    }

    public void setData(byte[] data) {
        mData = data;
    }

    public boolean isNeedRespon() {
        return mNeedRespond;
    }

    public void setNeedRespond(boolean needRespond) {
        mNeedRespond = needRespond;
    }
}
