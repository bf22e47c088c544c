/*
 * Registration response: BaseResponse plus the UserData held in the trails field.
 */
package bg.secondhand.remix.data.model;

public class RegisterResponse extends BaseResponse {
    private UserData trails;

    public UserData getTrails() {
        return trails;
    }

    public void setTrails(UserData trails) {
        this.trails = trails;
    }
}
