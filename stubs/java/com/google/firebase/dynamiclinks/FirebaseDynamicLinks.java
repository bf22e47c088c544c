/*
 * Stand-in for com.google.firebase.dynamiclinks.FirebaseDynamicLinks (Firebase Dynamic Links),
 * which no registry serves here and whose service cannot be reached from this machine.
 */
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Resolves dynamic links locally, the way a long dynamic link is read: the deep link is the URL's
 * "link" query parameter (e.g. https://links.example/?link=https%3A%2F%2Fshop.example%2Fx&apn=...).
 * Short links, which need the service to expand them, resolve to no link.
 */
public class FirebaseDynamicLinks {

    private static FirebaseDynamicLinks instance;

    private FirebaseDynamicLinks() {
    }

    public static synchronized FirebaseDynamicLinks getInstance() {
        if (instance == null) {
            instance = new FirebaseDynamicLinks();
        }
        return instance;
    }

    /**
     * Resolves the intent's data URI. An intent without data gives a null result, as for an app
     * start that came from no link.
     */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null) {
            return Tasks.forResult(null);
        }
        return getDynamicLink(data);
    }

    /**
     * Resolves the given dynamic-link URL; its getLink() is null when the URL carries no "link".
     */
    public Task<PendingDynamicLinkData> getDynamicLink(Uri dynamicLinkUri) {
        String link = dynamicLinkUri.isHierarchical() ? dynamicLinkUri.getQueryParameter("link") : null;
        return Tasks.forResult(new PendingDynamicLinkData(TextUtils.isEmpty(link) ? null : Uri.parse(link)));
    }
}
