/*
 * Callbacks for a list item at a position opening or closing, with a scroll flag.
 */
package com.renvetro.spa.dspampctrl.ampDataMemory.view.slidelistview;

public interface SlideItemListener {

    void onOpend(int position, boolean isscroll);

    void onClosed(int position, boolean isscroll);
}
