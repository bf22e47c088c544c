/*
 * Callback pair for the whole app moving between background and foreground.
 */
package bg.secondhand.remix.base;

public interface LifecycleDelegate {
    void onAppBackgrounded();
    void onAppForegrounded();
}
