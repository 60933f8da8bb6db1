/*
 * Binds the section list view in the activity's layout to a new SectionAdapter and the given click
 * listener.
 */
package com.cyvotia.app353520.section;

import android.app.Activity;
import android.widget.ListView;

import com.cyvotia.app353520.R;

public final class SectionListSetup {
	
	public static final void setupSectionList(Activity activity, SectionClickListener listener) {
	    // The activity's layout must already contain section_list.
	    final ListView sectionList = (ListView) activity.findViewById(R.id.section_list);
	      
	    //Get list of components.
	    final SectionAdapter adapter = new SectionAdapter(activity);
	    sectionList.setAdapter(adapter);
	    sectionList.setOnItemClickListener(listener);
	}
}
