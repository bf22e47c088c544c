/*
 * Loads the brand list for a brands view and forwards brand toggles to the filter manager of the
 * active tab. The constructor registers the presenter with the view. loadData fetches brands on a
 * new thread and delivers the results on the Android main thread.
 */
package bg.secondhand.remix.filters.presenter;

import bg.secondhand.remix.base.BasePresenter;
import bg.secondhand.remix.data.model.Brand;
import bg.secondhand.remix.data.network.RemixAssetsService;
import bg.secondhand.remix.data.network.RemixObserver;
import bg.secondhand.remix.filters.view.BrandsView;
import bg.secondhand.remix.utils.PreferenceUtils;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BrandsPresenter implements BasePresenter {

    private BrandsView view;
    private RemixAssetsService remixService;

    public BrandsPresenter(RemixAssetsService remixService, BrandsView view) {
        this.remixService = remixService;
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void loadData() {
        view.setLoadingIndicator(true);
        remixService.getBrands()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RemixObserver<List<Brand>>(view) {
                    // A not-modified reply falls back to the list saved by the last successful
                    // load.
                    @Override
                    public void onNotModified() {
                        view.showBrands(PreferenceUtils.get().getBrandsList());
                    }

                    @Override
                    public void onSuccess(List<Brand> brands) {
                        // Saves before showing, so a later not-modified reply has a list to show.
                        PreferenceUtils.get().saveBrandsList(brands);
                        view.showBrands(brands);
                    }
                });
    }

    /**
     * The manager is looked up on each call, so the brand lands in whichever tab is active at that
     * moment.
     */
    public void toggleBrand(int brandId){
        BaseFiltersSelectionManager.getActiveFilterManager().toggleBrand(String.valueOf(brandId));
    }
}
