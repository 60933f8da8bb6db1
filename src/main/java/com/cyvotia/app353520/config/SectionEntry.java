/*
 * Holds one section module from the configuration. ConfigLoader fills it, and every field may be
 * null when its key was missing.
 */
package com.cyvotia.app353520.config;

public final class SectionEntry 
{
	private String name;
  private String icon;
  /**
   * Also the key of the modules map, so two modules with the same URL collapse into one entry.
   */
  private String url;
  /**
   * Turned into a view id by ViewSwitcherComponent.getViewId when the section is opened.
   */
  private String type;
  private String cssSnippet;
  private String jsSnippet;

  public final String getName() 
  {
    return name;
  }
  
  public final String getIcon() 
  {
    return icon;
  }

  public final void setName(String name_) 
  {
    this.name = name_;
  }

  public final void setIcon(String icon_) 
  {
    this.icon = icon_;
  }
  
  public final String getUrl() 
  {
    return url;
  }

  public final void setUrl(String url_) 
  {
    this.url = url_;
  }

  public final String getType() 
  {
    return type;
  }

  public final void setType(String type_) 
  {
    this.type = type_;
  }

public final String getCssSnippet() 
{
    return cssSnippet;
}

public final void setCssSnippet(String cssSnippet_) 
{
    this.cssSnippet = cssSnippet_;
}

public final String getJsSnippet() 
{
	return jsSnippet;
}

public final void setJsSnippet(String jsSnippet_) 
{
    this.jsSnippet = jsSnippet_;
}
}
