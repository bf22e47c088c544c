/*
 * Retrofit endpoints for static JSON under the assets base URL. A conditional brandslist.json
 * request may get a 304, which RemixObserver routes to onNotModified.
 */
package bg.secondhand.remix.data.network;

import bg.secondhand.remix.data.model.Brand;
import bg.secondhand.remix.data.model.Version;

import java.util.List;

import retrofit2.http.GET;

import rx.Observable;

public interface RemixAssetsService {

    @GET("brandslist.json")
    Observable<List<Brand>> getBrands();

    @GET("app_version.json")
    Observable<Version> getAppVersion();
}
