/*
 * Plain mutable holder for one memory record: a numeric id, a display name and three free-text
 * memo fields, each read and written through its own getter and setter with no checks.
 */
package com.renvetro.spa.dspampctrl.ampDataMemory.beans;

public class SoundMemoryBean {

    /**
     * The id defaults to 0 and the strings to null until a setter is called.
     */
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
