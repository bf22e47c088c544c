/*
 * Groups the filter choices attached to a promo: one category, lists of subcategories, filters and
 * brands, and one sort option, all as PersonalFilterListItem values. No field carries a
 * SerializedName, so Gson matches JSON keys to these field names exactly, camel case included.
 */
package bg.secondhand.remix.data.model;

import java.util.List;

public class PromoFilter {

    private PersonalFilterListItem category;

    private List<PersonalFilterListItem> subCategories;

    private List<PersonalFilterListItem> filters;

    private List<PersonalFilterListItem> brands;

    /**
     * A single item, unlike the three list fields; any of these fields may be null when the JSON
     * leaves it out.
     */
    private PersonalFilterListItem sort;

    public PersonalFilterListItem getCategory() {
        return category;
    }

    public void setCategory(PersonalFilterListItem category) {
        this.category = category;
    }

    public List<PersonalFilterListItem> getSubCategories() {
        return subCategories;
    }

    public void setSubCategories(List<PersonalFilterListItem> subCategories) {
        this.subCategories = subCategories;
    }

    public List<PersonalFilterListItem> getFilters() {
        return filters;
    }

    public void setFilters(List<PersonalFilterListItem> filters) {
        this.filters = filters;
    }

    public List<PersonalFilterListItem> getBrands() {
        return brands;
    }

    public void setBrands(List<PersonalFilterListItem> brands) {
        this.brands = brands;
    }

    public PersonalFilterListItem getSort() {
        return sort;
    }

    public void setSort(PersonalFilterListItem sort) {
        this.sort = sort;
    }
}
