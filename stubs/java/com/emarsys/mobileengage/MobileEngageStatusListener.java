/*
 * Stand-in for com.emarsys.mobileengage.MobileEngageStatusListener (Emarsys Mobile Engage SDK),
 * which no registry serves here.
 */
package com.emarsys.mobileengage;

/**
 * Told on the main thread how each Mobile Engage request ended, by the id the call returned.
 */
public interface MobileEngageStatusListener {

    void onError(String id, Exception cause);

    void onStatusLog(String id, String log);
}
