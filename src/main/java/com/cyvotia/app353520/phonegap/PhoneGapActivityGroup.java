/*
 * Hosts PhoneGapActivity as an embedded child under the id "PhoneGapActivity". It passes on this
 * intent's extras and shows the child window's decor view as this group's content.
 */
package com.cyvotia.app353520.phonegap;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

public class PhoneGapActivityGroup extends ActivityGroup {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent childIntent = new Intent(this, PhoneGapActivity.class);
        childIntent.putExtras(getIntent().getExtras());

        Window childWindow = getLocalActivityManager().startActivity("PhoneGapActivity", childIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        setContentView(childWindow.getDecorView());
    }
    
}
