/*
 * Supplies the rows of the section list, one per configured module, each showing the module's name
 * and an icon loaded from assets. The constructor copies the module list once, in the map's
 * iteration order. SectionClickListener copies it the same way, so row positions match.
 */
package com.cyvotia.app353520.section;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app353520.R;
import com.cyvotia.app353520.SystemManager;
import com.cyvotia.app353520.config.SectionEntry;
import com.cyvotia.app353520.error.ErrorReporter;
import com.cyvotia.app353520.ui.ViewHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class SectionAdapter extends BaseAdapter 
{
  private Activity activity;
  private LayoutInflater inflater;
  private List sections;
  
  public SectionAdapter(Activity activity) 
  {
	  this.activity = activity;
	  inflater = LayoutInflater.from(activity);
      // Later changes to the modules map do not reach this copy; a new adapter is needed to see
      // them.
      sections = new ArrayList(SystemManager.getInstance().getConfig().getConfig().getModules().values());
  }

  @Override
  public final int getCount() 
  {
      return sections.size();
  }

  @Override
  public final Object getItem(int position) 
  {
      return sections.get(position);
  }

  @Override
  public final long getItemId(int position) 
  {
      // The position doubles as the id, because the copied list does not change after
      // construction.
      return position;
  }

  @Override
  public final View getView(int position,
				            View convertView,
				            ViewGroup parent)
  {
     View view;
	 ViewHolder viewHolder; 
	 // Rows are recycled: a row is inflated and its views cached in a ViewHolder only when
	 // convertView is null, and otherwise the cached views are reused.
	 if (convertView == null)
	 {
		 view = inflater.inflate(R.layout.section_entry, null);
		 viewHolder = new ViewHolder();
		 viewHolder.icon = (ImageView) view.findViewById(R.id.sectionIcon);
		 viewHolder.title = (TextView) view.findViewById(R.id.sectionName);
		 view.setTag(viewHolder);
	 }
	 else
	 {
        view = convertView;
        viewHolder = (ViewHolder)view.getTag();
     }
     //Add title.
     SectionEntry section = (SectionEntry) sections.get(position);
     viewHolder.title.setText(section.getName());
     //Add icon.
     if (section.getIcon() != null) 
     {
    	 InputStream in = null;
         try 
         {			
             in = activity.getAssets().open("tabbar_images/" + section.getIcon());
             final Bitmap bitmap = BitmapFactory.decodeStream(in);
             viewHolder.icon.setImageBitmap(bitmap);
         } 
         catch (IOException ioe) 
         {
        	 ErrorReporter.report(ioe);
         }
         finally 
         {
           if (in != null) 
           {
             try 
             {
               in.close();
             } 
             catch (IOException e) 
             {
               ErrorReporter.report(e);
             }
           }
         }
      }
     else
     {
       // Clears the icon so a recycled row does not keep the previous section's image.
       viewHolder.icon.setImageDrawable(null);
     }
      view.setTag(viewHolder);
      return view;
     }
}
