/*
 * Converts dp to pixels with the display density, truncating the result: 3 dp at density 1.5 gives
 * 4 px.
 */
package com.cyvotia.app353520.util;

import com.cyvotia.app353520.SystemManager;

public final class DensityUtils {
    public static int dpToPx(int value) {
        if(value!=0){
            float density = SystemManager.getInstance().getDisplay().getMetrics().density;
            return (int)(value*density);
        } else {
            return value;
        }
    }
}
