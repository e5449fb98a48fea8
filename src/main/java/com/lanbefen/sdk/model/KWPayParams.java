/*
 * Holds one payment URL string, open_baseurl, and reports whether it is missing.
 */
package com.lanbefen.sdk.model;

public class KWPayParams {
    private String open_baseurl;

    public String getOpen_baseurl() {
        return open_baseurl;
    }

    public boolean isEmpty() {
        if (open_baseurl == null) {
            return true;
        }
        // Only null or "" count as empty. A blank " " does not, unlike the trim check in
        // KWPayType.
        return open_baseurl.isEmpty();
    }

    public void setOpen_baseurl(String open_baseurl) {
        this.open_baseurl = open_baseurl;
    }
}
