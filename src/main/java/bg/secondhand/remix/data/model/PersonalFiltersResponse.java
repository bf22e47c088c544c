/*
 * Response type that extends BaseResponse and adds a list of PersonalFilter objects, which stays
 * null until set.
 */
package bg.secondhand.remix.data.model;

import java.util.List;

public class PersonalFiltersResponse extends BaseResponse {
    private List<PersonalFilter> personalFilters;

    public List<PersonalFilter> getPersonalFilters() {
        return personalFilters;
    }

    public void setPersonalFilters(List<PersonalFilter> personalFilters) {
        this.personalFilters = personalFilters;
    }
}
