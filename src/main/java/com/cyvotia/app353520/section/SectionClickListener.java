/*
 * Handles a tap in the section list: it closes the sliding drawer if one is present, reloads the
 * ad view if one was given, and opens the tapped section's URL through the link component.
 */
package com.cyvotia.app353520.section;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SlidingDrawer;

import com.cyvotia.app353520.R;
import com.cyvotia.app353520.activity.BaseActivity;
import com.cyvotia.app353520.component.ViewSwitcherComponent;
import com.cyvotia.app353520.SystemManager;
import com.cyvotia.app353520.config.SectionEntry;

import java.util.ArrayList;
import java.util.List;

public class SectionClickListener implements AdapterView.OnItemClickListener {
	
  private List sections;
  private View adView;
  protected Activity activity;
  
  public SectionClickListener(Activity activity,View adView) {
      this.activity = activity;
      // Copied in the same order as SectionAdapter's list, so the clicked position selects the
      // matching entry.
      sections = new ArrayList(SystemManager.getInstance().getConfig().getConfig().getModules().values());
      this.adView = adView;
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id) {
	  SlidingDrawer slider = (SlidingDrawer) activity.findViewById(R.id.slider);
	  if (slider != null) {
	      slider.close();
	  }
	  if (adView != null) {
	      SystemManager.getInstance().getAds().loadAd(adView, null);
	  }
      openSection((SectionEntry)sections.get(position), position);
  }

  /**
   * Subclasses can override this to change what opening a section does; the view id comes from the
   * section's type.
   */
  protected void openSection(SectionEntry section, int position) {
	SystemManager.getInstance().getViewSwitcher();
    SystemManager.getInstance().getLinks().openLink((BaseActivity) activity, section.getUrl(), section.getName(), ViewSwitcherComponent.getViewId(section.getType()));
  }
  
}
