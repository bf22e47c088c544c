/*
 * Gson model of a login or session reply: the session token and auth key, the nested UserData, and
 * three flags. There is no @SerializedName, so each JSON key must equal its field name, e.g.
 * sessionToken or showGender.
 */
package bg.secondhand.remix.data.model;

public class UserResponse extends BaseResponse {

    private String sessionToken;
    private String authKey;
    private UserData userData;
    /**
     * Stays false unless the reply sets it.
     */
    private boolean registration = false;
    private boolean showConfirm = false;
    private boolean showGender = false;

    public String getAuthKey() {
        return authKey;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    /**
     * ServiceFactory.refreshToken saves this value as the new session token after a successful
     * requestSessionToken call.
     */
    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public UserData getUserData() {
        return userData;
    }

    public void setUserData(UserData userData) {
        this.userData = userData;
    }

    public boolean isRegistration() {
        return registration;
    }

    public void setRegistration(boolean registration) {
        this.registration = registration;
    }

    public boolean showConfirm() {
        return showConfirm;
    }

    public void setShowConfirm(boolean showConfirm) {
        this.showConfirm = showConfirm;
    }

    public boolean showGender() {
        return showGender;
    }

    public void setShowGender(boolean showGender) {
        this.showGender = showGender;
    }
}
