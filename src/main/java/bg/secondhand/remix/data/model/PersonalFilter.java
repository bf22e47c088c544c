/*
 * A personal filter made of an id, a new-products string, a name, one category, and three lists of
 * PersonalFilterListItem for sub-categories, filters and brands. It is sent wrapped in
 * PersonalFilterCreateRequest. Strings start as "" and lists as empty ArrayLists, so a new
 * instance's getters return non-null values until a setter passes null.
 */
package bg.secondhand.remix.data.model;

import java.util.ArrayList;
import java.util.List;

public class PersonalFilter {

    private String id = "";
    private String newProducts = "";
    private String filterName = "";

    private PersonalFilterCategory category = new PersonalFilterCategory();
    /**
     * Getters return the stored list itself and setters keep the caller's list. Adding to
     * getSubCategories(), getFilters() or getBrands() therefore changes this filter, and a
     * caller's later edits to a list it passed in show up here.
     */
    private List<PersonalFilterListItem> subCategories = new ArrayList<>();
    private List<PersonalFilterListItem> filters = new ArrayList<>();
    private List<PersonalFilterListItem> brands = new ArrayList<>();

    public String getId() {
        
        return id;
    }

    public void setId(String id) {
        
        this.id = id;
    }

    public String getNewProducts() {
        
        return newProducts;
    }

    public void setNewProducts(String newProducts) {
        
        this.newProducts = newProducts;
    }

    public String getFilterName() {
        
        return filterName;
    }

    public void setFilterName(String filterName) {
        
        this.filterName = filterName;
    }

    public PersonalFilterCategory getCategory() {
        
        return category;
    }

    public void setCategory(PersonalFilterCategory category) {
        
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
}
