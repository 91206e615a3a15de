package com.renvetro.spa.dspampctrl.ampDataMemory.listener;

/**
 * Button callbacks of the memory list rows. type 0 is a speaker memory, 1 a sound memory.
 */
public interface OnAmpDataButtonClickListener {

    void onInsert(int type, Object memoryBean);

    void onUpdata(int type, Object memoryBean);

    void onDelete(int type, int memoryId);

    void onSelect(int type, String memoryName, int memoryId);
}
