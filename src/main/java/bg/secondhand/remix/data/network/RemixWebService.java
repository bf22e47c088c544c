/*
 * Retrofit endpoint on the web base URL that asks for a product's page URL by its id.
 */
package bg.secondhand.remix.data.network;

import bg.secondhand.remix.data.model.PrettyUrl;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface RemixWebService {

    @GET("product/getProductUrl")
    Observable<PrettyUrl> getPrettyUrl(@Query("id") String id);
}
