package bg.secondhand.remix.data.model;

/**
 * Answer of the update check made at start-up: whether this app version must be updated before
 * use, and the text the update screen shows.
 */
public class UpdateResponse extends BaseResponse {

    private boolean update;

    private String updateMessage;

    public boolean update() {
        return update;
    }

    public String getUpdateMessage() {
        return updateMessage;
    }
}
