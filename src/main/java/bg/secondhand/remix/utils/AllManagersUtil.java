/*
 * Fans product changes out to every product manager holding copies of products. ProductsManager
 * and FavouritesManager are always reached, while the sale, outlet and pre-collection managers are
 * reached only when their collection instance reports active. SocketIOManager uses
 * setReloadProducts when a socket event has no subscriber. Favourite and like changes are spread
 * the same way. The class also counts active collection tabs and maps a deep link type to a tab
 * index from those same active flags. setTabProductsReservedByMe marks a single copy as reserved
 * by me and returns it, and clearReservedByMe sets that mark back to false on the copies it is
 * given.
 */
package bg.secondhand.remix.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import bg.secondhand.remix.data.model.Product;
import bg.secondhand.remix.dynamiclinks.DeepLinkType;
import bg.secondhand.remix.products.presenter.FavouritesManager;
import bg.secondhand.remix.products.presenter.OutletCollectionInstance;
import bg.secondhand.remix.products.presenter.OutletCollectionProductManager;
import bg.secondhand.remix.products.presenter.PreCollectionInstance;
import bg.secondhand.remix.products.presenter.PreCollectionProductManager;
import bg.secondhand.remix.products.presenter.ProductsManager;
import bg.secondhand.remix.products.presenter.SaleCollectionInstance;
import bg.secondhand.remix.products.presenter.SaleCollectionProductManager;

import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.List;

public class AllManagersUtil {

  /**
   * Updates the product with the provided id in all active product managers
   *
   * @param productId product id to be updated
   * @param time      timeout for the current reservation
   */
  public static void updateProduct(int productId, int time) {
    // The main and favourites lists are always updated; each collection manager is updated only
    // while its tab is active, so inactive collections keep their old data.
    ProductsManager.getInstance().updateProduct(productId, time);
    if (SaleCollectionInstance.getInstance().isActive()) {
      SaleCollectionProductManager.getInstance().updateProduct(productId, time);
    }
    if (OutletCollectionInstance.getInstance().isActive()) {
      OutletCollectionProductManager.getInstance().updateProduct(productId, time);
    }
    if (PreCollectionInstance.getInstance().isActive()) {
      PreCollectionProductManager.getInstance().updateProduct(productId, time);
    }
    FavouritesManager.getInstance().updateProduct(productId, time);
  }

  /**
   * Mark all local products with the provided id by new data that the product is sold
   *
   * @param productId product id
   */
  public static void markProductAsSold(int productId) {
    // Same manager order and active checks as updateProduct, so one sold id reaches every list
    // that is currently shown.
    ProductsManager.getInstance().markProductAsSold(productId);
    if (SaleCollectionInstance.getInstance().isActive()) {
      SaleCollectionProductManager.getInstance().markProductAsSold(productId);
    }
    if (OutletCollectionInstance.getInstance().isActive()) {
      OutletCollectionProductManager.getInstance().markProductAsSold(productId);
    }
    if (PreCollectionInstance.getInstance().isActive()) {
      PreCollectionProductManager.getInstance().markProductAsSold(productId);
    }
    FavouritesManager.getInstance().markProductAsSold(productId);
  }

  /**
   * Mark all local products for reloading
   *
   * @param shouldReload true to reload false not to
   */
  public static void setReloadProducts(boolean shouldReload) {
    // Called with true from SocketIOManager when a notify or sold event had no subscriber; flags
    // the same set of managers as updateProduct.
    ProductsManager.getInstance().setReloadProducts(shouldReload);
    if (SaleCollectionInstance.getInstance().isActive()) {
      SaleCollectionProductManager.getInstance().setReloadProducts(shouldReload);
    }
    if (OutletCollectionInstance.getInstance().isActive()) {
      OutletCollectionProductManager.getInstance().setReloadProducts(shouldReload);
    }
    if (PreCollectionInstance.getInstance().isActive()) {
      PreCollectionProductManager.getInstance().setReloadProducts(shouldReload);
    }
    FavouritesManager.getInstance().setReloadProducts(shouldReload);
  }

  /**
   * Integer.decode is run for each manager and accepts "0x" hex and leading-zero octal, so "0x1F"
   * gives 31 and "017" gives 15. A non-numeric id throws NumberFormatException at the first
   * decode, before FavouritesManager, which takes the original string, is reached.
   */
  public static void addToFavourite(@NonNull String productId) {
    if (PreCollectionInstance.getInstance().isActive()) {
      PreCollectionProductManager.getInstance().addToFavourite(Integer.decode(productId));
    }
    if (SaleCollectionInstance.getInstance().isActive()) {
      SaleCollectionProductManager.getInstance().addToFavourite(Integer.decode(productId));
    }
    if (OutletCollectionInstance.getInstance().isActive()) {
      OutletCollectionProductManager.getInstance().addToFavourite(Integer.decode(productId));
    }
    ProductsManager.getInstance().addToFavourite(Integer.decode(productId));
    FavouritesManager.getInstance().addId(productId);
  }

  /**
   * Unlike addToFavourite, ProductsManager is updated first here, so a non-numeric id fails before
   * any collection manager or FavouritesManager changes.
   */
  public static void removeFromFavourite(@NonNull String productId) {
    ProductsManager.getInstance().removeFromFavourite(Integer.decode(productId));
    if (SaleCollectionInstance.getInstance().isActive()) {
      SaleCollectionProductManager.getInstance().removeFromFavourite(Integer.decode(productId));
    }
    if (OutletCollectionInstance.getInstance().isActive()) {
      OutletCollectionProductManager.getInstance().removeFromFavourite(Integer.decode(productId));
    }
    if (PreCollectionInstance.getInstance().isActive()) {
      PreCollectionProductManager.getInstance().removeFromFavourite(Integer.decode(productId));
    }
    FavouritesManager.getInstance().removeId(productId);
  }

  /**
   * Each manager looks the product up by string id, and a manager that lacks it returns null,
   * which setProductLikes skips; the count string is stored unchanged.
   */
  public static void setFavouriteLikesCount(@NonNull final String productId, @NonNull final String count) {
    if (PreCollectionInstance.getInstance().isActive()) {
      setProductLikes(PreCollectionProductManager.getInstance().getProductById(productId), count);
    }
    if (SaleCollectionInstance.getInstance().isActive()) {
      setProductLikes(SaleCollectionProductManager.getInstance().getProductById(productId), count);
    }
    if (OutletCollectionInstance.getInstance().isActive()) {
      setProductLikes(OutletCollectionProductManager.getInstance().getProductById(productId), count);
    }
    setProductLikes(ProductsManager.getInstance().getProductById(productId), count);
    setProductLikes(FavouritesManager.getInstance().getProductById(productId), count);
  }

  private static void setProductLikes(@Nullable Product product, @NonNull String count) {
    if (product != null) {
      product.setProductLikes(count);
    }
  }

  /**
   * Counts only the three collection tabs that report active; with sale and pre active and outlet
   * inactive the result is 2, and with none active it is 0.
   */
  public static int getActiveTabsCount() {
    List<Boolean> tabs = new ArrayList<Boolean>() {
      {
        add(SaleCollectionInstance.getInstance().isActive());
        add(OutletCollectionInstance.getInstance().isActive());
        add(PreCollectionInstance.getInstance().isActive());
      }
    };
    return (int) Stream.of(tabs).filter(aBoolean -> aBoolean).count();
  }

  @Nullable
  public static Product setTabProductsReservedByMe(@NonNull Product product) {
    Product resProduct;
    if ((resProduct = ProductsManager.getInstance().getProductById(product.getId())) != null) {
      if (!resProduct.getReservations().hasActiveReservationByOtherUser()) {
        resProduct.getReservations().setReservedByMe(true);
        return resProduct;
      }
    }
    if ((resProduct = SaleCollectionProductManager.getInstance().getProductById(product.getId())) != null) {
      if (!resProduct.getReservations().hasActiveReservationByOtherUser()) {
        resProduct.getReservations().setReservedByMe(true);
        return resProduct;
      }
    }
    if ((resProduct = OutletCollectionProductManager.getInstance().getProductById(product.getId())) != null) {
      if (!resProduct.getReservations().hasActiveReservationByOtherUser()) {
        resProduct.getReservations().setReservedByMe(true);
        return resProduct;
      }
    }
    if ((resProduct = PreCollectionProductManager.getInstance().getProductById(product.getId())) != null) {
      if (!resProduct.getReservations().hasActiveReservationByOtherUser()) {
        resProduct.getReservations().setReservedByMe(true);
        return resProduct;
      }
    }
    if ((resProduct = FavouritesManager.getInstance().getProductById(product.getId())) != null) {
      if (!resProduct.getReservations().hasActiveReservationByOtherUser()) {
        resProduct.getReservations().setReservedByMe(true);
        return resProduct;
      }
    }
    return null;
  }

  /**
   * Undoes the reserved-by-me mark set before an add-to-cart request, on every copy given; copies
   * that were not found are null and skipped.
   */
  public static void clearReservedByMe(@Nullable Product... copies) {
    // Each non-null copy gets the mark reset; with no arguments the loop runs zero times.
    for (Product copy : copies) {
      if (copy != null) {
        copy.getReservations().setReservedByMe(false);
      }
    }
  }

  /**
   * The index is 1 plus the number of active tabs that come before the requested collection in
   * sale, outlet, pre order. Sale is always 1, and any other type gives 0. Pre-collection with
   * only outlet active gives 2, with both active gives 3. Outlet with sale inactive gives 1.
   */
  public static int getTabTypeIndex(DeepLinkType deepLinkType) {
    if (deepLinkType == DeepLinkType.SALE_COLLECTION) {
      // force to sale collection
      return 1;
    } else if (deepLinkType == DeepLinkType.OUTLET_COLLECTION) {
      // select from available collections sale or outlet
      if (SaleCollectionInstance.getInstance().isActive()) {
        return 2;
      } else {
        return 1;
      }
    } else if (deepLinkType == DeepLinkType.PRE_COLLECTION) {
      // select from available collections sale or outlet or pre
      if (SaleCollectionInstance.getInstance().isActive() && OutletCollectionInstance.getInstance().isActive()) {
        return 3;
      } else if (SaleCollectionInstance.getInstance().isActive() || OutletCollectionInstance.getInstance().isActive()) {
        return 2;
      } else {
        return 1;
      }
    } else {
      return 0;
    }
  }
}
