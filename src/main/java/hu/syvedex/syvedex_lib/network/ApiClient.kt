/*
 * Builds the Retrofit API for the backend and runs its calls through enqueue. An OkHttp
 * interceptor reads the token from Preferences on every request and adds a Bearer header when one
 * is stored, and callbacks run on the main looper through a Handler. enqueue checks the session
 * first for authenticated calls. It then maps each answer to onSuccess, to onError with a parsed
 * ErrorResponse, or to onFailure with the Throwable wrapped in NetworkException.
 */
package hu.syvedex.syvedex_lib.network

import a2.Preferences
import android.content.Context
import android.os.Handler
import android.os.Looper
import callback.ApiCallback
import com.google.gson.Gson
import hu.syvedex.syvedex_lib.network.model.ErrorResponse
import network.NetworkException
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import tb.SessionListener
import ua.SessionExpiredException

/**
 * Runs the backend calls: adds the stored session, delivers results on the main looper and sends
 * the user back to the launch screen when the session is gone or refused (401).
 */
class ApiClient(
    private val context: Context,
    baseUrl: String,
    private val sessionListener: SessionListener,
    private val preferences: Preferences
) {
    private val mainHandler = Handler(Looper.getMainLooper())

    val api: SyvedexApi = Retrofit.Builder()
        .baseUrl(if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/")
        .client(OkHttpClient.Builder().addInterceptor { chain ->
            val token = preferences.token()
            val request = chain.request()
            chain.proceed(
                if (token == null) request
                else request.newBuilder().header("Authorization", "Bearer $token").build()
            )
        }.build())
        .addConverterFactory(GsonConverterFactory.create())
        .callbackExecutor { mainHandler.post(it) }
        .build()
        .create(SyvedexApi::class.java)

    /**
     * A call that needs the session is not sent without one.
     */
    fun <T> enqueue(call: Call<T>, callback: ApiCallback<T>, authenticated: Boolean = true) {
        if (authenticated) {
            try {
                // A SessionExpiredException here sends the user to the launch screen and is
                // reported through onFailure before returning.
                sessionListener.requireAuthenticated(context)
            } catch (e: SessionExpiredException) {
                sessionListener.restartToLaunch(context)
                callback.onFailure(e)
                return
            }
        }
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                if (response.isSuccessful) {
                    // The cast lets an empty successful body, which is null, reach onSuccess as T.
                    @Suppress("UNCHECKED_CAST")
                    callback.onSuccess(response.body() as T)
                    return
                }
                // Only authenticated calls treat 401 as a lost session; the callback still gets
                // onError afterwards.
                if (authenticated && response.code() == 401) sessionListener.restartToLaunch(context)
                callback.onError(parseError(response))
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                callback.onFailure(NetworkException(t))
            }
        })
    }

    private fun parseError(response: Response<*>): ErrorResponse {
        // Reading or parsing the error body may fail, and each step falls back to null, so a
        // failed response always yields an ErrorResponse.
        val body = try {
            response.errorBody()?.string()
        } catch (e: Exception) {
            null
        }
        val parsed = try {
            Gson().fromJson(body, ErrorResponse::class.java)
        } catch (e: Exception) {
            null
        }
        // data carries the HTTP status when the body has none, for ErrorHandler.handleError.
        return ErrorResponse(parsed?.message ?: response.message(), parsed?.data ?: response.code())
    }
}
