/*
 * Lists the validation errors of the authentication forms, each carrying a message string. The
 * message is read from resources once, when the enum is first used, through the running
 * application instance, and getName returns that fixed text.
 */
package bg.secondhand.remix.authentication.utils;

import bg.secondhand.remix.R;
import bg.secondhand.remix.RemixApplication;

/**
 * Enum containing all possible Authentication inputs validation error messages.
 */
public enum InvalidInputType {

    // Common authentication errors
    EMPTY_FIELD(getNameFromResource(R.string.validation_error_empty_fields)),
    INVALID_EMAIL(getNameFromResource(R.string.validation_error_email)),
    INVALID_PASSWORD_LENGTH(getNameFromResource(R.string.validation_error_password_length)),
    INVALID_PASSWORD_MATCH(getNameFromResource(R.string.validation_error_password_match)),

    // Register terms confirm
    CONFIRM_TERMS(getNameFromResource(R.string.validation_error_check_terms)),
    CONFIRM_GENDER(getNameFromResource(R.string.validation_error_check_gender)),
    CONFIRM_PROMO(getNameFromResource(R.string.validation_error_check_promo));

    private String name;

    InvalidInputType(String name) {
        this.name = name;
    }

    /**
     * Runs while the enum is initialised, so RemixApplication.getInstance() must already be set
     * when any constant is first touched; a later locale change does not update the stored text.
     */
    private static String getNameFromResource(int id){
        return RemixApplication.getInstance().getString(id);
    }

    public String getName(){
        return name;
    }
}
