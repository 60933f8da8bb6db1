package com.cyvotia.app353520.ads.millennial;

import java.util.Hashtable;

/**
 * Holds the values passed to the MMAdView constructor.
 */
public final class MillennialAdConfig {
    /**
     * The Millennial Media Ad Placement ID
     */
    private String apid;

    /**
     * The Millennial Media Ad Type to request.
     */
    private String adType;

    /**
     * Refresh interval
     */
    private int refreshInterval = -1;

    /**
     * Extra parameters for your ad request
     */
    private Hashtable metadata;
    
    /**
     * Only markRequested sets this, and nothing clears it again.
     */
    private boolean requested = false;

	public final String getApid() {
		return apid;
	}

	public final void setApid(String apid) {
		this.apid = apid;
	}

	public final String getAdType() {
		return adType;
	}

	public final void setAdType(String adType) {
		this.adType = adType;
	}

	/**
	 * There is no setter, so this always returns -1.
	 */
	public final int getRefreshInterval() {
		return refreshInterval;
	}

	public final Hashtable getMetadata() {
		return metadata;
	}

	public final void setMetadata(Hashtable metadata) {
		this.metadata = metadata;
	}

	public final boolean isRequested() {
		return requested;
	}

	public final void markRequested() {
		requested = true;
	}
	
    
}
