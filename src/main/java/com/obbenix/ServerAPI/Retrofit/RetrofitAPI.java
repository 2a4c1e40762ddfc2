/*
 * Declares the server's HTTP endpoints for Retrofit, which generates the implementation that
 * RetrofitClient.getApi() returns to requesters such as UpdateProfileRequester. Each method pairs
 * a verb and a relative path with a typed response DTO. Request bodies are the Data classes nested
 * in the matching requester, turned into the request body by the client's converter, while query
 * arguments go into the URL. Every method returns an unstarted Call, so nothing reaches the
 * network until the caller executes or enqueues it.
 */
package com.obbenix.ServerAPI.Retrofit;

import com.obbenix.ServerAPI.Dto.AccessTokenDto;
import com.obbenix.ServerAPI.Dto.CheckAppVersionDto;
import com.obbenix.ServerAPI.Dto.ImportDataDto;
import com.obbenix.ServerAPI.Dto.MessageDto;
import com.obbenix.ServerAPI.Dto.PremiumDateExpirationDto;
import com.obbenix.ServerAPI.Dto.PremiumGiftDto;
import com.obbenix.ServerAPI.Dto.ProfileDto;
import com.obbenix.ServerAPI.Dto.PurchaseDto;
import com.obbenix.ServerAPI.Dto.SuccessDto;
import com.obbenix.ServerAPI.Requesters.AdOfflineRequester;
import com.obbenix.ServerAPI.Requesters.ExportNotesToPdfRequester;
import com.obbenix.ServerAPI.Requesters.ExportUserDataRequester;
import com.obbenix.ServerAPI.Requesters.ForgotPasswordRequester;
import com.obbenix.ServerAPI.Requesters.LoginRequester;
import com.obbenix.ServerAPI.Requesters.PurchaseOfflineRequester;
import com.obbenix.ServerAPI.Requesters.PurchaseRequester;
import com.obbenix.ServerAPI.Requesters.RefreshAccessTokenRequester;
import com.obbenix.ServerAPI.Requesters.RegistrationRequester;
import com.obbenix.ServerAPI.Requesters.SendFeedbackRequester;
import com.obbenix.ServerAPI.Requesters.SendNotificationTokenRequester;
import com.obbenix.ServerAPI.Requesters.TakeGiftUkrainianRequester;
import com.obbenix.ServerAPI.Requesters.TakePremiumGiftRequester;
import com.obbenix.ServerAPI.Requesters.UpdateProfileRequester;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HEAD;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

public interface RetrofitAPI {

    /**
     * The project argument is sent as a URL-encoded project query parameter; Retrofit omits the
     * parameter when the value is null.
     */
    @GET("version/get")
    Call<CheckAppVersionDto> checkAppVersion(@Query("project") String projectInfo);

    /**
     * Registration uses PUT while login and profile update use POST; each verb has to match what
     * the server accepts on that path.
     */
    @PUT("user/register")
    Call<ProfileDto> registration(@Body RegistrationRequester.Data data);

    /**
     * Native and Google login share LoginRequester.Data and ProfileDto and differ only in path, so
     * one Data shape serves both endpoints.
     */
    @POST("user/login/custom")
    Call<ProfileDto> loginNative(@Body LoginRequester.Data data);

    @POST("user/login/google")
    Call<ProfileDto> loginGoogle(@Body LoginRequester.Data data);

    @POST("user/restore")
    Call<MessageDto> forgotPassword(@Body ForgotPasswordRequester.Data data);

    @POST("user/update/data")
    Call<ProfileDto> updateProfile(@Body UpdateProfileRequester.Data data);

    @PUT("feedback/send")
    Call<MessageDto> sendFeedback(@Body SendFeedbackRequester.Data data);

    /**
     * This request has no body or parameters, so it carries only the path and whatever headers the
     * client adds.
     */
    @GET("user/get/date-premium")
    Call<PremiumDateExpirationDto> getPremiumDateExpiration();

    @POST("purchase/save")
    Call<PurchaseDto> purchase(@Body PurchaseRequester.Data data);

    @PUT("purchase/offline")
    Call<SuccessDto> purchaseOffline(@Body PurchaseOfflineRequester.Data data);

    @PUT("ads/offline")
    Call<SuccessDto> adOffline(@Body AdOfflineRequester.Data data);

    /**
     * This DELETE, like the other two here, is sent with no body.
     */
    @DELETE("user/logout")
    Call<MessageDto> logout();

    /**
     * checkConnection and moneyCurrentMonth issue the identical GET test request, and both parse
     * the reply as MessageDto.
     */
    @GET("test")
    Call<MessageDto> checkConnection();

    @GET("test")
    Call<MessageDto> moneyCurrentMonth();

    @DELETE("notification/delete/token")
    Call<MessageDto> deleteNotificationToken();

    @POST("notification/save/token")
    Call<MessageDto> sendNotificationToken(@Body SendNotificationTokenRequester.Data data);

    @GET("data/import")
    Call<ImportDataDto> importUserData();

    @POST("data/backup")
    Call<MessageDto> exportUserData(@Body ExportUserDataRequester.Data data);

    @DELETE("user/delete")
    Call<SuccessDto> deleteProfile();

    @POST("data/pdf")
    Call<MessageDto> exportNotesToPdf(@Body ExportNotesToPdfRequester.Data data);

    @POST("ads/watched")
    Call<PremiumDateExpirationDto> rewardedAdWatched();

    @GET("gift/check")
    Call<PremiumGiftDto> isPremiumGift();

    @GET("gift/check/ukrainian")
    Call<PremiumGiftDto> isPremiumGiftUkrainian();

    /**
     * The two gift claims answer with different types: PurchaseDto here and
     * PremiumDateExpirationDto for the Ukrainian variant.
     */
    @POST("gift/get")
    Call<PurchaseDto> takePremiumGift(@Body TakePremiumGiftRequester.Data data);

    @POST("gift/get/ukrainian")
    Call<PremiumDateExpirationDto> takeGiftUkrainian(@Body TakeGiftUkrainianRequester.Data data);

    @POST("user/refresh")
    Call<AccessTokenDto> refreshAccessToken(@Body RefreshAccessTokenRequester.Data data);

    /**
     * HEAD returns headers only, hence the Void type. It targets the same audio/get path and uuid
     * query as audioDownload.
     */
    @HEAD("audio/get")
    Call<Void> audioHandshake(@Query("uuid") String uuid);

    @GET("audio/get")
    @Streaming
    Call<ResponseBody> audioDownload(@Query("uuid") String uuid);

}
