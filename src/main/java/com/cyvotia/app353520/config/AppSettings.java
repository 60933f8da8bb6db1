/*
 * Carries the parsed app configuration: host and ids, header style, ad and login settings, and the
 * map of section modules. The setters are protected and the class is final, so only classes in
 * this package, such as ConfigLoader, can fill it, while the rest of the app reads it through the
 * getters.
 */
package com.cyvotia.app353520.config;

import java.util.Map;

public final class AppSettings 
{
  private String cyvotiaHost;
  private HeaderStyle style;
  /**
   * The first module in the modules map; left null when the config has no modules.
   */
  private SectionEntry defaultSection;
  private String displayName;
  private int appPk;
  /**
   * Starts as an empty string, while every other string field stays null until its setter runs.
   */
  private String buildPk = "";
  private String deviceId;
  private String adType;
  private String adTag;
  private String splashUrl;
  /**
   * Both boolean flags default to false when the config leaves them out; their getters box them as
   * Boolean.
   */
  private boolean login;
  private String loginUrl;
  private boolean allowUntrustedSsl; 
  /**
   * Raw map from each module's URL to its SectionEntry, in the order ConfigLoader first inserted
   * the URLs; the section list is built from its values in that order.
   */
  private Map modules;
  
  public final HeaderStyle getStyle() 
  {
    return style;
  }
  
  protected final void setStyle(HeaderStyle style_) 
  {
	this.style = style_;
  }
 
  public final SectionEntry getDefaultSection() 
  {
    return defaultSection;
  }
  
  protected final void setDefaultSection(SectionEntry section_) 
  {
    this.defaultSection = section_;
  }

  public final String getDisplayName() 
  {
    return displayName;
  }
  
  protected final void setDisplayName(String displayName_) 
  {
    this.displayName = displayName_;
  }  
 
  public final int getAppPk() 
  {
    return appPk;
  }
  
  protected final void setAppPk(int appPk_) 
  {
    this.appPk = appPk_;
  }

  public final String getBuildPk() 
  {
    return buildPk;
  }
  
  protected final void setBuildPk(String buildPk_) 
  {
    this.buildPk = buildPk_;
  }
  
  public final String getDeviceId() 
  {
    return deviceId;
  }
  
  protected final void setDeviceId(String deviceId_) 
  {
    this.deviceId = deviceId_;
  }
  
  public final String getCyvotiaHost() 
  {
    return cyvotiaHost;
  }
  
  protected final void setCyvotiaHost(String cyvotiaHost_) 
  {
    this.cyvotiaHost = cyvotiaHost_;
  }

  public final String getAdType() 
  {
    return adType;
  }
  
  protected final void setAdType(String adType_) 
  {
    this.adType = adType_;
  }  

  public final String getAdTag() 
  {
    return adTag;
  }
  
  protected final void setAdTag(String adTag_) 
  {
    this.adTag = adTag_;
  }
  
  public final Boolean getLogin() 
  {
    return login;
  }
  
  protected final void setLogin(boolean login_) 
  {
    this.login = login_;
  }
  
  public final String getLoginUrl() 
  {
    return loginUrl;
  }
  
  protected final void setLoginUrl(String loginUrl_) 
  {
    this.loginUrl = loginUrl_;
  }  
  
  public final Boolean getAllowUntrustedSsl() 
  {
    return allowUntrustedSsl;
  }
  
  protected final void setAllowUntrustedSsl(boolean allowUntrustedSsl_) 
  {
    this.allowUntrustedSsl = allowUntrustedSsl_;
  }

  public final Map getModules() 
  {
    return modules;
  }
  
  protected final void setModules(Map modules_) 
  {
   this.modules = modules_;
  }

public final String getSplashUrl()
{
	return splashUrl;
}

protected final void setSplashUrl(String splashUrl_)
{
	this.splashUrl = splashUrl_;
}  
}
