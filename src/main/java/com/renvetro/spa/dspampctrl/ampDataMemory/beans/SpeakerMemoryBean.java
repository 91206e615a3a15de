/*
 * Mutable record for one speaker memory entry with an id, a name and three memo strings; the
 * spinner adapter uses memoryId as the item id and memoryName as the row text.
 */
package com.renvetro.spa.dspampctrl.ampDataMemory.beans;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances travel in Intent extras or a Bundle; every field is an
 * int or a String, so all of them serialize.
 */
public class SpeakerMemoryBean implements Serializable{

    private int memoryId;
    private String memoryName;
    private String memoryMemo1;
    private String memoryMemo2;
    private String memoryMemo3;

    public int getMemoryId() {
        return memoryId;
    }

    public void setMemoryId(int memoryId) {
        this.memoryId = memoryId;
    }

    public String getMemoryName() {
        return memoryName;
    }

    public void setMemoryName(String memoryName) {
        this.memoryName = memoryName;
    }

    public String getMemoryMemo1() {
        return memoryMemo1;
    }

    public void setMemoryMemo1(String memoryMemo) {
        this.memoryMemo1 = memoryMemo;
    }

    public String getMemoryMemo2() {
        return memoryMemo2;
    }

    public void setMemoryMemo2(String memoryMemo) {
        this.memoryMemo2 = memoryMemo;
    }

    public String getMemoryMemo3() {
        return memoryMemo3;
    }

    public void setMemoryMemo3(String memoryMemo) {
        this.memoryMemo3 = memoryMemo;
    }
}
