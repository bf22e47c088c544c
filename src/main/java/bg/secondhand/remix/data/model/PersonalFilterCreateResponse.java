/*
 * A BaseResponse that also carries a filterId string for a personal filter.
 */
package bg.secondhand.remix.data.model;

public class PersonalFilterCreateResponse extends BaseResponse {

    private String filterId;

    public String getFilterId() {
        
        return filterId;
    }

    public void setFilterId(String filterId) {
        
        this.filterId = filterId;
    }
}
