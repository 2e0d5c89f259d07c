/*
 * Declares the Retrofit service for the backend: each method maps one HTTP verb and path, Retrofit
 * builds the request from the annotated arguments, and the Gson converter turns the JSON answer
 * into the declared return type. Several routes have more than one call style: void methods with a
 * Callback run asynchronously and report through it, methods returning an rx Observable send
 * nothing until subscribed and send again on every subscription, and methods returning a plain
 * value block the calling thread. Arguments go into the URL as @Path or @Query, into a form body
 * as @Field or @FieldMap, into a multipart body as @Part or @PartMap, or into a JSON body through
 * @Body. Routes under /master/employees/{id} repeat the signed-in master's own /master routes,
 * with the employee's id added to the path.
 */
package ru.dalvetix.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.PartMap;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;
import retrofit.mime.TypedFile;

import ru.dalvetix.api.results.ContactsResult;
import ru.dalvetix.api.results.EventsResult;
import ru.dalvetix.api.results.LoginResult;
import ru.dalvetix.api.results.MarketplaceListResult;
import ru.dalvetix.api.results.NotificationsResult;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Currency;
import ru.dalvetix.model.Customer;
import ru.dalvetix.model.CustomerGlobalSettings;
import ru.dalvetix.model.DateEvent;
import ru.dalvetix.model.DateEvents;
import ru.dalvetix.model.Discount;
import ru.dalvetix.model.Dayoffs;
import ru.dalvetix.model.EmployeePaginationResult;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.FixedSlots;
import ru.dalvetix.model.LandingGroup;
import ru.dalvetix.model.LoyaltyProgramStep;
import ru.dalvetix.model.MPRecommendations;
import ru.dalvetix.model.MarketingTemplatePagination;
import ru.dalvetix.model.MarketingTemplates;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.MasterSettings;
import ru.dalvetix.model.PaidFeatures;
import ru.dalvetix.model.PartnerOffer;
import ru.dalvetix.model.PartnerOfferPagination;
import ru.dalvetix.model.PaymentAmount;
import ru.dalvetix.model.PaymentLink;
import ru.dalvetix.model.PaymentMethod;
import ru.dalvetix.model.PaymentPaginationResult;
import ru.dalvetix.model.Photo;
import ru.dalvetix.model.Metro;
import ru.dalvetix.model.Place;
import ru.dalvetix.model.PrepaymentSettings;
import ru.dalvetix.model.ProfGroup;
import ru.dalvetix.model.ReviewPaginationResult;
import ru.dalvetix.model.ScheduleSlots;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.ServiceRequestBody;
import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.model.SmsSettings;
import ru.dalvetix.model.VaccinationCert;
import ru.dalvetix.model.VisitReport;
import ru.dalvetix.model.WithdrawCommission;
import ru.dalvetix.model.WorkSlots;
import ru.dalvetix.model.actions.CatalogDiscount;
import ru.dalvetix.model.bravaza.BravaZa;
import ru.dalvetix.model.chat.ChatMessage;
import ru.dalvetix.model.chat.Conversation;
import ru.dalvetix.model.consumption.Category;
import ru.dalvetix.model.consumption.Consume;
import ru.dalvetix.model.customergroups.CustomerGroup;
import ru.dalvetix.model.marketplace.MapMaster;
import ru.dalvetix.model.marketplace.MarketMaster;
import ru.dalvetix.model.marketplace.Review;
import ru.dalvetix.model.master_notifications.NotificationSaveSettings;
import ru.dalvetix.model.master_notifications.NotificationSettings;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.model.stock.MovementsItemResult;
import ru.dalvetix.model.stock.Stock;
import ru.dalvetix.model.stock.StockBalances;
import ru.dalvetix.model.stock.StockBrand;
import ru.dalvetix.model.stock.StockCategory;
import ru.dalvetix.model.stock.StockItem;
import ru.dalvetix.model.stock.StockItemResult;
import ru.dalvetix.model.stock.Stocks;
import ru.dalvetix.model.stock.StocksReports;
import ru.dalvetix.screens.chat.list.ConversationPagination;

import rx.Observable;

/**
 * The app's REST backend. Requests of the signed-in user carry its session key as the
 * session_key parameter; answers are JSON, read with GsonCustomFactory's Gson.
 */
public interface SalonsAPI {

    // ---- customer account and sign-in

    /** Called by LoginRunnable, which the registration forms start: it creates the account. */
    @FormUrlEncoded
    @POST("/customer/registration")
    void loginCustomer(@FieldMap Map<String, String> params, Callback<LoginResult> callback);

    /**
     * The params map is sent as form fields to the Facebook auth route. The answer is parsed into
     * the same LoginResult the other sign-in calls use, so one result handler can serve all of
     * them.
     */
    @FormUrlEncoded
    @POST("/customer/auth/facebook")
    void authFacebookCustomer(@FieldMap Map<String, String> params, Callback<LoginResult> callback);

    /**
     * Same shape as the Facebook call, aimed at the VKontakte route. Both hand their callback a
     * LoginResult.
     */
    @FormUrlEncoded
    @POST("/customer/auth/vkontakte")
    void authVkontakteCustomer(@FieldMap Map<String, String> params, Callback<LoginResult> callback);

    /** For SignUpRunnable, which the login form starts: signs in with login and password. */
    @FormUrlEncoded
    @POST("/customer/auth/sign_in")
    void signInCustomer(@FieldMap Map<String, String> params, Callback<LoginResult> callback);

    /**
     * Sends no session_key, so it can run before anyone is signed in. Nothing is sent until the
     * Observable is subscribed, and the raw JsonObject it emits is left for the caller to read by
     * field name.
     */
    @GET("/customer/auth/mark")
    Observable<JsonObject> requestLoginMark();

    /**
     * This Observable overload also sends a mac form field next to the phone. The callback
     * overload below calls the same route with the phone alone.
     */
    @FormUrlEncoded
    @POST("/customer/auth/send_me_sms_code")
    Observable<JsonObject> requestLoginSmsCode(@Field("phone") String phone, @Field("mac") String mac);

    /**
     * Callback overload of the SMS code request without the mac field. The two share a name and
     * are told apart only by their parameter lists.
     */
    @FormUrlEncoded
    @POST("/customer/auth/send_me_sms_code")
    void requestLoginSmsCode(@Field("phone") String phone, Callback<JsonObject> callback);

    /**
     * The params map becomes form fields. Each subscription sends a new sign-in request and emits
     * one LoginResult.
     */
    @FormUrlEncoded
    @POST("/customer/auth/sign_in_by_phone")
    Observable<LoginResult> customerLoginByPhone(@FieldMap Map<String, String> params);

    /**
     * The session key travels in the query string, since this DELETE has no body. The answer is
     * kept as a generic JsonElement with no model type.
     */
    @DELETE("/customer/auth/sign_out")
    void logoutCustomer(@Query("session_key") String sessionKey, Callback<JsonElement> callback);

    /**
     * Sends DELETE to /master rather than a /customer route, with only the session key in the
     * query. The answer is taken as an untyped JsonElement.
     */
    @DELETE("/master")
    void deleteAccount(@Query("session_key") String sessionKey, Callback<JsonElement> callback);

    /**
     * Callback<Object> makes Gson build plain Java values: a JSON object arrives as a Map and a
     * number such as 5 arrives as the Double 5.0. Callers therefore get no model type back.
     */
    @FormUrlEncoded
    @POST("/customer/password/recover")
    void recoverPasswordByPhone(@FieldMap Map<String, String> params, Callback<Object> callback);

    @FormUrlEncoded
    @PUT("/customer/password")
    void changePasswordCustomer(@FieldMap Map<String, String> params, Callback<Object> callback);

    /**
     * The answer must convert to a String through the Gson converter. The Observable method below
     * reads the same route as a JsonElement instead.
     */
    @FormUrlEncoded
    @POST("/customer/phone/verify")
    void customerVerificationPhone(@FieldMap Map<String, String> params, Callback<String> callback);

    /**
     * Observable form of the phone verification. Returning JsonElement takes any JSON answer,
     * whereas the callback form needs one that converts to a String.
     */
    @FormUrlEncoded
    @POST("/customer/phone/verify")
    Observable<JsonElement> sendPhoneVerification(@FieldMap Map<String, String> params);

    /**
     * Callback overload of the resend route. The Observable overload below shares the name and the
     * route.
     */
    @FormUrlEncoded
    @POST("/customer/phone/resend")
    void customerResendVerificationPhone(@FieldMap Map<String, String> params, Callback<Object> callback);

    /**
     * Each subscription sends the resend request again, so subscribing twice asks the server
     * twice.
     */
    @FormUrlEncoded
    @POST("/customer/phone/resend")
    Observable<JsonElement> customerResendVerificationPhone(@FieldMap Map<String, String> params);

    /**
     * A form-encoded PUT of the device token. The token and any session key both have to be fields
     * in params.
     */
    @FormUrlEncoded
    @PUT("/customer/device_token")
    void putDeviceTokenCustomer(@FieldMap Map<String, String> params, Callback<JsonElement> callback);

    /**
     * Same /customer/me route as the Observable below. Both parse a LoginResult, so a profile
     * refresh reuses the sign-in answer type.
     */
    @GET("/customer/me")
    void getMeCustomer(@Query("session_key") String sessionKey, Callback<LoginResult> callback);

    /**
     * Runs GET /customer/me on subscribe. Network failures and HTTP error codes reach onError
     * instead of producing an item.
     */
    @GET("/customer/me")
    Observable<LoginResult> getMeCustomer(@Query("session_key") String sessionKey);

    /**
     * The JsonObject is serialized as the JSON request body. Retrofit rejects a null body with an
     * exception before any request is sent.
     */
    @PUT("/customer/me")
    void putCustomer(@Query("session_key") String sessionKey, @Body JsonObject body, Callback<Customer> callback);

    /**
     * Observable twin of the JSON putCustomer. It emits the updated Customer once per
     * subscription.
     */
    @PUT("/customer/me")
    Observable<Customer> putCustomer(@Query("session_key") String sessionKey, @Body JsonObject body);

    /**
     * A multipart variant on a separate /form route, so that a file can go along. The avatar is
     * sent as the customer[avatar] part, each params entry becomes one more part, and a null
     * avatar leaves that part out.
     */
    @Multipart
    @PUT("/customer/me/form")
    Observable<Customer> putCustomer(@Query("session_key") String sessionKey, @Part("customer[avatar]") TypedFile avatar,
                                     @PartMap Map<String, String> params);

    /**
     * A plain GET with the session key. It emits the parsed CustomerGlobalSettings once per
     * subscription.
     */
    @GET("/customer/global_settings")
    Observable<CustomerGlobalSettings> getCustomerGlobalSettings(@Query("session_key") String sessionKey);

    /**
     * Every params entry is appended to the URL as a query parameter, so a session key, if needed,
     * must be one of them. The result is untyped.
     */
    @GET("/customer/invite_text")
    void getCustomerInviteText(@QueryMap Map<String, String> params, Callback<Object> callback);

    // ---- master account

    @GET("/master/me")
    void getMeMaster(@Query("session_key") String sessionKey, Callback<LoginResult> callback);

    /**
     * The params entries become form fields while the session key stays in the query string, so
     * params need not repeat the key.
     */
    @FormUrlEncoded
    @PUT("/master/me")
    void putMaster(@Query("session_key") String sessionKey, @FieldMap Map<String, String> params, Callback<Master> callback);

    /** putMaster with the avatar picked on registration's name step. */
    @Multipart
    @PUT("/master/me")
    void putMasterAvatar(@Query("session_key") String sessionKey, @Part("master[avatar]") TypedFile avatar,
                         @PartMap Map<String, String> params, Callback<Master> callback);

    /**
     * Uses its own /cover route and sends the file as master[cover_photo], a different part name
     * from the master[avatar] that putMasterAvatar sends.
     */
    @Multipart
    @PUT("/master/me/cover")
    void putMasterCover(@Query("session_key") String sessionKey, @Part("master[cover_photo]") TypedFile cover,
                        @PartMap Map<String, String> params, Callback<Master> callback);

    /**
     * The form fields update the settings, and the reply is parsed as MasterSettings rather than
     * as a whole Master.
     */
    @FormUrlEncoded
    @PUT("/master/me/settings")
    void putMasterSettings(@Query("session_key") String sessionKey, @FieldMap Map<String, String> params,
                           Callback<MasterSettings> callback);

    /**
     * The currency id goes as a form field, so 3 gives currency_id=3. The reply is the updated
     * Master.
     */
    @FormUrlEncoded
    @PUT("/master/me/currency")
    void setMasterCurrency(@Field("currency_id") int currencyId, @Query("session_key") String sessionKey,
                           Callback<Master> callback);

    /**
     * No session key is sent, so the currency list can be loaded without a signed-in user.
     */
    @GET("/currencies")
    void getCurrencies(Callback<List<Currency>> callback);

    /**
     * This method has no other arguments, so all data, a session key included, has to be inside
     * params.
     */
    @FormUrlEncoded
    @POST("/master/registration/finish")
    void registrationMasterFinish(@FieldMap Map<String, String> params, Callback<Object> callback);

    /**
     * masterId fills {id}, so 15 gives /masters/15, and every params entry is added as a query
     * parameter.
     */
    @GET("/masters/{id}")
    void getMaster(@Path("id") int masterId, @QueryMap Map<String, String> params, Callback<Master> callback);

    /**
     * The public id is a String path segment that Retrofit URL-encodes. The request is sent on
     * subscribe.
     */
    @GET("/masters/public/{public_id}")
    Observable<Master> getMasterPublic(@Path("public_id") String publicId, @QueryMap Map<String, String> params);

    /**
     * Four overloads call /master/kinds. This one and the keyless Observable send no session_key
     * at all.
     */
    @GET("/master/kinds")
    void getMasterKinds(Callback<List<MasterKind>> callback);

    /**
     * Adds session_key to the query and is otherwise the same as the keyless callback form.
     */
    @GET("/master/kinds")
    void getMasterKinds(@Query("session_key") String sessionKey, Callback<List<MasterKind>> callback);

    /**
     * The keyless Observable form. Nothing is sent until a subscriber attaches.
     */
    @GET("/master/kinds")
    Observable<List<MasterKind>> getMasterKinds();

    /**
     * The Observable form that carries the session key.
     */
    @GET("/master/kinds")
    Observable<List<MasterKind>> getMasterKinds(@Query("session_key") String sessionKey);

    /**
     * Callback form of the groups route. getProfGroups below reads the same route as an
     * Observable.
     */
    @GET("/master/kinds/groups")
    void getMasterKindsGroups(@Query("session_key") String sessionKey, Callback<List<ProfGroup>> callback);

    /**
     * Uses the same /master/kinds/groups route as getMasterKindsGroups and returns the same
     * List<ProfGroup>, wrapped in an Observable.
     */
    @GET("/master/kinds/groups")
    Observable<List<ProfGroup>> getProfGroups(@Query("session_key") String sessionKey);

    /**
     * Each subscription sends its own GET and emits the parsed list of LandingGroup.
     */
    @GET("/landing_groups")
    Observable<List<LandingGroup>> getLandingGroups(@Query("session_key") String sessionKey);

    /**
     * The answer has to be a JSON object whose values are string arrays, for example
     * {"k":["x","y"]}, which becomes a map from "k" to the list [x, y].
     */
    @GET("/search_categories")
    Observable<Map<String, List<String>>> getSearchCategories(@Query("session_key") String sessionKey);

    /**
     * The reply is parsed into PaidFeatures.
     */
    @GET("/master/paid_status")
    void getPaidStatus(@Query("session_key") String sessionKey, Callback<PaidFeatures> callback);

    /**
     * The prices come back as a raw JsonObject with no model, so callers read its fields by name.
     */
    @GET("/master/tariffs/prices")
    void getPaidTariffPrices(@Query("session_key") String sessionKey, Callback<JsonObject> callback);

    /**
     * The period travels as a form field while the session key stays in the query. The answer is
     * an untyped JsonElement.
     */
    @FormUrlEncoded
    @POST("/master/tariffs/buy")
    void postBuyPremiumTariff(@Query("session_key") String sessionKey, @Field("period") String period,
                              Callback<JsonElement> callback);

    /**
     * The payment id goes as a form field next to the query-string session key. The reply is
     * untyped.
     */
    @FormUrlEncoded
    @POST("/master/tariffs/trial")
    void startMasterTrial(@Query("session_key") String sessionKey, @Field("payment_id") String paymentId,
                          Callback<Object> callback);

    /**
     * Both flags are written into the query as text, for example
     * include_prices=true&include_services=false. The reply is parsed as MPRecommendations.
     */
    @GET("/master/marketplace")
    void getMarketplaceStatus(@Query("session_key") String sessionKey, @Query("include_prices") boolean includePrices,
                              @Query("include_services") boolean includeServices, Callback<MPRecommendations> callback);

    /**
     * Only the session key is sent, as a query parameter; the POST sets no fields.
     */
    @POST("/master/marketplace/hide")
    void postMasterMarketplaceHide(@Query("session_key") String sessionKey, Callback<JsonElement> callback);

    /**
     * The counterpart of hide on its own route, likewise sending just the session key.
     */
    @POST("/master/marketplace/unhide")
    void postMasterMarketplaceUnhide(@Query("session_key") String sessionKey, Callback<JsonElement> callback);

    /**
     * The bonus code goes as the single form field, and the reply stays an untyped JsonElement.
     */
    @FormUrlEncoded
    @POST("/master/marketplace/request")
    void postMasterMarketplaceRequest(@Query("session_key") String sessionKey, @Field("bonus_code") String bonusCode,
                                      Callback<JsonElement> callback);

    /**
     * The reply is parsed into NotificationSettings. The PUT below answers with the same type.
     */
    @GET("/master/notification_settings")
    void getMasterNotificationSettings(@Query("session_key") String sessionKey, Callback<NotificationSettings> callback);

    /**
     * Gson serializes the NotificationSaveSettings object as the JSON body. The reply is read back
     * as NotificationSettings, a different type from the one sent.
     */
    @PUT("/master/notification_settings")
    void putMasterNotificationSettings(@Query("session_key") String sessionKey, @Body NotificationSaveSettings settings,
                                       Callback<NotificationSettings> callback);

    /**
     * Reads the whole set of SMS settings, whereas the PUT below answers with a single SmsSetting.
     */
    @GET("/master/sms_settings")
    void getMasterSmsSettings(@Query("session_key") String sessionKey, Callback<SmsSettings> callback);

    /**
     * The params entries become form fields, and the reply is parsed as one SmsSetting.
     */
    @FormUrlEncoded
    @PUT("/master/sms_settings")
    void putSmsNotificationSettings(@Query("session_key") String sessionKey, @FieldMap Map<String, String> params,
                                    Callback<SmsSetting> callback);

    /**
     * The reasons arrive as a JSON array of strings and are parsed into an ArrayList.
     */
    @GET("/master/reject_reasons")
    void getMasterEventRejectReasons(@Query("session_key") String sessionKey, Callback<ArrayList<String>> callback);

    /**
     * The reply is parsed into a list of LoyaltyProgramStep.
     */
    @GET("/master/loyalty_steps")
    void getMasterLoyaltySteps(@Query("session_key") String sessionKey, Callback<List<LoyaltyProgramStep>> callback);

    /**
     * Both ints go as form fields, so 5 visits and a 10 discount give events_count=5&discount=10.
     * The created step is returned.
     */
    @FormUrlEncoded
    @POST("/master/loyalty_steps")
    void postMasterLoyaltySteps(@Query("session_key") String sessionKey, @Field("events_count") int eventsCount,
                                @Field("discount") int discount, Callback<LoyaltyProgramStep> callback);

    /**
     * The step id fills the path, and the same two fields as on creation carry the step's new
     * values.
     */
    @FormUrlEncoded
    @PUT("/master/loyalty_steps/{id}")
    void putMasterLoyaltySteps(@Query("session_key") String sessionKey, @Path("id") int id,
                               @Field("events_count") int eventsCount, @Field("discount") int discount,
                               Callback<LoyaltyProgramStep> callback);

    /**
     * Deletes one step by its id, and the reply is still parsed as a LoyaltyProgramStep.
     */
    @DELETE("/master/loyalty_steps/{id}")
    void deleteMasterLoyaltySteps(@Query("session_key") String sessionKey, @Path("id") int id,
                                  Callback<LoyaltyProgramStep> callback);

    // ---- salon staff

    @GET("/master/employees")
    void getEmployees(@Query("session_key") String sessionKey, @Query("paginate") boolean paginate,
                      @Query("page") int page, @Query("per_page") int perPage, Callback<EmployeePaginationResult> callback);

    /**
     * The employer id goes in the path, and the Observable emits the whole list of Master at once,
     * with no pagination arguments.
     */
    @GET("/masters/{id}/employees")
    Observable<List<Master>> getEmployeesCustomer(@Path("id") int employerId, @Query("session_key") String sessionKey);

    @FormUrlEncoded
    @POST("/master/employees")
    void addMasterToSalon(@FieldMap Map<String, String> params, Callback<Master> callback);

    /**
     * The employee id goes in the path, the session key in the query and the changes as form
     * fields.
     */
    @FormUrlEncoded
    @PUT("/master/employees/{id}")
    void putEmployee(@Path("id") int employeeId, @Query("session_key") String sessionKey,
                     @FieldMap Map<String, String> params, Callback<Master> callback);

    /**
     * A multipart PUT that carries only the avatar file part, with no other fields.
     */
    @Multipart
    @PUT("/master/employees/{id}/avatar")
    void putEmployeeAvatar(@Path("id") int employeeId, @Query("session_key") String sessionKey,
                           @Part("master[avatar]") TypedFile avatar, Callback<Master> callback);

    /**
     * This method has no session_key argument, so params must carry whatever authorizes the
     * change.
     */
    @FormUrlEncoded
    @PUT("/master/employees/{id}/credentials")
    void saveCredentials(@Path("id") int employeeId, @FieldMap Map<String, String> params, Callback<Master> callback);

    /**
     * Deletes by employee id. The result is untyped.
     */
    @DELETE("/master/employees/{id}")
    void deleteEmployee(@Path("id") int employeeId, @Query("session_key") String sessionKey, Callback<Object> callback);

    // ---- vaccination certificates

    @GET("/master/certificates")
    void getMasterSerts(@Query("session_key") String sessionKey, Callback<List<VaccinationCert>> callback);

    /**
     * Employee form of getMasterSerts; the only difference is the employee id in the path.
     */
    @GET("/master/employees/{employee_id}/certificates")
    void getEmployeeSerts(@Query("session_key") String sessionKey, @Path("employee_id") int employeeId,
                          Callback<List<VaccinationCert>> callback);

    /**
     * The params entries become text parts and the document goes as the
     * vaccination_certificate[file] part. A null document leaves that part out.
     */
    @Multipart
    @POST("/master/certificates")
    void postMasterSert(@Query("session_key") String sessionKey, @PartMap Map<String, String> params,
                        @Part("vaccination_certificate[file]") TypedFile document, Callback<VaccinationCert> callback);

    /**
     * Same multipart shape as postMasterSert, under the employee's path.
     */
    @Multipart
    @POST("/master/employees/{employee_id}/certificates")
    void postEmployeeSert(@Query("session_key") String sessionKey, @Path("employee_id") int employeeId,
                          @PartMap Map<String, String> params,
                          @Part("vaccination_certificate[file]") TypedFile document, Callback<VaccinationCert> callback);

    /**
     * Uses the same parts as creation and targets certificate certId through the path.
     */
    @Multipart
    @PUT("/master/certificates/{id}")
    void putMasterSert(@Query("session_key") String sessionKey, @Path("id") int certId, @PartMap Map<String, String> params,
                       @Part("vaccination_certificate[file]") TypedFile document, Callback<VaccinationCert> callback);

    /**
     * The employee form takes two path values, employee_id and then id, and both must be set.
     */
    @Multipart
    @PUT("/master/employees/{employee_id}/certificates/{id}")
    void putEmployeeSert(@Query("session_key") String sessionKey, @Path("employee_id") int employeeId,
                         @Path("id") int certId, @PartMap Map<String, String> params,
                         @Part("vaccination_certificate[file]") TypedFile document, Callback<VaccinationCert> callback);

    /**
     * A POST to the certificate's verify route that sends no fields. The answer is untyped.
     */
    @POST("/master/certificates/{id}/verify")
    void verifyMasterSert(@Query("session_key") String sessionKey, @Path("id") int certId, Callback<Object> callback);

    /**
     * The employee form of verify, with both ids in the path.
     */
    @POST("/master/employees/{employee_id}/certificates/{id}/verify")
    void verifyEmployeeSert(@Query("session_key") String sessionKey, @Path("employee_id") int employeeId,
                            @Path("id") int certId, Callback<Object> callback);

    /**
     * Deletes the master's own certificate by id.
     */
    @DELETE("/master/certificates/{id}")
    void deleteMasterSert(@Query("session_key") String sessionKey, @Path("id") int certId, Callback<Object> callback);

    /**
     * Deletes an employee's certificate; both path ids are required.
     */
    @DELETE("/master/employees/{employee_id}/certificates/{id}")
    void deleteEmployeeSert(@Query("session_key") String sessionKey, @Path("employee_id") int employeeId,
                            @Path("id") int certId, Callback<Object> callback);

    // ---- photos

    @Multipart
    @POST("/master/gallery")
    void postMasterGallery(@PartMap Map<String, String> params, @Part("image") TypedFile image, Callback<Photo> callback);

    /**
     * The params entries become query parameters, and the reply is parsed into an ArrayList of
     * Photo.
     */
    @GET("/masters/{id}/gallery")
    void getMasterGallery(@Path("id") int masterId, @QueryMap Map<String, String> params, Callback<ArrayList<Photo>> callback);

    /**
     * Unlike most deletes here, this one has no separate session_key argument, so the key has to
     * come in the query map.
     */
    @DELETE("/master/gallery/{id}")
    void deleteMasterGallery(@Path("id") int imageId, @QueryMap Map<String, String> params, Callback<Object> callback);

    /**
     * A general image upload: the file is the image part, params become text parts, and the stored
     * Photo is returned.
     */
    @Multipart
    @POST("/images")
    void postImage(@PartMap Map<String, String> params, @Part("image") TypedFile image, Callback<Photo> callback);

    /**
     * Observable twin of postImage. Each subscription uploads the file again.
     */
    @Multipart
    @POST("/images")
    Observable<Photo> postImage(@PartMap Map<String, String> params, @Part("image") TypedFile image);

    // ---- schedule

    @GET("/master/work_slots")
    void getWorkSlots(@Query("session_key") String sessionKey, Callback<WorkSlots> callback);

    /**
     * The employee's work slots, chosen by the id in the path.
     */
    @GET("/master/employees/{id}/work_slots")
    void getWorkSlotsEmployee(@Path("id") int masterId, @Query("session_key") String sessionKey, Callback<WorkSlots> callback);

    /**
     * The JsonObject is sent unchanged as the JSON body, and the saved WorkSlots come back.
     */
    @POST("/master/work_slots")
    void postWorkSlots(@Query("session_key") String sessionKey, @Body JsonObject body, Callback<WorkSlots> callback);

    /**
     * The employee form of postWorkSlots, with the same JSON body.
     */
    @POST("/master/employees/{id}/work_slots")
    void postWorkSlotsEmployee(@Path("id") int masterId, @Query("session_key") String sessionKey, @Body JsonObject body,
                               Callback<WorkSlots> callback);

    /**
     * The reply is parsed into FixedSlots.
     */
    @GET("/master/fixed_slots")
    void getFixedSlots(@Query("session_key") String sessionKey, Callback<FixedSlots> callback);

    /**
     * The employee form, chosen by the id in the path.
     */
    @GET("/master/employees/{id}/fixed_slots")
    void getFixedSlotsEmployee(@Path("id") int masterId, @Query("session_key") String sessionKey, Callback<FixedSlots> callback);

    /**
     * A PUT of the JSON body. It answers with the resulting FixedSlots.
     */
    @PUT("/master/fixed_slots")
    void putFixedSlots(@Query("session_key") String sessionKey, @Body JsonObject body, Callback<FixedSlots> callback);

    /**
     * The employee form of putFixedSlots.
     */
    @PUT("/master/employees/{id}/fixed_slots")
    void putFixedSlotsEmployee(@Path("id") int masterId, @Query("session_key") String sessionKey, @Body JsonObject body,
                               Callback<FixedSlots> callback);

    /**
     * from and to are sent exactly as given, so callers must format dates the way the server
     * expects. A JSON array reply becomes an ArrayList of ScheduleSlots.
     */
    @GET("/master/schedule")
    void getSchedule(@Query("session_key") String sessionKey, @Query("from") String from, @Query("to") String to,
                     Callback<ArrayList<ScheduleSlots>> callback);

    /**
     * In this employee form the session key comes before the path id, unlike in the work slot
     * methods.
     */
    @GET("/master/employees/{id}/schedule")
    void getScheduleEmployee(@Query("session_key") String sessionKey, @Path("id") int masterId, @Query("from") String from,
                             @Query("to") String to, Callback<ArrayList<ScheduleSlots>> callback);

    /**
     * Sends the JSON body, and the answer is untyped.
     */
    @POST("/master/schedule")
    void postSchedule(@Query("session_key") String sessionKey, @Body JsonObject body, Callback<Object> callback);

    /**
     * The employee form of postSchedule.
     */
    @POST("/master/employees/{id}/schedule")
    void postScheduleEmployee(@Query("session_key") String sessionKey, @Path("id") int masterId, @Body JsonObject body,
                              Callback<Object> callback);

    /**
     * Each element of dates becomes its own dates[] parameter, so ["a","b"] gives
     * dates[]=a&dates[]=b. An empty list sends none.
     */
    @DELETE("/master/schedule")
    void deleteSchedule(@Query("session_key") String sessionKey, @Query("dates[]") List<String> dates, Callback<String> callback);

    /**
     * The employee form, with the same repeated dates[] parameters.
     */
    @DELETE("/master/employees/{id}/schedule")
    void deleteScheduleEmployee(@Query("session_key") String sessionKey, @Path("id") int masterId,
                                @Query("dates[]") List<String> dates, Callback<String> callback);

    /**
     * Here from and to come before the session key, a different order from getSchedule. The reply
     * is parsed as Dayoffs.
     */
    @GET("/master/holidays")
    void getHolidays(@Query("from") String from, @Query("to") String to, @Query("session_key") String sessionKey,
                     Callback<Dayoffs> callback);

    /**
     * The employee form of getHolidays.
     */
    @GET("/master/employees/{id}/holidays")
    void getHolidaysEmployee(@Path("id") int masterId, @Query("from") String from, @Query("to") String to,
                             @Query("session_key") String sessionKey, Callback<Dayoffs> callback);

    /**
     * The date is a path segment, URL-encoded into the route. The reply is read as a String.
     */
    @POST("/master/holidays/{date}")
    void createHoliday(@Path("date") String date, @Query("session_key") String sessionKey, Callback<String> callback);

    /**
     * The employee form, with two path values.
     */
    @POST("/master/employees/{id}/holidays/{date}")
    void createHolidayEmployee(@Path("id") int masterId, @Path("date") String date, @Query("session_key") String sessionKey,
                               Callback<String> callback);

    /**
     * Deletes the day off for the given date segment.
     */
    @DELETE("/master/holidays/{date}")
    void deleteHoliday(@Path("date") String date, @Query("session_key") String sessionKey, Callback<String> callback);

    /**
     * The employee form of deleteHoliday.
     */
    @DELETE("/master/employees/{id}/holidays/{date}")
    void deleteHolidayEmployee(@Path("id") int masterId, @Path("date") String date, @Query("session_key") String sessionKey,
                               Callback<String> callback);

    // ---- free slots

    @GET("/free_slots/by_duration")
    void getFreeSlotsCustomerByDuration(@Query("master_id") int masterId, @Query("exclude_event_ids[]") List<Integer> excludeEventIds,
                                        @Query("date") String date, @Query("duration") float duration,
                                        @Query("session_key") String sessionKey,
                                        @Query("service_ids[]") List<Integer> serviceIds,
                                        Callback<ArrayList<Integer>> callback);

    /**
     * In this callback form the service ids come before the excluded event ids.
     */
    @GET("/free_slots/for_period")
    void getFreeSlotsCustomerByDurationForPeriod(@Query("customer_id") int customerId, @Query("from") String from,
                                                 @Query("to") String to, @Query("duration") float duration,
                                                 @Query("session_key") String sessionKey,
                                                 @Query("service_ids[]") List<Integer> serviceIds,
                                                 @Query("exclude_event_ids[]") List<Integer> excludeEventIds,
                                                 Callback<Map<Date, ArrayList<Integer>>> callback);

    /**
     * The Observable form of the same route takes the excluded event ids before the service ids,
     * the reverse of the callback form, so positional arguments must follow each signature. A
     * duration of 1.5f is sent as duration=1.5.
     */
    @GET("/free_slots/for_period")
    Observable<Map<Date, ArrayList<Integer>>> getFreeSlotsCustomerByDurationForPeriod(
            @Query("customer_id") int customerId, @Query("from") String from, @Query("to") String to,
            @Query("duration") float duration, @Query("session_key") String sessionKey,
            @Query("exclude_event_ids[]") List<Integer> excludeEventIds, @Query("service_ids[]") List<Integer> serviceIds);

    /**
     * The map keys, which are JSON object keys, must parse as Date with the converter's Gson.
     */
    @GET("/masters/{id}/free_slots/for_period")
    void getFreeSlotsCustomerMasterByDurationForPeriod(@Path("id") int masterId, @Query("from") String from,
                                                       @Query("to") String to, @Query("duration") float duration,
                                                       @Query("session_key") String sessionKey,
                                                       @Query("service_ids[]") List<Integer> serviceIds,
                                                       @Query("exclude_event_ids[]") List<Integer> excludeEventIds,
                                                       Callback<Map<Date, ArrayList<Integer>>> callback);

    /**
     * The employee form. The id in the path picks the employee whose slots are searched.
     */
    @GET("/master/employees/{id}/free_slots/for_period")
    void getFreeSlotsCustomerEmployeeByDurationForPeriod(@Path("id") int employeeId, @Query("from") String from,
                                                         @Query("to") String to, @Query("duration") float duration,
                                                         @Query("session_key") String sessionKey,
                                                         @Query("service_ids[]") List<Integer> serviceIds,
                                                         @Query("exclude_event_ids[]") List<Integer> excludeEventIds,
                                                         Callback<Map<Date, ArrayList<Integer>>> callback);

    /**
     * The params entries and both repeated id lists are merged into one query string.
     */
    @GET("/masters/{id}/free_slots")
    Observable<Map<Date, ArrayList<Integer>>> getMasterFreeSlotsForPeriodCustomer(
            @Path("id") int masterId, @QueryMap Map<String, String> params,
            @Query("service_kind_ids[]") List<Integer> serviceKindIds, @Query("service_ids[]") List<Integer> serviceIds);

    /**
     * Every filter, the session key included, comes through the single query map.
     */
    @GET("/master/public_slots")
    void getPublicSlotsMasterByDurationForPeriod(@QueryMap Map<String, String> params,
                                                 Callback<Map<Date, ArrayList<Integer>>> callback);

    /**
     * The employee form of the public slots call.
     */
    @GET("/master/employees/{id}/public_slots")
    void getPublicSlotsEmployeeByDurationForPeriod(@Path("id") int masterId, @QueryMap Map<String, String> params,
                                                   Callback<Map<Date, ArrayList<Integer>>> callback);

    /**
     * Declared as HashMap rather than Map; the owner id travels as a query parameter next to the
     * service id in the path.
     */
    @GET("/services/{id}/discount_slots")
    Observable<HashMap<Date, ArrayList<Integer>>> getDiscountSlots(@Path("id") int serviceId, @Query("owner_id") int ownerId,
                                                                   @Query("from") String from, @Query("to") String to,
                                                                   @Query("session_key") String sessionKey);

    // ---- events (sessions)

    @GET("/events")
    void getEventsMasterPagination(@QueryMap Map<String, String> params, Callback<EventsResult> callback);

    /**
     * Each master id becomes its own master_ids[] parameter, merged with the params entries.
     */
    @GET("/events/employees")
    void getEventsEmployeePagination(@Query("master_ids[]") List<Integer> masterIds, @QueryMap Map<String, String> params,
                                     Callback<EventsResult> callback);

    /**
     * Paging and filters both come from the params map, one request per subscription.
     */
    @GET("/customer/events")
    Observable<EventsResult> getEventsCustomerWithPagination(@QueryMap Map<String, String> params);

    /**
     * Callback form of GET /events/{id}.
     */
    @GET("/events/{id}")
    void getEventCustomer(@Path("id") int eventId, @Query("session_key") String sessionKey, Callback<Event> callback);

    /**
     * Observable form of the same route.
     */
    @GET("/events/{id}")
    Observable<Event> getEventCustomer(@Path("id") int eventId, @Query("session_key") String sessionKey);

    /**
     * Returns the Event directly, so the call blocks its thread until the answer arrives and
     * throws a RetrofitError on failure. On Android it must not run on the main thread.
     */
    @GET("/events/{id}")
    Event getEventMaster(@Path("id") int eventId, @Query("session_key") String sessionKey);

    /**
     * Sends the JsonObject as the JSON body and returns the created Event.
     */
    @POST("/events")
    void postEventCustomer(@Query("session_key") String sessionKey, @Body JsonObject body, Callback<Event> callback);

    /**
     * Observable form of event creation. Each subscription posts again.
     */
    @POST("/events")
    Observable<Event> postEventCustomer(@Query("session_key") String sessionKey, @Body JsonObject body);

    /**
     * The event id goes in the path and the JSON body holds the changes.
     */
    @PUT("/events/{id}")
    void putEventCustomer(@Path("id") int eventId, @Query("session_key") String sessionKey, @Body JsonObject body,
                          Callback<Event> callback);

    /**
     * Observable form of the event update.
     */
    @PUT("/events/{id}")
    Observable<Event> putEventCustomer(@Path("id") int eventId, @Query("session_key") String sessionKey, @Body JsonObject body);

    /**
     * Sends the same kind of JSON body as creation, to the validate route. The reply is untyped.
     */
    @POST("/events/validate")
    void validateEvent(@Query("session_key") String sessionKey, @Body JsonObject body, Callback<JsonElement> callback);

    /**
     * A JSON body on a separate non_working route. It answers with an Event.
     */
    @POST("/events/non_working")
    void postEventNonWorkingMaster(@Query("session_key") String sessionKey, @Body JsonObject body, Callback<Event> callback);

    /**
     * The accept action has no fields; the event id and the session key are all it sends.
     */
    @POST("/events/{id}/accept")
    void postAcceptEventCustomer(@Path("id") int eventId, @Query("session_key") String sessionKey, Callback<Event> callback);

    /**
     * Observable form of accept.
     */
    @POST("/events/{id}/accept")
    Observable<Event> postAcceptEventCustomer(@Path("id") int eventId, @Query("session_key") String sessionKey);

    /**
     * The customer form of reject sends no reason.
     */
    @POST("/events/{id}/reject")
    void postRejectEventCustomer(@Path("id") int eventId, @Query("session_key") String sessionKey, Callback<Event> callback);

    /**
     * Observable form of the customer reject.
     */
    @POST("/events/{id}/reject")
    Observable<Event> postRejectEventCustomer(@Path("id") int eventId, @Query("session_key") String sessionKey);

    /**
     * The master form is form-encoded and carries the reason as a field.
     */
    @FormUrlEncoded
    @POST("/events/{id}/reject")
    void postRejectEventMaster(@Path("id") int eventId, @Field("reason") String reason,
                               @Query("session_key") String sessionKey, Callback<Event> callback);

    /**
     * A bodiless POST to the cancel_busy route of the event.
     */
    @POST("/events/{id}/cancel_busy")
    void postCancelBusyEventMaster(@Path("id") int eventId, @Query("session_key") String sessionKey, Callback<Event> callback);

    /**
     * The callback form sends no comment.
     */
    @POST("/events/{id}/cancel")
    void postCancelEventCustomer(@Path("id") int eventId, @Query("session_key") String sessionKey, Callback<Event> callback);

    /**
     * The Observable form adds a comment query parameter, which the callback form lacks.
     */
    @POST("/events/{id}/cancel")
    Observable<Event> postCancelEventCustomer(@Path("id") int eventId, @Query("comment") String comment,
                                              @Query("session_key") String sessionKey);

    /**
     * Callback form of the done action.
     */
    @POST("/events/{id}/done")
    void postDoEventCustomer(@Path("id") int eventId, @Query("session_key") String sessionKey, Callback<Event> callback);

    /**
     * Observable form of done.
     */
    @POST("/events/{id}/done")
    Observable<Event> postDoEventCustomer(@Path("id") int eventId, @Query("session_key") String sessionKey);

    /**
     * Sends only the event id and the session key to the dispute route.
     */
    @POST("/events/{id}/dispute")
    Observable<Event> postEventDisputeCustomer(@Path("id") int eventId, @Query("session_key") String sessionKey);

    /**
     * The session key comes before the path id here, unlike the other event actions.
     */
    @POST("/events/{id}/confirm")
    void postEventConfirmCustomer(@Query("session_key") String sessionKey, @Path("id") int eventId, Callback<Event> callback);

    /**
     * The JSON body describes the booking, and the computed price comes back untyped.
     */
    @POST("/events/calculate_price")
    Observable<JsonElement> postEventCalculatePrice(@Query("session_key") String sessionKey, @Body JsonObject body);

    /**
     * Callback form of the price calculation for the master side.
     */
    @POST("/events/calculate_price")
    void postEventCalculatePriceMaster(@Query("session_key") String sessionKey, @Body JsonObject body,
                                       Callback<JsonElement> callback);

    /**
     * The reply is parsed into PaymentAmount.
     */
    @GET("/events/{id}/payments")
    void getEventPayments(@Query("session_key") String sessionKey, @Path("id") int eventId, Callback<PaymentAmount> callback);

    /**
     * Reads the customer's payment for the event as a raw JsonElement.
     */
    @GET("/customer/events/{id}/payment")
    Observable<JsonElement> getCustomerEventPayment(@Query("session_key") String sessionKey, @Path("id") int eventId);

    /**
     * amount is a nullable Integer; a null value leaves the amount parameter out of the query.
     */
    @GET("/events/{id}/prepayment_link")
    Observable<JsonElement> getPrepaymentLink(@Query("session_key") String sessionKey, @Path("id") int eventId,
                                              @Query("amount") Integer amount);

    /**
     * Here the amount is a String query parameter, and the reply is one
     * PrepaymentSettings.PaymentSetting.
     */
    @GET("/masters/{id}/prepayment")
    Observable<PrepaymentSettings.PaymentSetting> getPrepaymentForMaster(@Query("session_key") String sessionKey,
                                                                        @Path("id") int masterId,
                                                                        @Query("amount") String amount);

    /**
     * The customer-side form of the prepayment query, with a callback.
     */
    @GET("/customer/masters/{id}/prepayment")
    void getPrepaymentForCustomer(@Query("session_key") String sessionKey, @Path("id") int masterId,
                                  @Query("amount") String amount, Callback<PrepaymentSettings.PaymentSetting> callback);

    /**
     * The contact id fills the path, and a JSON array reply becomes an ArrayList of Event.
     */
    @GET("/contacts/{id}/events")
    void getMasterEventsByCustomer(@Path("id") int contactId, @Query("session_key") String sessionKey,
                                   Callback<ArrayList<Event>> callback);

    /**
     * The answer is untyped, so callers read whatever value it holds from the JsonElement.
     */
    @GET("/masters/{id}/has_events")
    Observable<JsonElement> haveAnyEventWithMaster(@Path("id") int masterId, @Query("session_key") String sessionKey);

    /**
     * Same untyped JsonElement reply, for the contact's bonus route.
     */
    @GET("/contacts/{id}/can_use_bonuses")
    Observable<JsonElement> canUseBonusesWithContact(@Path("id") int contactId, @Query("session_key") String sessionKey);

    /**
     * Calls the contact's phone route and returns a JsonElement, despite the review-related method
     * name.
     */
    @GET("/contacts/{id}/phone")
    void getReviewToCustomer(@Path("id") int contactId, @Query("session_key") String sessionKey,
                             Callback<JsonElement> callback);

    /**
     * Every params entry is a query parameter, and the code comes back untyped.
     */
    @GET("/promocodes/code")
    Observable<JsonElement> getCode(@QueryMap Map<String, String> params);

    // ---- reviews

    @GET("/masters/{id}/reviews")
    void getMasterReviews(@Path("id") int masterId, @Query("page") int page, @Query("paginate") boolean paginate,
                          @Query("session_key") String sessionKey, Callback<ReviewPaginationResult> callback);

    /**
     * Sends no session key and no page, and parses the whole reply as an ArrayList of Review.
     */
    @GET("/masters/{id}/reviews")
    Observable<ArrayList<Review>> getReviews(@Path("id") int masterId);

    /**
     * Observable form of the event's reviews.
     */
    @GET("/events/{id}/reviews")
    Observable<List<Review>> getEventReviewsCustomer(@Path("id") int eventId, @Query("session_key") String sessionKey);

    /**
     * Callback form of the same route.
     */
    @GET("/events/{id}/reviews")
    void getEventReviewsCustomer(@Path("id") int eventId, @Query("session_key") String sessionKey,
                                 Callback<List<Review>> callback);

    /**
     * Gson serializes the Review object as the JSON body.
     */
    @POST("/reviews")
    void postReviewCustomer(@Body Review review, @Query("session_key") String sessionKey, Callback<Review> callback);

    /**
     * The text goes in the JSON body while the rating travels as a query parameter.
     */
    @POST("/events/{id}/reviews")
    Observable<Review> postReviewCustomer(@Path("id") int eventId, @Body JsonObject body, @Query("rating") int rating,
                                          @Query("session_key") String sessionKey);

    /**
     * Reviews attached to a customer profile, selected by the path id.
     */
    @GET("/customers/{id}/reviews")
    void getCustomerReviews(@Path("id") int profileId, @Query("session_key") String sessionKey,
                            Callback<List<Review>> callback);

    /**
     * The Review is serialized to JSON, and the profile id fills the path.
     */
    @POST("/customers/{id}/reviews")
    void postCustomerReview(@Path("id") int profileId, @Body Review review, @Query("session_key") String sessionKey,
                            Callback<Review> callback);

    /**
     * Both the profile id and the review id are path segments.
     */
    @PUT("/customers/{id}/reviews/{review_id}")
    void putCustomerReview(@Path("id") int profileId, @Path("review_id") int reviewId, @Body Review review,
                           @Query("session_key") String sessionKey, Callback<Review> callback);

    /**
     * This form sends the body text and the rating as form fields.
     */
    @FormUrlEncoded
    @PUT("/reviews/{id}")
    void putReviewCustomer(@Path("id") int reviewId, @Field("body") String body, @Field("rating") int rating,
                           @Query("session_key") String sessionKey, Callback<Review> callback);

    /**
     * Uses the same route as the form-encoded version but sends a JSON body with the rating in the
     * query, so the server receives it differently.
     */
    @PUT("/reviews/{id}")
    Observable<Review> putReviewCustomer(@Path("id") int reviewId, @Body JsonObject body, @Query("rating") int rating,
                                         @Query("session_key") String sessionKey);

    // ---- clients (contacts)

    @GET("/contacts")
    void getContactsCustomer(@QueryMap Map<String, String> params, Callback<ContactsResult> callback);

    /**
     * Observable form of the contact list, filtered and paged by params.
     */
    @GET("/contacts")
    Observable<ContactsResult> getContactsCustomer(@QueryMap Map<String, String> params);

    /**
     * Fetches one contact by its path id.
     */
    @GET("/contacts/{id}")
    void getContactCustomer(@Path("id") int contactId, @Query("session_key") String sessionKey, Callback<Contact> callback);

    /**
     * A multipart update: params become text parts and the avatar is the contact[avatar] part.
     */
    @Multipart
    @PUT("/contacts/{id}")
    void putContact(@Path("id") int contactId, @PartMap Map<String, String> params, @Part("contact[avatar]") TypedFile avatar,
                    Callback<Contact> callback);

    /**
     * The JSON variant, on its own /json route, with query entries from params.
     */
    @PUT("/contacts/{id}/json")
    void putContact(@Path("id") int contactId, @QueryMap Map<String, String> params, @Body JsonObject body,
                    Callback<Contact> callback);

    /**
     * The id is a String here, and the flags go as form fields to a separate /flags route.
     */
    @FormUrlEncoded
    @PUT("/contacts/{id}/flags")
    Observable<Contact> putContact(@Path("id") String contactId, @FieldMap Map<String, String> params);

    /**
     * The JsonObject lists several contacts, and the reply is one Contact for each one created.
     */
    @POST("/contacts/mass")
    void postMultipleCustomerContacts(@Query("session_key") String sessionKey, @Body JsonObject body,
                                      Callback<List<Contact>> callback);

    /**
     * Observable form of the mass add.
     */
    @POST("/contacts/mass")
    Observable<List<Contact>> addCustomerContactsMass(@Query("session_key") String sessionKey, @Body JsonObject body);

    /**
     * The /list route returns a plain list, whereas the paginated call below returns a
     * ContactsResult.
     */
    @GET("/contacts/passive/list")
    void getPassiveContactsMaster(@QueryMap Map<String, String> params, Callback<List<Contact>> callback);

    /**
     * The paginated form, with paging set through params.
     */
    @GET("/contacts/passive")
    void getPassiveContactsMasterWithPagination(@QueryMap Map<String, String> params, Callback<ContactsResult> callback);

    /**
     * Blocked contacts as a plain list.
     */
    @GET("/contacts/blocked/list")
    void getBlockedContactsMaster(@QueryMap Map<String, String> params, Callback<List<Contact>> callback);

    /**
     * Marketplace contacts as a plain list.
     */
    @GET("/contacts/marketplace/list")
    void getFromMPContactsMaster(@QueryMap Map<String, String> params, Callback<List<Contact>> callback);

    /**
     * The paginated form of the marketplace contacts.
     */
    @GET("/contacts/marketplace")
    void getFromMPContactsMasterWithPagination(@QueryMap Map<String, String> params, Callback<ContactsResult> callback);

    /**
     * Form fields pick the master to add, and the created Contact is emitted.
     */
    @FormUrlEncoded
    @POST("/contacts/master")
    Observable<Contact> postMasterById(@FieldMap Map<String, String> params);

    /**
     * Adds a master by code; the code and the session key travel in params.
     */
    @FormUrlEncoded
    @POST("/contacts/master_by_code")
    void postMasterByCode(@FieldMap Map<String, String> params, Callback<Contact> callback);

    /**
     * A blocking call that returns the list directly and throws a RetrofitError on failure, so it
     * must run off the main thread.
     */
    @GET("/contact_groups")
    List<CustomerGroup> getCustomerGroups(@Query("session_key") String sessionKey);

    /**
     * A form POST of the new group's fields.
     */
    @FormUrlEncoded
    @POST("/contact_groups")
    void postContactGroup(@FieldMap Map<String, String> params, Callback<CustomerGroup> callback);

    /**
     * The group id goes in the path and the changed fields as form fields.
     */
    @FormUrlEncoded
    @PUT("/contact_groups/{id}")
    void putContactGroup(@Path("id") int groupId, @FieldMap Map<String, String> params, Callback<CustomerGroup> callback);

    /**
     * The JSON body holds the group's contacts, and the updated group is returned.
     */
    @PUT("/contact_groups/{id}/contacts")
    void updateGroupContacts(@Path("id") int groupId, @Query("session_key") String sessionKey, @Body JsonObject body,
                             Callback<CustomerGroup> callback);

    /**
     * Deletes a group by its id.
     */
    @DELETE("/contact_groups/{id}")
    void deleteContactGroup(@Path("id") int groupId, @Query("session_key") String sessionKey, Callback<Object> callback);

    /**
     * The master ids become repeated master_ids[] parameters beside the params entries.
     */
    @GET("/reports/incomes")
    void getIncomesReport(@QueryMap Map<String, String> params, @Query("master_ids[]") List<Integer> masterIds,
                          Callback<ru.dalvetix.api.results.ReportIncomesResult> callback);

    /**
     * Only the params map shapes this query.
     */
    @GET("/reports/profit")
    void getProfitReport(@QueryMap Map<String, String> params, Callback<ru.dalvetix.api.results.ReportProfitResult> callback);

    /**
     * The reply is untyped, so callers parse its structure themselves.
     */
    @GET("/reports/services")
    void getServicesReport(@QueryMap Map<String, String> params, @Query("master_ids[]") List<Integer> masterIds,
                           Callback<JsonElement> callback);

    /**
     * The JSON object is parsed into a map from each key to one GeneralReportItem.
     */
    @GET("/reports/general")
    void getGeneralReport(@QueryMap Map<String, String> params, Callback<Map<String, ru.dalvetix.model.GeneralReportItem>> callback);

    /**
     * Takes only the session key and returns a ClientsReport.
     */
    @GET("/reports/clients")
    void getClientsReport(@Query("session_key") String sessionKey, Callback<ru.dalvetix.model.ClientsReport> callback);

    /**
     * Three lists each add repeated parameters, for example types ["a","b"] gives
     * types[]=a&types[]=b.
     */
    @GET("/reports/visits")
    void getVisitsReport(@QueryMap Map<String, String> params, @Query("master_ids[]") List<Integer> masterIds,
                         @Query("group_ids[]") List<Integer> groupIds, @Query("types[]") List<String> types,
                         Callback<VisitReport> callback);

    // ---- services

    @FormUrlEncoded
    @POST("/services/{id}/delete")
    void deleteServices(@Path("id") int serviceId, @FieldMap Map<String, String> params, Callback<Object> callback);

    /**
     * Each of these three filters reads a list of Service with params as query entries.
     */
    @GET("/services/no_standard")
    Observable<List<Service>> getServicesNoStandard(@QueryMap Map<String, String> params);

    /**
     * Same shape as the call above, for the no_master_kind route.
     */
    @GET("/services/no_master_kind")
    Observable<List<Service>> getServicesNoMasterKind(@QueryMap Map<String, String> params);

    /**
     * Same shape again, for the no_description route.
     */
    @GET("/services/no_description")
    Observable<List<Service>> getServicesNoDescription(@QueryMap Map<String, String> params);

    /**
     * The params entries are query parameters and the JsonObject is the body.
     */
    @POST("/services")
    void postService(@QueryMap Map<String, String> params, @Body JsonObject body, Callback<Service> callback);

    /**
     * A typed ServiceRequestBody is serialized as the JSON body.
     */
    @PUT("/services/{id}")
    void putService(@Path("id") int serviceId, @QueryMap Map<String, String> params, @Body ServiceRequestBody body,
                    Callback<Service> callback);

    // ---- discounts

    @GET("/discounts")
    void getDiscounts(@Query("session_key") String sessionKey, Callback<ArrayList<Discount>> callback);

    /**
     * The photo is the discount[photo] part and the description its own part. Each JsonElement
     * value of fields is written by the Gson converter as a further part.
     */
    @Multipart
    @POST("/discounts")
    void postDiscountWithPhoto(@Query("session_key") String sessionKey, @Part("discount[photo]") TypedFile photo,
                               @Part("discount[description]") String description, @PartMap Map<String, JsonElement> fields,
                               Callback<JsonElement> callback);

    /**
     * The same parts as creation, with the discount id in the path.
     */
    @Multipart
    @PUT("/discounts/{id}")
    void putDiscountWithPhoto(@Query("session_key") String sessionKey, @Path("id") int discountId,
                              @Part("discount[photo]") TypedFile photo, @Part("discount[description]") String description,
                              @PartMap Map<String, JsonElement> fields, Callback<JsonElement> callback);

    /**
     * The deleted discount is parsed back from the reply.
     */
    @DELETE("/discounts/{id}")
    void deleteDiscount(@Path("id") int discountId, @Query("session_key") String sessionKey, Callback<Discount> callback);

    /**
     * All four query maps are merged into one query string, so a key present in two maps is sent
     * twice.
     */
    @GET("/marketplace/discounts")
    Observable<ArrayList<CatalogDiscount>> getMarketplaceDiscounts(@QueryMap Map<String, String> params,
                                                                  @QueryMap Map<String, String> dates,
                                                                  @QueryMap Map<String, String> place,
                                                                  @QueryMap Map<String, String> geo);

    /**
     * Likewise merges four maps into one query for the paged master list.
     */
    @GET("/marketplace/masters")
    Observable<MarketplaceListResult> getMarketplaceMastersWithAdvertising(@QueryMap Map<String, String> params,
                                                                          @QueryMap Map<String, String> page,
                                                                          @QueryMap Map<String, String> location,
                                                                          @QueryMap Map<String, String> filter);

    /**
     * Each list adds repeated parameters next to the params entries.
     */
    @GET("/marketplace/masters/pins")
    Observable<ArrayList<MapMaster>> getMarketplaceMastersMapPins(@QueryMap Map<String, String> params,
                                                                 @Query("providing_types[]") List<String> providingTypes,
                                                                 @Query("slots[]") List<String> slots,
                                                                 @Query("days[]") List<String> days);

    /**
     * The nickname fills the path, and the reply is parsed as an ArrayList of MarketMaster.
     */
    @GET("/marketplace/masters/{nickname}")
    Observable<ArrayList<MarketMaster>> getMarketplaceMaster(@Path("nickname") String nickname,
                                                            @QueryMap Map<String, String> params,
                                                            @Query("providing_types[]") List<String> providingTypes,
                                                            @Query("slots[]") List<String> slots,
                                                            @Query("days[]") List<String> days);

    // ---- notifications

    @GET("/customer/notifications")
    void getNotificationsCustomer(@Query("page") int page, @Query("session_key") String sessionKey,
                                  Callback<NotificationsResult> callback);

    /**
     * Callback form of the master notifications.
     */
    @GET("/notifications")
    void getNotificationsMaster(@Query("page") int page, @Query("session_key") String sessionKey,
                                Callback<NotificationsResult> callback);

    /**
     * A blocking overload of the same route; it returns the page directly and throws a
     * RetrofitError on failure.
     */
    @GET("/notifications")
    NotificationsResult getNotificationsMaster(@Query("page") int page, @Query("session_key") String sessionKey);

    /**
     * Each entry of kinds becomes its own kinds[] parameter on the same route.
     */
    @GET("/notifications")
    void getNotificationsMasterFiltered(@Query("page") int page, @Query("session_key") String sessionKey,
                                        @Query("kinds[]") List<String> kinds, Callback<NotificationsResult> callback);

    /**
     * Marks one notification read. The reply is read as a String.
     */
    @POST("/notifications/{id}/read")
    void postNotificationReadCustomer(@Path("id") int notificationId, @Query("session_key") String sessionKey,
                                      Callback<String> callback);

    /**
     * Sends only the session key to the read_all route.
     */
    @POST("/notifications/read_all")
    void readAllNotifications(@Query("session_key") String sessionKey, Callback<String> callback);

    // ---- marketing

    @GET("/marketing/templates")
    void getMarketingTemplates(@QueryMap Map<String, String> params, @Query("event_types[]") List<String> eventTypes,
                               Callback<MarketingTemplatePagination> callback);

    /**
     * Every entry of params is a query parameter.
     */
    @GET("/marketing/templates/default")
    void getMarketingDefaultTemplates(@QueryMap Map<String, String> params, Callback<MarketingTemplates> callback);

    /**
     * Gson serializes the TemplateSet as the JSON body.
     */
    @POST("/marketing/templates")
    void postMarketingTemplate(@Body MarketingTemplates.TemplateSet templateSet, @Query("session_key") String sessionKey,
                               Callback<MarketingTemplates.TemplateSet> callback);

    /**
     * The id is a String path segment.
     */
    @PUT("/marketing/templates/{id}")
    void putMarketingTemplate(@Path("id") String id, @Body MarketingTemplates.TemplateSet templateSet,
                              @Query("session_key") String sessionKey, Callback<MarketingTemplates.TemplateSet> callback);

    /**
     * The event types repeat as event_types[] next to start_date and the params entries.
     */
    @GET("/marketing/date_events")
    void getMarketingEvents(@QueryMap Map<String, String> params, @Query("event_types[]") List<String> eventTypes,
                            @Query("start_date") String startDate, Callback<DateEvents> callback);

    /**
     * The DateEvent is serialized as the JSON body.
     */
    @POST("/marketing/date_events")
    void postDateEvent(@Body DateEvent event, @Query("session_key") String sessionKey, Callback<DateEvent> callback);

    /**
     * The String id fills the path.
     */
    @PUT("/marketing/date_events/{id}")
    void putDateEvent(@Path("id") String id, @Body DateEvent event, @Query("session_key") String sessionKey,
                      Callback<DateEvent> callback);

    /**
     * The reply is read as a String.
     */
    @DELETE("/marketing/date_events/{id}")
    void deleteDateEvent(@Path("id") String id, @Query("session_key") String sessionKey, Callback<String> callback);

    /**
     * Posts the JSON body, and the reply is parsed as a BravaZa.
     */
    @POST("/master/brava_za")
    void postBravaZa(@Query("session_key") String sessionKey, @Body JsonObject body, Callback<BravaZa> callback);

    /**
     * The id fills the path, and the JSON body holds the changes.
     */
    @PUT("/master/brava_za/{id}")
    void putBravaZa(@Path("id") int id, @Query("session_key") String sessionKey, @Body JsonObject body,
                    Callback<BravaZa> callback);

    /**
     * Returns every saved item as a list.
     */
    @GET("/master/brava_za")
    void getBravaZaList(@Query("session_key") String sessionKey, Callback<List<BravaZa>> callback);

    /**
     * The unpaged form returns an ArrayList.
     */
    @GET("/partner_offers")
    void getPartnerOffers(@QueryMap Map<String, String> params, Callback<ArrayList<PartnerOffer>> callback);

    /**
     * The paged form of the same route, parsed as PartnerOfferPagination.
     */
    @GET("/partner_offers")
    void getPartnerOffersPagination(@QueryMap Map<String, String> params, Callback<PartnerOfferPagination> callback);

    /**
     * The session key comes before the offer's path id.
     */
    @POST("/partner_offers/{id}/read")
    void postOfferIsRead(@Query("session_key") String sessionKey, @Path("id") int offerId, Callback<String> callback);

    /**
     * The promo code comes back untyped.
     */
    @POST("/partner_offers/{id}/promocode")
    void postOfferPromocode(@Query("session_key") String sessionKey, @Path("id") int offerId, Callback<JsonElement> callback);

    // ---- places

    @GET("/places")
    void getPlace(@QueryMap Map<String, String> params, Callback<List<Place>> callback);

    /**
     * Customer places are filtered by the params entries.
     */
    @GET("/customer/places")
    void getCustomerPlace(@QueryMap Map<String, String> params, Callback<List<Place>> callback);

    /**
     * Master places, likewise filtered by params.
     */
    @GET("/master/places")
    void getMasterPlace(@QueryMap Map<String, String> params, Callback<List<Place>> callback);

    /**
     * The place id fills the path. No session key is sent.
     */
    @GET("/places/{place_id}/metro_stations")
    Observable<List<Metro>> getMetroStations(@Path("place_id") int placeId);

    // ---- chat

    @GET("/conversations")
    void getConversationsCustomer(@Query("session_key") String sessionKey, @Query("page") int page,
                                  Callback<ConversationPagination> callback);

    /**
     * The conversation id is a String path segment.
     */
    @GET("/conversations/{id}")
    void getConversationCustomer(@Query("session_key") String sessionKey, @Path("id") String conversationId,
                                 Callback<Conversation> callback);

    /**
     * A blocking overload that returns the Conversation directly and throws a RetrofitError on
     * failure.
     */
    @GET("/conversations/{id}")
    Conversation getConversationCustomer(@Query("session_key") String sessionKey, @Path("id") String conversationId);

    /**
     * Opens the conversation with a user, picked by the String id in the path.
     */
    @GET("/conversations/with/{user_id}")
    void getChatWithUserCustomer(@Query("session_key") String sessionKey, @Path("user_id") String userId,
                                 Callback<Conversation> callback);

    /**
     * from and to bound the messages and are sent as given.
     */
    @GET("/conversations/{id}/messages")
    void getConversationMessagesCustomer(@Query("session_key") String sessionKey, @Path("id") String conversationId,
                                         @Query("from") String from, @Query("to") String to,
                                         Callback<List<ChatMessage>> callback);

    /**
     * The message id travels in the query.
     */
    @POST("/conversations/{id}/read")
    void markMessagesReadCustomer(@Query("session_key") String sessionKey, @Path("id") String conversationId,
                                  @Query("message_id") String messageId, Callback<Object> callback);

    /**
     * The text-only form sends the text as a form field.
     */
    @FormUrlEncoded
    @POST("/conversations/{id}/messages")
    void postMessageToConversationCustomer(@Query("session_key") String sessionKey, @Path("id") String conversationId,
                                           @Field("text") String text, Callback<ChatMessage> callback);

    /**
     * The multipart overload adds an attachment part; a null attachment leaves that part out.
     */
    @Multipart
    @POST("/conversations/{id}/messages")
    void postMessageToConversationCustomer(@Query("session_key") String sessionKey, @Path("id") String conversationId,
                                           @Part("text") String text, @Part("attachment") TypedFile attachment,
                                           Callback<ChatMessage> callback);

    /**
     * Addresses the recipient by user id rather than by conversation id.
     */
    @FormUrlEncoded
    @POST("/conversations/with/{user_id}/messages")
    void postMessageToRecipientCustomer(@Query("session_key") String sessionKey, @Path("user_id") String recipientId,
                                        @Field("text") String text, Callback<ChatMessage> callback);

    /**
     * The multipart form for a recipient, with an attachment.
     */
    @Multipart
    @POST("/conversations/with/{user_id}/messages")
    void postMessageToRecipientCustomer(@Query("session_key") String sessionKey, @Path("user_id") String recipientId,
                                        @Part("text") String text, @Part("attachment") TypedFile attachment,
                                        Callback<ChatMessage> callback);

    /**
     * The reply is read as a String.
     */
    @GET("/conversations/support")
    void getSupportChatContactCustomer(@Query("session_key") String sessionKey, Callback<String> callback);

    // ---- payments

    @GET("/customer/payments")
    void getPaymentsPaginationCustomer(@Query("session_key") String sessionKey, @Query("paginate") boolean paginate,
                                       @Query("page") int page, @Query("per_page") int perPage, @Query("from") String from,
                                       @Query("to") String to, Callback<PaymentPaginationResult> callback);

    /**
     * Observable twin of the paged payment list, with the same six query values.
     */
    @GET("/customer/payments")
    Observable<PaymentPaginationResult> getPaymentsPaginationCustomer(@Query("session_key") String sessionKey,
                                                                      @Query("paginate") boolean paginate,
                                                                      @Query("page") int page, @Query("per_page") int perPage,
                                                                      @Query("from") String from, @Query("to") String to);

    /**
     * Callback form of the saved payment methods.
     */
    @GET("/customer/payment_methods")
    void getPaymentMethodsCustomer(@Query("session_key") String sessionKey, Callback<List<PaymentMethod>> callback);

    /**
     * Observable form of the same route.
     */
    @GET("/customer/payment_methods")
    Observable<List<PaymentMethod>> getPaymentMethodsCustomer(@Query("session_key") String sessionKey);

    /**
     * The method id fills the path.
     */
    @DELETE("/customer/payment_methods/{id}")
    void deletePaymentMethodCustomer(@Query("session_key") String sessionKey, @Path("id") int methodId,
                                     Callback<Object> callback);

    /**
     * Asks the server for a card-linking PaymentLink; only the session key is sent.
     */
    @POST("/customer/payment_methods/link")
    void addCardLinkCustomer(@Query("session_key") String sessionKey, Callback<PaymentLink> callback);

    /**
     * amount is a query int, so 500 gives amount=500.
     */
    @GET("/accounts/{id}/withdraw_commission")
    void getWithdrawCommission(@Query("session_key") String sessionKey, @Path("id") int accountId,
                               @Query("amount") int amount, Callback<WithdrawCommission> callback);

    /**
     * Here amount is a form field.
     */
    @FormUrlEncoded
    @POST("/accounts/{id}/charge")
    void chargeAmountFromAccount(@Query("session_key") String sessionKey, @Path("id") int accountId,
                                 @Field("amount") int amount, Callback<JsonElement> callback);

    // ---- expenses

    @GET("/expense_categories")
    List<Category> getExpenseCategories(@Query("session_key") String sessionKey);

    /**
     * A blocking call; paging and the date range go as query parameters.
     */
    @GET("/expenses")
    List<Consume> getExpenses(@Query("session_key") String sessionKey, @Query("paginate") boolean paginate,
                              @Query("page") int page, @Query("per_page") int perPage, @Query("from") String from,
                              @Query("to") String to);

    // ---- stock

    @GET("/stocks")
    Observable<Stocks> getStocks(@Query("session_key") String sessionKey, @Query("paginate") boolean paginate,
                                 @Query("page") Integer page, @Query("per_page") Integer perPage,
                                 @Query("include_out_of_stock") Boolean includeOutOfStock,
                                 @Query("sort_alphabetically") Boolean sortAlphabetically,
                                 @Query("salon_ids[]") List<Integer> salonIds, @Query("query") String query);

    /**
     * A form POST; the session key has to be among the params.
     */
    @FormUrlEncoded
    @POST("/stocks")
    void postStock(@FieldMap Map<String, String> params, Callback<Stock> callback);

    /**
     * Updates the stock named by the path id.
     */
    @FormUrlEncoded
    @PUT("/stocks/{id}")
    void putStock(@Path("id") int stockId, @FieldMap Map<String, String> params, Callback<Stock> callback);

    /**
     * Deletes the stock named by the path id.
     */
    @DELETE("/stocks/{id}")
    void deleteStock(@Path("id") int stockId, @Query("session_key") String sessionKey, Callback<Object> callback);

    /**
     * The Boolean filters are boxed, so a null leaves that parameter out.
     */
    @GET("/stock_brands")
    Observable<List<StockBrand>> getStockBrands(@Query("session_key") String sessionKey, @Query("paginate") boolean paginate,
                                                @Query("include_out_of_stock") Boolean includeOutOfStock,
                                                @Query("sort_alphabetically") Boolean sortAlphabetically,
                                                @Query("query") String query);

    /**
     * Adds a brand through form fields.
     */
    @FormUrlEncoded
    @POST("/stock_brands")
    void postStockBrand(@FieldMap Map<String, String> params, Callback<StockBrand> callback);

    /**
     * Updates the brand named by the path id.
     */
    @FormUrlEncoded
    @PUT("/stock_brands/{id}")
    void putStockBrand(@Path("id") int brandId, @FieldMap Map<String, String> params, Callback<StockBrand> callback);

    /**
     * Deletes the brand named by the path id.
     */
    @DELETE("/stock_brands/{id}")
    void deleteStockBrand(@Path("id") int brandId, @Query("session_key") String sessionKey, Callback<Object> callback);

    /**
     * Adds an item category through form fields.
     */
    @FormUrlEncoded
    @POST("/stock_item_categories")
    void postStockCategory(@FieldMap Map<String, String> params, Callback<StockCategory> callback);

    /**
     * Updates the category named by the path id.
     */
    @FormUrlEncoded
    @PUT("/stock_item_categories/{id}")
    void putStockCategory(@Path("id") int categoryId, @FieldMap Map<String, String> params, Callback<StockCategory> callback);

    /**
     * Deletes the category named by the path id.
     */
    @DELETE("/stock_item_categories/{id}")
    void deleteStockCategory(@Path("id") int categoryId, @Query("session_key") String sessionKey, Callback<Object> callback);

    /**
     * Nullable filters are omitted when null. The brand ids are passed as an int array for the
     * stock_brand_ids[] parameter.
     */
    @GET("/stock_items")
    Observable<StockItemResult> getStockItems(@Query("session_key") String sessionKey, @Query("paginate") boolean paginate,
                                              @Query("page") int page, @Query("per_page") int perPage,
                                              @Query("stock_id") Integer stockId, @Query("query") String query,
                                              @Query("in_stock") Boolean inStock, @Query("sort") String sort,
                                              @Query("stock_brand_ids[]") int[] stockBrandIds);

    /**
     * Every params entry is a query parameter.
     */
    @GET("/stock_items/{id}")
    void getStockItem(@Path("id") int itemId, @QueryMap Map<String, String> params, Callback<StockItem> callback);

    /**
     * Adds an item through form fields.
     */
    @FormUrlEncoded
    @POST("/stock_items")
    void postStockItem(@FieldMap Map<String, String> params, Callback<StockItem> callback);

    /**
     * Updates the item named by the path id.
     */
    @FormUrlEncoded
    @PUT("/stock_items/{id}")
    void putStockItem(@Path("id") int itemId, @FieldMap Map<String, String> params, Callback<StockItem> callback);

    /**
     * Deletes the item named by the path id.
     */
    @DELETE("/stock_items/{id}")
    void deleteStockItem(@Path("id") int itemId, @Query("session_key") String sessionKey, Callback<Object> callback);

    /**
     * Each boxed Integer filter is omitted when null, so only the filters that are set narrow the
     * movements.
     */
    @GET("/stock_movements")
    Observable<MovementsItemResult> getMovementItems(@Query("session_key") String sessionKey,
                                                     @Query("paginate") boolean paginate, @Query("per_page") int perPage,
                                                     @Query("page") int page, @Query("stock_item_id") Integer stockItemId,
                                                     @Query("contact_id") Integer contactId,
                                                     @Query("category_id") Integer categoryId,
                                                     @Query("stock_id") Integer warehouseId,
                                                     @Query("supplier_id") Integer supplierId,
                                                     @Query("event_id") Integer eventId,
                                                     @Query("operation") String operation,
                                                     @Query("salon_ids[]") List<Integer> salonIds,
                                                     @Query("from") String from, @Query("to") String to);

    /**
     * Edits one movement through form fields.
     */
    @FormUrlEncoded
    @PUT("/stock_movements/{id}")
    void putMovement(@Path("id") int movementId, @FieldMap Map<String, String> params, Callback<MovementItem> callback);

    /**
     * Deletes one movement.
     */
    @DELETE("/stock_movements/{id}")
    void deleteMovement(@Path("id") int movementId, @Query("session_key") String sessionKey, Callback<Object> callback);

    /**
     * stockItemId and query may be null and are then left out, while inStock is a primitive and
     * always sent.
     */
    @GET("/stocks/{id}/balances")
    Observable<StockBalances> getBalancesItems(@Path("id") int stockId, @Query("session_key") String sessionKey,
                                               @Query("paginate") boolean paginate, @Query("page") int page,
                                               @Query("per_page") int perPage, @Query("stock_item_id") Integer stockItemId,
                                               @Query("query") String query, @Query("in_stock") boolean inStock,
                                               @Query("from") String from, @Query("to") String to);

    /**
     * The form fields describe the incoming quantity, and the recorded MovementItem is returned.
     */
    @FormUrlEncoded
    @POST("/stock_items/{id}/income")
    void stockIncome(@Path("id") int stockItemId, @FieldMap Map<String, String> params, Callback<MovementItem> callback);

    /**
     * The matching outcome route.
     */
    @FormUrlEncoded
    @POST("/stock_items/{id}/outcome")
    void stockOutcome(@Path("id") int stockItemId, @FieldMap Map<String, String> params, Callback<MovementItem> callback);

    /**
     * The event-linked outcome route.
     */
    @FormUrlEncoded
    @POST("/stock_items/{id}/outcome_event")
    void stockOutcomeEvent(@Path("id") int stockItemId, @FieldMap Map<String, String> params, Callback<MovementItem> callback);

    /**
     * The sale route, with the same form shape.
     */
    @FormUrlEncoded
    @POST("/stock_items/{id}/sell")
    void stockSell(@Path("id") int stockItemId, @FieldMap Map<String, String> params, Callback<MovementItem> callback);

    /**
     * Each id list repeats its own parameter.
     */
    @GET("/reports/stocks")
    Observable<StocksReports> getStockReport(@Query("session_key") String sessionKey, @Query("from") String from,
                                             @Query("to") String to, @Query("labels[]") List<Integer> labels,
                                             @Query("stock_ids[]") List<Integer> stockIds,
                                             @Query("brand_ids[]") List<Integer> brandIds,
                                             @Query("salon_ids[]") List<Integer> salonIds, @Query("query") String query);

    /**
     * Same route with category_ids[] added. Both overloads exist, so callers pick one by the
     * number of arguments.
     */
    @GET("/reports/stocks")
    Observable<StocksReports> getStockReport(@Query("session_key") String sessionKey, @Query("from") String from,
                                             @Query("to") String to, @Query("labels[]") List<Integer> labels,
                                             @Query("stock_ids[]") List<Integer> stockIds,
                                             @Query("brand_ids[]") List<Integer> brandIds,
                                             @Query("salon_ids[]") List<Integer> salonIds, @Query("query") String query,
                                             @Query("category_ids[]") List<Integer> categoryIds);
}
