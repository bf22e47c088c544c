package bg.secondhand.remix.filters.view;

/**
 * Products filter screen that also offers the user's saved personal filters, as decided by
 * ProductsFiltersPresenter.
 */
public interface PersonalFiltersView extends FiltersView {

    /**
     * Shows or hides the option that saves the current selection as a new personal filter.
     */
    void showCreatePersonalFilterOption(boolean show);

    /**
     * The current selection equals a saved filter, so it can be renamed or deleted.
     */
    void showModifyDeletePersonalFilterOption();

    void onPersonalFilterCreated(String filterId);

    void onPersonalFilterDeleted();
}
