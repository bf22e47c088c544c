/*
 * Wraps a PersonalFilter under the JSON key "personal_filter", so it is written as a nested
 * object. The filter passed to the constructor is stored as given.
 */
package bg.secondhand.remix.data.model;

import com.google.gson.annotations.SerializedName;

public class PersonalFilterCreateRequest {

    @SerializedName("personal_filter")
    private PersonalFilter personalFilter;

    public PersonalFilterCreateRequest(PersonalFilter personalFilter) {
        
        this.personalFilter = personalFilter;
    }

    public PersonalFilter getPersonalFilter() {
        
        return personalFilter;
    }

    public void setPersonalFilter(PersonalFilter personalFilter) {
        
        this.personalFilter = personalFilter;
    }
}
