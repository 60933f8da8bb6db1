/*
 * Turns a JSON configuration stream into an AppSettings object. loadConfig asks the subclass for a
 * stream and reads it as JSON. It fills the fields, builds the header style through parseStyle and
 * the section map through parseModules, then hands the stream and either the parsed JSON or null
 * to finish.
 */
package com.cyvotia.app353520.config;

import android.content.Context;
import android.graphics.Color;
import android.telephony.TelephonyManager;

import com.cyvotia.app353520.util.JsonUtils;
import com.cyvotia.app353520.util.StringUtils;
import com.cyvotia.app353520.error.ErrorReporter;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Template for reading the app configuration: subclasses supply the stream in openStream and clean up
 * in finish, which runs even when parsing fails.
 */
public abstract class ConfigLoader {

  /**
   * Copies one module's fields into a SectionEntry, with each field null when its key is absent.
   * The icon keeps only the text after its last slash, so "images/tabs/news.png" becomes
   * "news.png".
   */
  private static SectionEntry parseModule(JSONObject jsonFields) {
        String name = getOptionalString(jsonFields, "name");
        String url = getOptionalString(jsonFields, "url");
        String type = getOptionalString(jsonFields, "type");
        String cssSnippet = getOptionalString(jsonFields, "css_snippet");
        String jsSnippet = getOptionalString(jsonFields, "js_snippet");
        String icon = getOptionalString(jsonFields, "icon");
  		String[] split = icon.toString().split("/");

        String iconFilename = null;
	  	if (split.length > 0) {
	  		String canonicalName = split[split.length - 1];				
	  		iconFilename = canonicalName.substring(0, canonicalName.length());
	  	}
	  	SectionEntry entry = new SectionEntry();
        entry.setIcon(iconFilename);
        entry.setUrl(url);
        entry.setName(name);
        entry.setType(type);
        entry.setCssSnippet(cssSnippet);
        entry.setJsSnippet(jsSnippet);
  		return entry;
  }

 
  /**
   * Each color is three string channels, trimmed, parsed as integers and packed by Color.rgb into
   * an opaque ARGB int; for example "255", "128", "0" gives 0xFFFF8000. A missing or non-numeric
   * channel throws, and the whole load fails with it.
   */
  private static HeaderStyle parseStyle(JSONObject jsonDef) throws JSONException {
  	HeaderStyle style = new HeaderStyle();
    
    
    int headerBg = Color.rgb(Integer.parseInt(jsonDef.getString("header_bg_red").trim()), 
    				Integer.parseInt(jsonDef.getString("header_bg_green").trim()), 
                    Integer.parseInt(jsonDef.getString("header_bg_blue").trim()));
    style.setHeaderBackgroundColor(headerBg);

    int titleBg = Color.rgb(Integer.parseInt(jsonDef.getString("header_title_bg_red").trim()), 
					Integer.parseInt(jsonDef.getString("header_title_bg_green").trim()), 
                   	Integer.parseInt(jsonDef.getString("header_title_bg_blue").trim()));
    style.setTitleBackgroundColor(titleBg);
    
    
    int sectionHeaderBg = Color.rgb(Integer.parseInt(jsonDef.getString("section_header_bg_red").trim()), 
	Integer.parseInt(jsonDef.getString("section_header_bg_green").trim()), 
    Integer.parseInt(jsonDef.getString("section_header_bg_blue").trim()));
    style.setSectionHeaderBackgroundColor(sectionHeaderBg);
  
    int rowDesc = Color.rgb(Integer.parseInt(jsonDef.getString("row_desc_red").trim()), 
	Integer.parseInt(jsonDef.getString("row_desc_green").trim()), 
	Integer.parseInt(jsonDef.getString("row_desc_blue").trim()));
    style.setRowDescColor(rowDesc);
    
    int redR = Integer.parseInt(jsonDef.getString("row_title_red").trim());
    int greenR =  Integer.parseInt(jsonDef.getString("row_title_green").trim());
    int blueR =  Integer.parseInt(jsonDef.getString("row_title_blue").trim());
    int rowTitle = Color.rgb(redR,greenR,blueR);
    style.setRowTitleColor(rowTitle);
    String rowRgb= "rgb(" + redR + "," + greenR + "," +  blueR + ")";
    style.setRowTitleRgb(rowRgb);
	
    String headerImage = null; 
    
    try
    {
    	headerImage = jsonDef.getString("header_image");  
    } catch (JSONException je)
    {
    	//Skip exception if not set.
    }
    // The flag stays false when the key is missing or StringUtils.isNullOrEmpty reports the value
    // empty, so applyHeader shows the title text instead.
    boolean hasHeaderImg = false;
    if (!StringUtils.isNullOrEmpty(headerImage))
    {
    	hasHeaderImg = true;
    	style.setHeaderImage(headerImage);
    }
    style.setHasHeaderImage(hasHeaderImg);
    return style;    
  } 

  /**
   * The map is keyed by module URL. A LinkedHashMap keeps array order, so the first module that
   * parses becomes the default section. A later module with the same URL replaces the earlier
   * value but keeps the earlier position.
   */
  private static Map parseModules(JSONObject root) throws JSONException {
	  JSONArray array = root.getJSONArray("modules");
	  int len = array.length();
	  Map sections = new LinkedHashMap();
	  for (int i = 0; i < len; i++) {
		// An element that is not an object, lacks fields, or throws in any other way while parsing
		// is reported and skipped, so the remaining modules still load.
		try {
			JSONObject element = array.getJSONObject(i);
			SectionEntry s = ConfigLoader.parseModule(element.getJSONObject("fields"));
		    sections.put(s.getUrl(), s);
		} catch (Exception e) {
		  ErrorReporter.report(e);	
		} 
	  }
	  return sections;
  }
  
  /**
   * A hook with no work here. loadConfig does not call it, so a subclass that needs setup relies
   * on the caller to invoke it first.
   */
  public void init(Context context) {
    
  }

  /**
   * The returned stream is later passed to finish; if this throws, finish still runs and gets
   * null.
   */
  public abstract InputStream openStream(Context context) throws IOException;
  
  /**
   * An exception thrown here replaces any exception already thrown while parsing.
   */
  public abstract void finish(Context context, InputStream in, JSONObject o) throws IOException;

  /**
   * Missing required keys throw: application, cyvotia_host, pk, display_name, configuration with
   * its color fields, build.pk and modules. The try blocks below skip the optional ones.
   */
  public final AppSettings loadConfig(Context context) throws IOException, JSONException {
  	// The device id is read before the try, so if this fails no stream is opened and finish does
  	// not run.
  	TelephonyManager tMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
 
  	AppSettings settings = new AppSettings(); 
  	settings.setDeviceId(tMgr.getDeviceId());
    
    JSONObject jo = null;
    InputStream in = null;
    boolean complete = false;
    try 
    {
	    in = this.openStream(context);
	    jo = JsonUtils.readJson(in);
	    
	    //Parse application.
	    JSONObject application = jo.getJSONObject("application");
	    settings.setCyvotiaHost(jo.getString("cyvotia_host").trim());
	    // The pk must be integer text after trimming, so " 42 " gives 42; "abc" throws
	    // NumberFormatException, which also ends the load.
	    settings.setAppPk(Integer.parseInt(application.getString("pk").trim()));
	    settings.setDisplayName(application.getString("display_name").trim());
	    
	    //Parse configuration.
	    JSONObject conf = jo.getJSONObject("configuration");
	    settings.setStyle(ConfigLoader.parseStyle(conf));
	    
	    // Each optional key has its own try, so one missing or mistyped key does not stop the keys
	    // after it.
	    try 
	    {
	    	settings.setSplashUrl(application.getString("splash_url"));	
	    } catch (JSONException e) {
	    	//Skip if splash url is not set.
	    }
	    
	    try 
	    {
	    	settings.setAdTag(conf.getString("ad_tag"));
	    } catch (JSONException e) {
	    	//Skip if ad tag is not set.
		}
	    
	    try 
	    {
	    	settings.setAdType(conf.getString("ad_type"));	
	    } catch (JSONException e) {
	    	//Skip if ad type is not set.
		}

	    // getBoolean accepts a JSON boolean or the strings "true" and "false"; anything else
	    // throws and leaves login false.
	    try 
	    {
	    	settings.setLogin(conf.getBoolean("login"));
	    } catch (JSONException e) {
	    	//Skip if login is not set.
		}

	    try 
	    {
	    	settings.setLoginUrl(conf.getString("login_url"));
	    } catch (JSONException e) {
	    	//Skip if login url is not set.
		}

	    try 
	    {
	    	settings.setAllowUntrustedSsl(application.getBoolean("allow_untrusted_ssl_certificates"));	
	    } catch (JSONException e) {
	    	//Skip if not set.
		}
	     
	    //Parse build.
	    JSONObject build = jo.getJSONObject("build");
	    settings.setBuildPk(build.getString("pk").trim());
	    
	    //Parse modules.
	    Map mods = ConfigLoader.parseModules(jo);
	    settings.setModules(mods);
	    if (mods.size() > 0) {
	      settings.setDefaultSection((SectionEntry) mods.values().iterator().next());
	    }
	    complete = true;
	} 
    finally 
    {
        // Runs on success and on failure. Only a document that passed every check is passed in;
        // otherwise the JSON is null.
        this.finish(context, in, complete ? jo : null);    
    }
    return settings;
  }
  
  /**
   * Returns a value of any JSON type as text, so a number 5 comes back as "5". Returns null when
   * the object is null or the key is absent.
   */
  private static String getOptionalString(JSONObject json, String key) {
    if (json != null) {
      try {
        Object value = json.get(key);
        if (value != null) {
          return value.toString();
        }    
      } catch (JSONException e) {
      }
    }
    return null;
  }
}
