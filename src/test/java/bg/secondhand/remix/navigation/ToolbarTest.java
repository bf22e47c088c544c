package bg.secondhand.remix.navigation;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import bg.secondhand.remix.R;
import bg.secondhand.remix.products.view.ProductsTabFragment;
import bg.secondhand.remix.products.view.ProductsFragment;
import bg.secondhand.remix.utils.AllManagersUtil;

import org.junit.Test;

public class ToolbarTest extends NavigationTestSupport {

    @Test
    public void explore() throws Exception {
        useServerMarket();
        MainActivity main = startMain().get();
        Toolbar tb = main.findViewById(R.id.toolbar);
        ProductsTabFragment tab = (ProductsTabFragment) main.getSupportFragmentManager().findFragmentById(R.id.drawer_content);
        for (Fragment f : tab.getChildFragmentManager().getFragments()) System.out.println("FRAG " + f);
        ProductsFragment products = null;
        for (Fragment f : tab.getChildFragmentManager().getFragments()) if (f instanceof ProductsFragment) products = (ProductsFragment) f;
        products.getView().findViewById(R.id.sortLabel).performClick();
        layOut(main);
        RecyclerView sort = products.getView().findViewById(R.id.sortList);
        System.out.println("SORT " + sort.getChildCount() + " " + products.getSelectedSort());
        sort.getChildAt(2).performClick();
        settle();
        System.out.println("SORT " + products.getSelectedSort());
        for (int i = 0; i < tb.getChildCount(); i++) { View v = tb.getChildAt(i); System.out.println("TBC " + v + " " + v.hasOnClickListeners()); }
    }
}
