package hu.syvedex.syvedex_lib.network

import hu.syvedex.syvedex_lib.network.model.AnswerResponse
import hu.syvedex.syvedex_lib.network.model.CheckoutAnswer
import hu.syvedex.syvedex_lib.network.model.CouponListResponse
import hu.syvedex.syvedex_lib.network.model.GetUserPointResponse
import hu.syvedex.syvedex_lib.network.model.GiftGroup
import hu.syvedex.syvedex_lib.network.model.History
import hu.syvedex.syvedex_lib.network.model.LocationResponse
import hu.syvedex.syvedex_lib.network.model.LoginResponse
import hu.syvedex.syvedex_lib.network.model.SettingsResponse
import hu.syvedex.syvedex_lib.network.model.SurveyHistory
import hu.syvedex.syvedex_lib.network.model.SurveyResponse
import hu.syvedex.syvedex_lib.network.model.User
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * The survey backend. Calls that need the session send it as "Authorization: Bearer <token>";
 * errors come back as an ErrorResponse body.
 */
interface SyvedexApi {
    /** Body: email, password, deviceId. */
    @POST("auth/login")
    fun login(@Body body: Map<String, String?>): Call<LoginResponse>

    /** Body: token (the Facebook access token). */
    @POST("auth/facebook")
    fun facebookLogin(@Body body: Map<String, String?>): Call<LoginResponse>

    /** Body: token (the Google id token). */
    @POST("auth/google")
    fun googleLogin(@Body body: Map<String, String?>): Call<LoginResponse>

    /** Body: email, password. */
    @POST("auth/register")
    fun register(@Body body: Map<String, String?>): Call<User>

    /** Body: email. */
    @POST("auth/password-reset")
    fun resetPassword(@Body body: Map<String, String?>): Call<Void?>

    /** Body: token (the push device token). */
    @POST("device-token")
    fun sendDeviceToken(@Body body: Map<String, String?>): Call<Void?>

    /** Body: latitude, longitude. */
    @POST("location")
    fun sendLocation(@Body body: Map<String, Double>): Call<LocationResponse>

    @GET("settings")
    fun settings(): Call<SettingsResponse>

    @GET("user")
    fun user(): Call<User>

    /** Body: gender, birthYear, educationLevel, settlementType, county (backend values). */
    @PUT("user")
    fun updateUser(@Body body: Map<String, String?>): Call<User>

    @GET("points")
    fun points(): Call<GetUserPointResponse>

    /** The user's next open survey; data is null when there is none. */
    @GET("survey")
    fun survey(): Call<SurveyResponse>

    /** Body: questionUuid, answerUuids (list), finished (true on the survey's last answer). */
    @POST("survey/{surveyId}/answers")
    fun answer(@Path("surveyId") surveyId: Int, @Body body: Map<String, @JvmSuppressWildcards Any>): Call<AnswerResponse>

    /** The surveys the user answered. */
    @GET("history")
    fun histories(): Call<List<SurveyHistory>>

    /** One History per question of the survey, with the votes of all users. */
    @GET("history/{surveyId}")
    fun historyDetails(@Path("surveyId") surveyId: String): Call<List<History>>

    @GET("gifts")
    fun gifts(): Call<List<GiftGroup>>

    @POST("gifts/{uuid}/checkout")
    fun checkout(@Path("uuid") giftUuid: String): Call<CheckoutAnswer>

    @GET("coupons")
    fun coupons(): Call<CouponListResponse>

    /** Body: title, surveyId. */
    @POST("push/confirm")
    fun confirmPush(@Body body: Map<String, @JvmSuppressWildcards Any>): Call<Void?>
}
