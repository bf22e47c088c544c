/*
 * Retrofit declaration of the main backend API. Its methods return Observables, except
 * getCampaigns and requestSessionToken, which return Call. The session token travels either as a
 * query parameter or as a form field, and the header interceptor in ServiceFactory looks in both
 * places to replace it after a 401.
 */
package bg.secondhand.remix.data.network;

import bg.secondhand.remix.data.model.BaseResponse;
import bg.secondhand.remix.data.model.Campaign;
import bg.secondhand.remix.data.model.CartAddResponse;
import bg.secondhand.remix.data.model.CartRemoveResponse;
import bg.secondhand.remix.data.model.CartResponse;
import bg.secondhand.remix.data.model.CartVoucherCode;
import bg.secondhand.remix.data.model.Category;
import bg.secondhand.remix.data.model.DeepLinking;
import bg.secondhand.remix.data.model.Faq;
import bg.secondhand.remix.data.model.Filter;
import bg.secondhand.remix.data.model.FilterTag;
import bg.secondhand.remix.data.model.InitResponse;
import bg.secondhand.remix.data.model.Market;
import bg.secondhand.remix.data.model.PersonalFilterCreateResponse;
import bg.secondhand.remix.data.model.PersonalFiltersResponse;
import bg.secondhand.remix.data.model.ProductListResponse;
import bg.secondhand.remix.data.model.ProductViewResponse;
import bg.secondhand.remix.data.model.RegisterResponse;
import bg.secondhand.remix.data.model.UpdateResponse;
import bg.secondhand.remix.data.model.UserData;
import bg.secondhand.remix.data.model.UserResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface RemixService {

    @GET("general/init")
    Observable<InitResponse> getInit();

    @GET("general/update")
    Observable<UpdateResponse> getUpdate(@Query("version") String build);

    /**
     * Retrofit repeats the key once per list element, so a list of two ids sends category[] twice.
     */
    @GET("product/getCategoryTypes")
    Observable<FilterTag> getFilterCategoryTypes(@Query("category[]") List<String> categoryId);

    @GET("product/getCategories")
    Observable<List<Category>> getCategories();

    @GET("product/getFilters")
    Observable<List<Filter>> getFilters(@Query("mainCategory") int mainCategoryId,
                                        @Query("type") String type);

    /**
     * Each map entry becomes one query parameter, and Retrofit rejects a null key or value. The
     * header interceptor later turns %3D and %26 back into = and &, so any = or & inside a value
     * reaches the server unescaped.
     */
    @GET("product/list")
    Observable<ProductListResponse> getProductList(@QueryMap Map<String, String> options);

    @GET("product/view")
    Observable<ProductViewResponse> getProduct(@Query("sessionToken") String sessionToken,
                                               @Query("id") int productId);

    @GET("cart/get")
    Observable<CartResponse> getCart(@Query("sessionToken") String sessionToken);

    @GET("cart/add")
    Observable<CartAddResponse> addToCart(@Query("sessionToken") String sessionToken,
                                          @Query("id") int productId,
                                          @Query("quantity") int quantity);

    @GET("cart/remove")
    Observable<CartRemoveResponse> removeFromCart(@Query("sessionToken") String sessionToken,
                                                  @Query("id") int productId,
                                                  @Query("quantity") int quantity);

    @GET("cart/applyVoucherCode")
    Observable<CartVoucherCode> applyVoucherCode(@Query("sessionToken") String sessionToken,
                                                 @Query("code") String code);

    /**
     * Returns a Call rather than an Observable, so the caller runs it with execute() or enqueue()
     * and the Rx adapter is not involved.
     */
    @GET("campaign/get")
    Call<List<Campaign>> getCampaigns();

    @GET("user/facebookLogin")
    Observable<UserResponse> loginWithFacebook(@Query("accessToken") String accessToken,
                                               @Query("confirmTerms") String confirmTerms,
                                               @Query("confirmPromo") String confirmPromo,
                                               @Query("gender") String gender);

    /**
     * Same path as the GET form, but POSTed, so the device token and hardware id travel as form
     * fields while accessToken stays in the URL.
     */
    @FormUrlEncoded
    @POST("user/facebookLogin")
    Observable<UserResponse> postLoginWithFacebook(@Query("accessToken") String accessToken,
                                                   @Field("token") String deviceToken,
                                                   @Field("hardware_id") String deviceId);

    @FormUrlEncoded
    @POST("user/facebookLogin")
    Observable<UserResponse> postLoginWithFacebook(@Query("accessToken") String accessToken,
                                                   @Query("confirmTerms") String confirmTerms,
                                                   @Query("confirmPromo") String confirmPromo,
                                                   @Query("gender") String gender,
                                                   @Field("token") String deviceToken,
                                                   @Field("hardware_id") String deviceId);

    @GET("user/facebookLogin")
    Observable<UserResponse> loginWithFacebook(@Query("accessToken") String accessToken);

    /**
     * All five registration values go in the POST body.
     */
    @FormUrlEncoded
    @POST("user/register")
    Observable<RegisterResponse> registerUser(@Field("email") String email,
                                              @Field("fullname") String name,
                                              @Field("gender") String gender,
                                              @Field("password") String password,
                                              @Field("nl_subscribe") String subscribe);

    @FormUrlEncoded
    @POST("user/login")
    Observable<UserResponse> loginUser(@Field("email") String email,
                                       @Field("password") String password);

    /**
     * Overload that also sends the device token and hardware id along with the credentials.
     */
    @FormUrlEncoded
    @POST("user/login")
    Observable<UserResponse> loginUser(@Field("email") String email,
                                       @Field("password") String password,
                                       @Field("token") String deviceToken,
                                       @Field("hardware_id") String deviceId);

    /**
     * sessionToken is a form field here, so after a 401 the interceptor swaps it inside the
     * FormBody. params adds further fields, and Retrofit rejects a null key or value in it.
     */
    @FormUrlEncoded
    @POST("user/updateUserData")
    Observable<BaseResponse> updateUserData(@Field("sessionToken") String sessionToken,
                                            @FieldMap Map<String, String> params);

    /**
     * mobile_notifications is sent as the decimal text of the int.
     */
    @FormUrlEncoded
    @POST("user/updateUserData")
    Observable<BaseResponse> updateUserData(@Field("sessionToken") String sessionToken,
                                            @Field("mobile_notifications") int updateNotifications);

    @GET("user/logout")
    Observable<BaseResponse> logoutUser(@Query("sessionToken") String sessionToken);

    /**
     * Activation by code alone; the POST overload below adds the device fields.
     */
    @GET("user/activate")
    Observable<UserResponse> activateAccount(@Query("code") String activationCode);

    @FormUrlEncoded
    @POST("user/activate")
    Observable<UserResponse> postActivateAccount(@Query("code") String activationCode,
                                                 @Field("token") String deviceToken,
                                                 @Field("hardware_id") String deviceId);

    /**
     * The reply is parsed as a bare UserData, not a UserResponse wrapper.
     */
    @GET("user/getUserData")
    Observable<UserData> getUserData(@Query("sessionToken") String sessionToken);

    @GET("personalFilter/get")
    Observable<PersonalFiltersResponse> getPersonalFilters(@Query("sessionToken") String sessionToken);

    @FormUrlEncoded
    @POST("user/resetPassword")
    Observable<BaseResponse> resetPassword(@Field("email") String email);

    /**
     * The current token and the auth key both go in the query string.
     */
    @GET("user/sessionValidity")
    Observable<UserResponse> sessionValidity(@Query("sessionToken") String sessionToken,
                                             @Query("authKey") String authKey);

    /**
     * refreshToken runs this Call with execute() from inside the header interceptor. Its path
     * contains requestSessionToken, which the interceptor checks first, so a 401 here never starts
     * another refresh. params holds token and hardware_id when they are known and is otherwise
     * empty.
     */
    @FormUrlEncoded
    @POST("user/requestSessionToken")
    Call<UserResponse> requestSessionToken(@Query("authKey") String authKey,
                                           @FieldMap Map<String, String> params);

    /**
     * Both values go in the query string; the request has no body.
     */
    @DELETE("personalFilter/delete")
    Observable<BaseResponse> deletePersonalFilter(@Query("sessionToken") String sessionToken,
                                                  @Query("id") String id);

    @FormUrlEncoded
    @POST("product/addFavourite")
    Observable<BaseResponse> addFavouriteProduct(@Field("sessionToken") String sessionToken,
                                                 @Field("id") int productId);

    @FormUrlEncoded
    @POST("product/removeFavourite")
    Observable<BaseResponse> removeFavouriteProduct(@Field("sessionToken") String sessionToken,
                                                    @Field("id") int productId);

    /**
     * sessionToken goes in the query and the filter, as a JSON string, in the form body. After a
     * 401 the interceptor rebuilds the URL with the stored token and keeps this body.
     */
    @FormUrlEncoded
    @POST("personalFilter/create")
    Observable<PersonalFilterCreateResponse> createPersonalFilter(@Query("sessionToken") String sessionToken,
                                                                  @Field("personal_filter") String filterJson);

    /**
     * PUT with a form body, split between query and body the same way as createPersonalFilter.
     */
    @FormUrlEncoded
    @PUT("personalFilter/update")
    Observable<BaseResponse> updatePersonalFilter(@Query("sessionToken") String sessionToken,
                                                  @Field("personal_filter") String filterJson);

    @FormUrlEncoded
    @POST("product/toggleFavourite")
    Observable<BaseResponse> toggleFavouriteProduct(@Field("sessionToken") String sessionToken,
                                                    @Field("id") int productId);

    @GET("general/getFaq")
    Observable<List<Faq>> getFaq();

    /**
     * Same path twice: without country_code the reply is parsed as a list, with it as a single
     * Market.
     */
    @GET("general/getMarkets")
    Observable<List<Market>> getMarkets();

    @GET("general/getMarkets")
    Observable<Market> getMarkets(@Query("country_code") String countryCode);

    /**
     * Posts a deep-link URL as a form field.
     */
    @FormUrlEncoded
    @POST("general/decodeUrl")
    Observable<DeepLinking> decodeUrl(@Field("url") String deepLinkUrl);

}
