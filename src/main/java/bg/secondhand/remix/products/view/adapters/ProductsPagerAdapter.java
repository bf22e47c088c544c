/*
 * Builds the products screen's tabs: a fixed Products tab first, then Sale, Outlet and Next season
 * tabs when their collection singletons report active, and a Favourites tab last. The constructor
 * records the titles in that order, and getCount and getPageTitle read them. getItem maps a
 * position back to a fragment by checking the same active flags again, so its mapping matches the
 * titles only while those flags are unchanged. isPreCollection tells position 3 whether the
 * pre-collection tab has already been placed at an earlier position.
 */
package bg.secondhand.remix.products.view.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import bg.secondhand.remix.R;
import bg.secondhand.remix.data.model.Category;
import bg.secondhand.remix.products.presenter.OutletCollectionInstance;
import bg.secondhand.remix.products.presenter.PreCollectionInstance;
import bg.secondhand.remix.products.presenter.SaleCollectionInstance;
import bg.secondhand.remix.products.view.FavouritesFragment;
import bg.secondhand.remix.products.view.OutletCollectionFragment;
import bg.secondhand.remix.products.view.PreCollectionFragment;
import bg.secondhand.remix.products.view.ProductsFragment;
import bg.secondhand.remix.products.view.SaleCollectionFragment;

import java.util.ArrayList;
import java.util.List;

public class ProductsPagerAdapter extends FragmentPagerAdapter {
    private List<String> tabTitles;
    private Context context;
    private List<Category> categories;
    // Set when the pre-collection tab sits at position 1 or 2, so position 3 is Favourites
    // whichever tab is created first.
    private boolean isPreCollection = false;


    public ProductsPagerAdapter(FragmentManager fm, Context context, List<Category> categories) {
        super(fm);
        this.context = context;
        this.categories = categories;
        tabTitles = new ArrayList<>();

        addTab(R.string.products_tab_products);
        if(SaleCollectionInstance.getInstance().isActive()) {
            addTab(R.string.products_tab_sale);
        }
        if(OutletCollectionInstance.getInstance().isActive()) {
            addTab(R.string.products_tab_outlet);
        }
        if(PreCollectionInstance.getInstance().isActive()) {
            addTab(R.string.products_tab_next_season);
            // For example, with sale and outlet both active the list is Products, Sale, Outlet,
            // Next season, so the size is 4 and the flag stays false; with only sale active the
            // size is 3 and the flag becomes true.
            isPreCollection = tabTitles.size() < 4;
        }
        addTab(R.string.products_tab_favourites);
    }


    @Override
    public Fragment getItem(int position) {

        Fragment fragment = null;
        switch(position) {
            case 0:
                fragment = ProductsFragment.newInstance(categories);
                break;
            case 1:
                if(SaleCollectionInstance.getInstance().isActive()) {
                    fragment = SaleCollectionFragment.newInstance(categories);
                } else if(OutletCollectionInstance.getInstance().isActive()) {
                    fragment = OutletCollectionFragment.newInstance(categories);
                } else if(PreCollectionInstance.getInstance().isActive()) {
                    isPreCollection = true;
                    fragment = PreCollectionFragment.newInstance(categories);
                } else {
                    fragment = FavouritesFragment.newInstance(categories);
                }
                break;
            case 2:
                if(OutletCollectionInstance.getInstance().isActive() && SaleCollectionInstance.getInstance().isActive()) {
                    fragment = OutletCollectionFragment.newInstance(categories);
                } else if(PreCollectionInstance.getInstance().isActive() && (SaleCollectionInstance.getInstance().isActive() || OutletCollectionInstance.getInstance().isActive())) {
                    isPreCollection = true;
                    fragment = PreCollectionFragment.newInstance(categories);
                } else {
                    fragment = FavouritesFragment.newInstance(categories);
                }
                break;
            case 3:
                // Only when sale, outlet and pre-collection are all active is the pre-collection
                // tab at position 3, and in that case Favourites moves to position 4.
                if(PreCollectionInstance.getInstance().isActive() && !isPreCollection) {
                    fragment = PreCollectionFragment.newInstance(categories);
                } else {
                    fragment = FavouritesFragment.newInstance(categories);
                }
                break;
            case 4:
                fragment = FavouritesFragment.newInstance(categories);
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles.get(position);
    }

    @Override
    public int getCount() {
        // The count is between 2 and 5 tabs, depending on how many collections are active.
        return tabTitles.size();
    }


    /**
     * Resolves the title string immediately, so the titles come from the context's resources at
     * construction time.
     */
    private void addTab(int resTitleId) {
        tabTitles.add(context.getString(resTitleId));
    }
}
