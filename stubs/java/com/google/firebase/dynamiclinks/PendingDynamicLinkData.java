/*
 * Stand-in for com.google.firebase.dynamiclinks.PendingDynamicLinkData (Firebase Dynamic Links),
 * which no registry serves here.
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

/**
 * What a dynamic link resolved to.
 */
public class PendingDynamicLinkData {

    private final Uri link;

    PendingDynamicLinkData(Uri link) {
        this.link = link;
    }

    /**
     * The deep link the dynamic link carries, or null when it carries none.
     */
    public Uri getLink() {
        return link;
    }
}
