/*
 * Joins an Android Address into one space-separated line of feature name, every address line,
 * locality, admin area and country, in that order. Parts that are null, blank or the word null are
 * skipped. The final trim drops the trailing space, so "Main St" and "Springfield" give "Main St
 * Springfield".
 */
package com.cyvotia.app353520.util;

import android.location.Address;

public final class AddressUtils {

    public static final String format(Address address) {
        StringBuilder stringbuilder = new StringBuilder();
        if (!StringUtils.isNullOrEmpty(address.getFeatureName())) {
            stringbuilder.append(address.getFeatureName());
            stringbuilder.append(" ");
        }
        // getMaxAddressLineIndex is -1 when the address has no lines, so the loop then does
        // nothing.
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++)
            if (!StringUtils.isNullOrEmpty(address.getAddressLine(i))) {
                stringbuilder.append(address.getAddressLine(i));
                stringbuilder.append(" ");
            }

        if (!StringUtils.isNullOrEmpty(address.getLocality())) {
            stringbuilder.append(address.getLocality());
            stringbuilder.append(" ");
        }
        if (!StringUtils.isNullOrEmpty(address.getAdminArea())) {
            stringbuilder.append(address.getAdminArea());
            stringbuilder.append(" ");
        }
        if (!StringUtils.isNullOrEmpty(address.getCountryName())) {
            stringbuilder.append(address.getCountryName());
            stringbuilder.append(" ");
        }
        return stringbuilder.toString().trim();
    }
}
