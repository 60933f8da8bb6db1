/*
 * Stores the colors and header-image flag parsed from the configuration, and applies them to an
 * activity's title bar. ConfigLoader fills it through the setters. applyHeader then chooses what
 * the bar shows from the screen orientation and hasHeaderImage.
 */
package com.cyvotia.app353520.config;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app353520.R;

public final class HeaderStyle 
{
	
  /**
   * These defaults hold until ConfigLoader sets the fields: white backgrounds and black text.
   */
  private int headerBgColor = Color.WHITE;
  private int sectionHeaderBgColor = Color.WHITE;
  private int titleBgColor = Color.BLACK;
  private int rowDescColor = Color.BLACK;
  private int rowTitleColor = Color.BLACK;
  private String rowTitleRgb = "#000000";
  private String headerImage;
  private boolean hasHeaderImage = false;
  
  public final void setHeaderBackgroundColor(int col) 
  {
	headerBgColor = col;
  }
  
  public final void setSectionHeaderBackgroundColor(int sectionHeaderBackgroundColor_) 
  {
	this.sectionHeaderBgColor = sectionHeaderBackgroundColor_;
  }

  public final void setTitleBackgroundColor(int col) 
  {
	titleBgColor = col;
  }
  
  public final int getRowDescColor() 
  {
	return this.rowDescColor;
  }

  public final void setRowDescColor(int color_) 
  {
	this.rowDescColor = color_;
  }

  public final int getRowTitleColor() 
  {
	return rowTitleColor;
  }
  
  public final void setRowTitleColor(int color_) 
  {
	this.rowTitleColor = color_;
  }
  
  public final String getRowTitleRgb() 
  {
	  return rowTitleRgb;
  }
  
  public final void setRowTitleRgb(String rgb_) 
  {
  	this.rowTitleRgb = rgb_;
  }

  public final void setHasHeaderImage(boolean hasHeaderImage_) 
  {
	hasHeaderImage = hasHeaderImage_;
  }
  
  public final void setHeaderImage(String path_) 
  {
	headerImage = path_;
  }
  
  /**
   * Expects the activity's layout to contain the titletext and titleimage views, and uses the
   * title only in the plain-text branch.
   */
  public final void applyHeader(Activity activity, String title_)
  {
	 TextView titleText = (TextView) activity.findViewById(R.id.titletext);
	 ImageView titleImage =  (ImageView) activity.findViewById(R.id.titleimage);
	 int orientation = activity.getResources().getConfiguration().orientation; 
	 // Each branch sets the visibility of both views, so a view hidden by an earlier call, for
	 // example before a rotation, is shown again when needed.
	 if (orientation == Configuration.ORIENTATION_LANDSCAPE) 
	 {
		 titleImage.setVisibility(View.GONE);
		 titleText.setVisibility(View.GONE);
		 // In landscape both header views are hidden and the window goes fullscreen.
		 activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	 }
	 else if (hasHeaderImage) 
	 {	 
		 //Set Image.
		 titleText.setVisibility(View.GONE);
		 // Shows the packaged header drawable; the configured header image path is not read here.
		 titleImage.setImageResource(R.drawable.header);
		 titleImage.setVisibility(View.VISIBLE);
	 } else 
	 {
		 titleImage.setVisibility(View.GONE);
		 titleText.setVisibility(View.VISIBLE);
		 titleText.setText(title_);
		 // The text branch is the only one that applies headerBgColor.
		 titleText.setBackgroundColor(headerBgColor);
	 }
  }
}
