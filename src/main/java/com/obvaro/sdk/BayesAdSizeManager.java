/*
 * Maps a BayesAdSize to a new Hashtable with "width" and "height" entries, which the ad views use
 * to size their image; the fixed sizes give pixel numbers, while WRAP_CONTENT and any unlisted
 * constant give the layout WRAP_CONTENT marker.
 */
package com.obvaro.sdk;

import android.view.ViewGroup;

import java.util.Hashtable;

public class BayesAdSizeManager {

    /**
     * Builds a fresh table on every call, so a caller can change its copy without affecting
     * others; a null argument makes the enum switch throw NullPointerException.
     */
    public static Hashtable<String, Integer> getAdSize(BayesAdSize adsize) {
        Hashtable<String, Integer> sizeTable = new Hashtable<String, Integer>();
        switch (adsize) {
            case WRAP_CONTENT:
                sizeTable.put("width",ViewGroup.LayoutParams.WRAP_CONTENT);
                sizeTable.put("height",ViewGroup.LayoutParams.WRAP_CONTENT);
                break;
            case SIZE_320x50://320*50
                sizeTable.put("width",320);
                sizeTable.put("height",50);
                break;
            case SIZE_640x100://640*100
                sizeTable.put("width",640);
                sizeTable.put("height",100);
                break;
            case SIZE_480x320://480*320
                sizeTable.put("width",480);
                sizeTable.put("height",320);
                break;
            case SIZE_640x960://640*960
                sizeTable.put("width",640);
                sizeTable.put("height",960);
                break;
            case SIZE_300x250://300*250
                sizeTable.put("width",300);
                sizeTable.put("height",250);
                break;
            // Falls back to WRAP_CONTENT for both sides, the same result as the WRAP_CONTENT case.
            default:
                sizeTable.put("width",ViewGroup.LayoutParams.WRAP_CONTENT);
                sizeTable.put("height",ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return sizeTable;
    }
}
