package com.renvetro.spa.dspampctrl.speakerConnection.adapter;

import android.view.View;

import com.renvetro.spa.dspampctrl.soundSetting.adapter.DigitalTimeAlignmentPageAdapter;

/**
 * The speaker pages of the speaker setting pager: like the time alignment pages, the given
 * views themselves, already wired by the fragment.
 */
public class SpeakerPageAdapter extends DigitalTimeAlignmentPageAdapter {

	public SpeakerPageAdapter(View[] views) {
		super(views);
	}
}
