package com.cyvotia.app353520.phonegap;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cyvotia.app353520.config.SectionEntry;
import com.cyvotia.app353520.section.SectionClickListener;

/**
 * Section click handler: instead of opening the section, it returns the option to the caller as
 * the result code.
 */
public final class PhoneGapCallback extends SectionClickListener {

    public PhoneGapCallback(final Activity activity, final View ad) {
        super(activity, ad);
    }

    @Override
    protected final void openSection(final SectionEntry section, final int option) {
        // section is ignored. Only option reaches the caller; the empty data tells a pick of
        // position 0 from back, which leaves RESULT_CANCELED (also 0) and no data.
        activity.setResult(option, new Intent());
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }
    
}
