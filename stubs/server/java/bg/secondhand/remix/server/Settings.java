package bg.secondhand.remix.server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Replacement for the app's backend, for running the app here: the switches of one server run.
 * Defaults come from the "settings" object of the data file; tests change them through the
 * setters, a run through system properties "remix.&lt;name&gt;" or GET /server/settings?name=value.
 */
public class Settings {

    private boolean maintenance;
    private String maintenanceMessage = "";
    private String popUpText;
    private boolean forceUpdate;
    private String updateMessage = "";
    private int minVersionCode;
    private String latestVersion = "1.0";
    private boolean preCollection = true;
    private boolean saleCollection = true;
    private boolean outletCollection = true;
    private int productLockTime = 900;
    private int sessionTokenTtl = 3600;
    private int pageSize = 10;
    private int saleHours = 72;

    public synchronized boolean isMaintenance() {
        return maintenance;
    }

    public synchronized void setMaintenance(boolean maintenance, String message) {
        this.maintenance = maintenance;
        if (message != null) {
            this.maintenanceMessage = message;
        }
    }

    public synchronized String getMaintenanceMessage() {
        return maintenanceMessage;
    }

    /**
     * Null or empty switches the pop-up off.
     */
    public synchronized void setPopUpText(String popUpText) {
        this.popUpText = popUpText == null || popUpText.isEmpty() ? null : popUpText;
    }

    public synchronized String getPopUpText() {
        return popUpText;
    }

    public synchronized void setForceUpdate(boolean forceUpdate, String message) {
        this.forceUpdate = forceUpdate;
        if (message != null) {
            this.updateMessage = message;
        }
    }

    public synchronized boolean isForceUpdate() {
        return forceUpdate;
    }

    public synchronized String getUpdateMessage() {
        return updateMessage;
    }

    public synchronized int getMinVersionCode() {
        return minVersionCode;
    }

    public synchronized String getLatestVersion() {
        return latestVersion;
    }

    public synchronized void setCollections(boolean pre, boolean sale, boolean outlet) {
        this.preCollection = pre;
        this.saleCollection = sale;
        this.outletCollection = outlet;
    }

    public synchronized boolean isPreCollection() {
        return preCollection;
    }

    public synchronized boolean isSaleCollection() {
        return saleCollection;
    }

    public synchronized boolean isOutletCollection() {
        return outletCollection;
    }

    /**
     * Seconds a cart reservation lasts; sent as product_lock_time by general/init.
     */
    public synchronized void setProductLockTime(int seconds) {
        this.productLockTime = seconds;
    }

    public synchronized int getProductLockTime() {
        return productLockTime;
    }

    public synchronized void setSessionTokenTtl(int seconds) {
        this.sessionTokenTtl = seconds;
    }

    public synchronized int getSessionTokenTtl() {
        return sessionTokenTtl;
    }

    public synchronized void setPageSize(int pageSize) {
        this.pageSize = Math.max(1, pageSize);
    }

    public synchronized int getPageSize() {
        return pageSize;
    }

    public synchronized int getSaleHours() {
        return saleHours;
    }

    /**
     * Sets one switch from its text form, e.g. apply("minVersionCode", "130") (builds sending a
     * lower version to general/update must update) or apply("latestVersion", "1.1") (the
     * app_version.json answer); returns false for an unknown name.
     */
    public synchronized boolean apply(String name, String value) {
        boolean on = "1".equals(value) || "true".equalsIgnoreCase(value) || "on".equalsIgnoreCase(value);
        switch (name) {
            case "maintenance": maintenance = on; return true;
            case "maintenanceMessage": maintenanceMessage = value; return true;
            case "popUpText": setPopUpText(value); return true;
            case "forceUpdate": forceUpdate = on; return true;
            case "updateMessage": updateMessage = value; return true;
            case "minVersionCode": minVersionCode = Integer.parseInt(value.trim()); return true;
            case "latestVersion": latestVersion = value; return true;
            case "preCollection": preCollection = on; return true;
            case "saleCollection": saleCollection = on; return true;
            case "outletCollection": outletCollection = on; return true;
            case "productLockTime": productLockTime = Integer.parseInt(value.trim()); return true;
            case "sessionTokenTtl": sessionTokenTtl = Integer.parseInt(value.trim()); return true;
            case "pageSize": setPageSize(Integer.parseInt(value.trim())); return true;
            default: return false;
        }
    }

    public synchronized Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("maintenance", maintenance);
        map.put("maintenanceMessage", maintenanceMessage);
        map.put("popUpText", popUpText);
        map.put("forceUpdate", forceUpdate);
        map.put("updateMessage", updateMessage);
        map.put("minVersionCode", minVersionCode);
        map.put("latestVersion", latestVersion);
        map.put("preCollection", preCollection);
        map.put("saleCollection", saleCollection);
        map.put("outletCollection", outletCollection);
        map.put("productLockTime", productLockTime);
        map.put("sessionTokenTtl", sessionTokenTtl);
        map.put("pageSize", pageSize);
        return map;
    }
}
