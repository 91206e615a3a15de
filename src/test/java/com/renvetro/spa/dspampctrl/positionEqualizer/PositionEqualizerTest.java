/*
 * Checks the user-mode preset equalizer screen, opened from the second home button after a
 * user-mode connect. The screen starts on the rock picture. For each tapped row, tap waits until
 * the shown picture changes. It then checks that the amplifier's user EQ equals the row index and
 * that only that row carries the highlight background. Pictures and backgrounds are compared by
 * the resource id that Robolectric records for each drawable.
 */
package com.renvetro.spa.dspampctrl.positionEqualizer;

import android.widget.ImageView;
import android.widget.ListView;

import com.renvetro.spa.dspampctrl.AppDriver;
import com.renvetro.spa.dspampctrl.R;
import com.renvetro.spa.dspampctrl.home.HomeMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 9: preset equalizer in user mode (0x0882).
 */
@RunWith(RobolectricTestRunner.class)
public class PositionEqualizerTest {

    private AppDriver mDriver;

    @After
    public void tearDown() throws Exception {
        mDriver.close();
    }

    @Test
    public void tappedPresetIsSentAndMarkedAfterAck() throws Exception {
        mDriver = new AppDriver(0);
        HomeMainActivity home = mDriver.launchAndConnect();
        home.findViewById(R.id.id_home_second_btn).performClick();
        PositionEqualizerActivity screen = mDriver.open(home, PositionEqualizerActivity.class);
        // The picture shown on opening, before any tap.
        assertEquals(R.mipmap.eq_rock, image(screen));
        // A second tap on another row checks that the highlight moves away from row 4 rather than
        // being added.
        tap(screen, 4, R.mipmap.eq_top40);
        tap(screen, 6, R.mipmap.eq_powerful);
    }

    /** Taps preset row; its picture shows and its row is highlighted once the amplifier acknowledges. */
    private void tap(final PositionEqualizerActivity screen, final int row, final int icon) throws Exception {
        final ListView list = (ListView) screen.findViewById(R.id.id_position_equalizer_list);
        shadowOf(list).performItemClick(row);
        // The picture changes only after the amplifier acknowledges, so this wait also waits for
        // the acknowledgement.
        AppDriver.waitFor(() -> image(screen) == icon);
        assertEquals(row, mDriver.amp.getState().getUserEq());
        // Only the rows on screen exist as child views. Adding getFirstVisiblePosition turns a
        // child index into the adapter position compared with row, so the check still holds if the
        // list has scrolled.
        for (int i = 0; i < list.getChildCount(); i++) {
            int position = list.getFirstVisiblePosition() + i;
            assertEquals(position == row ? R.drawable.home_menu_icon : R.drawable.home_menu_green_bg,
                    shadowOf(list.getChildAt(i).getBackground()).getCreatedFromResId());
        }
    }

    /**
     * getCreatedFromResId gives the resource the drawable was loaded from, which is comparable
     * with R.mipmap constants.
     */
    private static int image(PositionEqualizerActivity screen) {
        return shadowOf(((ImageView) screen.findViewById(R.id.id_position_equalizer_img)).getDrawable())
                .getCreatedFromResId();
    }
}
