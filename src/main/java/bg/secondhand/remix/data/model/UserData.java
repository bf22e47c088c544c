/*
 * Gson model of a user's account data, read from a JSON response, with a plain getter and setter
 * for each field. JSON keys follow @SerializedName where one is given and the field name
 * otherwise, so the keys id, email and isRegistration are matched literally.
 */
package bg.secondhand.remix.data.model;

import com.google.gson.annotations.SerializedName;

public class UserData extends BaseResponse {

    private String id;

    private String email;

    @SerializedName("fullname")
    private String fullname;

    /**
     * UserData has an implicit no-argument constructor, which Gson uses, so this initializer runs
     * first. A response without mobile_notifications leaves notifications enabled, while an
     * explicit false turns them off.
     */
    @SerializedName("mobile_notifications")
    private boolean notificationsEnabled = true;

    @SerializedName("unsubscribed_from_emails")
    private boolean declineEmailTerms;

    @SerializedName("unsubscribed_from_mobile")
    private boolean declinePhoneTerms;

    /**
     * No annotation, so the JSON key is isRegistration itself; this is a separate value from
     * UserResponse.registration.
     */
    private boolean isRegistration;

    @SerializedName("sfp")
    private boolean isSfp;

    @SerializedName("is_staff")
    private boolean isStaff = false;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * The getter and setter say FullName, but the JSON key stays fullname.
     */
    public String getFullName() {
        return fullname;
    }

    public void setFullName(String fullname) {
        this.fullname = fullname;
    }

    public boolean areNotificationsEnabled() {
        return notificationsEnabled;
    }

    public void setNotificationsEnabled(boolean notificationsEnabled) {
        this.notificationsEnabled = notificationsEnabled;
    }

    public boolean isRegistration() {
        return isRegistration;
    }

    public void setRegistration(boolean registration) {
        isRegistration = registration;
    }

    public boolean isSfp() {
        return isSfp;
    }

    public void setSfp(boolean sfp) {
        isSfp = sfp;
    }

    public boolean isDeclineEmailTerms() {
        return declineEmailTerms;
    }

    public void setDeclineEmailTerms(boolean declineEmailTerms) {
        this.declineEmailTerms = declineEmailTerms;
    }

    public boolean isDeclinePhoneTerms() {
        return declinePhoneTerms;
    }

    public void setDeclinePhoneTerms(boolean declinePhoneTerms) {
        this.declinePhoneTerms = declinePhoneTerms;
    }

    public boolean isStaff() {
        return isStaff;
    }

    public void setStaff(boolean staff) {
        isStaff = staff;
    }
}
