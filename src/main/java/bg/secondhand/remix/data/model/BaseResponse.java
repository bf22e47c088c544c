package bg.secondhand.remix.data.model;

/**
 * Common envelope of the API answers: whether the request succeeded and the message to show the
 * user. Callers test getSuccess() first and show getMessageToDisplay() as the error on failure or
 * as the confirmation on success. Subclasses must not declare a field with either JSON key.
 */
public class BaseResponse {

    /**
     * A missing key counts as a failure.
     */
    private boolean success;

    private String messageToDisplay;

    public boolean getSuccess() {
        return success;
    }

    public String getMessageToDisplay() {
        return messageToDisplay;
    }
}
