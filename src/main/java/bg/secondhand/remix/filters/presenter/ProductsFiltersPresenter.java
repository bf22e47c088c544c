/*
 * Handles saved personal filters on the products filter screen: it decides which create or modify
 * controls to show, and it creates, updates, deletes and selects filters. Each request carries the
 * stored session token, runs on a new thread and reports back on the Android main thread through a
 * RemixObserver built on the view. The inherited view and filter manager are cast to
 * PersonalFiltersView and ProductsFiltersSelectionManager, so both must be of those types. Only
 * creation changes local state, by adding the saved filter to the selection manager.
 */
package bg.secondhand.remix.filters.presenter;

import android.text.TextUtils;

import bg.secondhand.remix.data.model.BaseResponse;
import bg.secondhand.remix.data.model.PersonalFilter;
import bg.secondhand.remix.data.model.PersonalFilterCreateResponse;
import bg.secondhand.remix.data.network.RemixObserver;
import bg.secondhand.remix.data.network.RemixService;
import bg.secondhand.remix.filters.view.PersonalFiltersView;
import bg.secondhand.remix.utils.PreferenceUtils;
import bg.secondhand.remix.utils.analytics.SegmentUtil;

import com.google.gson.Gson;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProductsFiltersPresenter extends FiltersPresenter {
    public ProductsFiltersPresenter(RemixService remixService, PersonalFiltersView view) {
        super(remixService, view);
    }

    /**
     * With zero tags the create option is hidden and nothing else is checked. With no selected id,
     * creation is offered only if some filter other than the search term is set. A selected id
     * shows the modify and delete options instead.
     */
    public void checkPersonalFiltersState(String selectedPersonalFilterId, int totalFilterTags) {
        if (totalFilterTags == 0) {
            ((PersonalFiltersView) view).showCreatePersonalFilterOption(false);
            return;
        }
        if (TextUtils.isEmpty(selectedPersonalFilterId)) {
            ((PersonalFiltersView) view).showCreatePersonalFilterOption(!filterManager.isFilterMapEmptyExcludeSearch());
        } else {
            ((PersonalFiltersView) view).showModifyDeletePersonalFilterOption();
        }
    }

    public void createUserFilter(final PersonalFilter personalFilter) {
        view.setLoadingIndicator(true);
        Gson gson = new Gson();
        // The filter goes out as a JSON string serialized with the PersonalFilter type.
        remixService.createPersonalFilter(PreferenceUtils.get().getSessionToken(), gson.toJson(personalFilter, PersonalFilter.class))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RemixObserver<PersonalFilterCreateResponse>(view) {

                    @Override
                    public void onSuccess(final PersonalFilterCreateResponse filterCreateResponse) {
                        // A response that reports failure shows the server's message and adds
                        // nothing to the manager.
                        if (!filterCreateResponse.getSuccess()) {
                            view.showErrorMessage(filterCreateResponse.getMessageToDisplay());
                            return;
                        }

                        // The server's id is written into the caller's own object before that
                        // object is added to the manager, so later lookups by id find it.
                        personalFilter.setId(filterCreateResponse.getFilterId());
                        ((ProductsFiltersSelectionManager) filterManager).addPersonalFilter(personalFilter);
                        ((PersonalFiltersView) view).onPersonalFilterCreated(filterCreateResponse.getFilterId());

                        SegmentUtil.trackPersonalFilterCreated();
                    }
                });
    }

    public void updateUserFilter(PersonalFilter personalFilter) {
        view.setLoadingIndicator(true);
        Gson gson = new Gson();
        remixService.updatePersonalFilter(PreferenceUtils.get().getSessionToken(), gson.toJson(personalFilter, PersonalFilter.class))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RemixObserver<BaseResponse>(view) {
                    @Override
                    public void onSuccess(final BaseResponse baseModel) {
                        // Update only reports failures; success leaves the view and the manager as
                        // they are.
                        if (!baseModel.getSuccess()) {
                            view.showErrorMessage(baseModel.getMessageToDisplay());
                        }
                    }
                });
    }

    public void deleteUserFilter(String filterId) {
        view.setLoadingIndicator(true);
        remixService.deletePersonalFilter(PreferenceUtils.get().getSessionToken(), filterId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RemixObserver<BaseResponse>(view) {
                    @Override
                    public void onSuccess(final BaseResponse baseModel) {
                        // Only a successful response reaches onPersonalFilterDeleted.
                        if (!baseModel.getSuccess()) {
                            view.showErrorMessage(baseModel.getMessageToDisplay());
                            return;
                        }

                        ((PersonalFiltersView) view).onPersonalFilterDeleted();
                    }
                });
    }

    public void setupSelectedPersonalFilter(String filterId) {
        // A null or empty id keeps the current selection. Any other id is applied with
        // excludeSearchTerm true, which clears through clearFiltersExcludeSearch instead of
        // clearFilters.
        if (!TextUtils.isEmpty(filterId)) {
            ((ProductsFiltersSelectionManager) filterManager).setSelectedPersonalFilter(filterId, true);
        }
    }
}
