package common.network.core

import app.api.service.ApiService
import com.core.app.AppContext
import com.mh.battery.sydcgj.R
import common.util.core.PrefsUtil
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * The backend's API client. Every request carries the stored login token in the "token" header,
 * which is how the backend knows whose account books it serves. The server's address is the
 * string resource api_base_url; the system property api.base.url overrides it. env is the
 * server environment the callers ask for; the app has only env 1, this backend.
 */
class ApiClient(val env: Int) {
    /**
     * Each call builds a new OkHttpClient and Retrofit, so keep the service rather than calling
     * this per request.
     */
    fun create(): ApiService {
        val client = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val token = PrefsUtil.getString("login_token")
                // The token is read on every request, so logging in or out takes effect without
                // rebuilding the client.
                val request = chain.request().newBuilder()
                // With no token, no header is sent, rather than an empty one.
                if (token.isNotEmpty()) request.header("token", token)
                chain.proceed(request.build())
            }
            .build()
        return Retrofit.Builder()
            .baseUrl(baseUrl())
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }

    /**
     * Retrofit needs the base URL to end with "/"; otherwise build() throws
     * IllegalArgumentException.
     */
    private fun baseUrl(): String =
        System.getProperty("api.base.url") ?: AppContext.getInstance().getString(R.string.api_base_url)
}

