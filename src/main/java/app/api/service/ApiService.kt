/*
 * Declares Retrofit endpoints, all suspend functions, for phone and tourist login, SMS codes,
 * account-book records, monthly summaries, statistics, configuration and feedback. Retrofit builds
 * each request from the annotations, and each call returns an ApiResponse wrapping the payload
 * type declared for it.
 */
package app.api.service

import com.daljnzsj.axhj.ConfigItem
import com.daljnzsj.axhj.ConfigRequest
import com.daljnzsj.axhj.ConfigResponse
import com.daljnzsj.axhj.FeedbackRequest
import com.daljnzsj.axhj.LoginResult
import com.norrera.rryxiem.billdetail.model.BillItem
import com.norrera.rryxiem.billdetail.model.HomeBillBean
import com.norrera.rryxiem.billdetail.model.LocalBillCommitBean
import com.norrera.rryxiem.billdetail.model.StatisticsResponse
import com.ssdwy.vdtpsn.ApiResponse

import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.HeaderMap
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.QueryMap
import retrofit2.http.DELETE
import retrofit2.http.Query
import retrofit2.http.Body

/**
 * Without this, Kotlin would expose types like Map<String, Any> as wildcard types to Java, and
 * Retrofit can reject wildcard parameter types, so the declared types are kept exact.
 */
@JvmSuppressWildcards
interface ApiService {

    /**
     * Although this is a POST, the phone number and code are sent as query parameters, and each
     * map entry becomes a request header.
     */
    @POST("ntyyap/agmbrv/user/phoneLoginAccount.json")
    suspend fun loginByPhone(
        @Query("phoneNumber") phoneNumber: String,
        @Query("code") code: String,
        @HeaderMap params: Map<String, Any>
    ): ApiResponse<LoginResult>


    /**
     * The map is serialized as the request body, and the reqimei value is sent in a single header.
     */
    @POST("ntyyap/agmbrv/user/touristsRegisterOrGetInfo.json")
    suspend fun registerOrGetTourist(
        @Body params: Map<String, Any>, @Header("reqimei") reqimei: String
    ): ApiResponse<LoginResult>

    @POST("ntyyap/agmbrv/user/sendAuthSms.json")
    suspend fun sendAuthSms(
        @HeaderMap params: Map<String, Any>,
        @Query("phoneNumber") phoneNumber: String,
        @Query("from") from: String
    ): ApiResponse<Any>

    /**
     * The id is substituted into the {id} segment of the path.
     */
    @DELETE("ntyyap/agmbrv/user/accountBooks/{id}.json")
    suspend fun deleteAccountBook(
        @Path("id") id: Long
    ): ApiResponse<Any>

    @DELETE("ntyyap/agmbrv/user/accountBooks/delDailyBill/{dailyBillId}.json")
    suspend fun deleteDailyBill(
        @Path("dailyBillId") dailyBillId: Long
    ): ApiResponse<Any>

    /**
     * Each map entry, such as paging or filter values, becomes one query parameter.
     */
    @GET("ntyyap/agmbrv/user/accountBooks/page.json")
    suspend fun getAccountBookPage(@QueryMap params: Map<String, Any>): ApiResponse<List<BillItem>>

    @POST("ntyyap/agmbrv/user/accountBooks.json")
    suspend fun createAccountBook(@Body body: BillItem): ApiResponse<Any>

    /**
     * Unlike create, the update call returns a HomeBillBean payload.
     */
    @PUT("ntyyap/agmbrv/user/accountBooks.json")
    suspend fun updateAccountBook(@Body body: BillItem): ApiResponse<HomeBillBean>

    @GET("ntyyap/agmbrv/user/accountBooks/monthlyList.json")
    suspend fun getMonthlyList(
        @Query("month") month: String,
        @Query("booksType") booksType: Int
    ): ApiResponse<HomeBillBean>

    @GET("ntyyap/agmbrv/user/accountBooks/statistics.json")
    suspend fun getAccountBookStatistics(@QueryMap params: Map<String, Any>): ApiResponse<StatisticsResponse>

    /**
     * Sends many local records to the server in one request, wrapped in a LocalBillCommitBean.
     */
    @POST("ntyyap/agmbrv/user/accountBooks/batchCreate.json")
    suspend fun batchCreateAccountBooks(@Body body: LocalBillCommitBean): ApiResponse<Any>

    /**
     * Takes no arguments, so this POST carries no parameters.
     */
    @POST("ntyyap/agmbrv/protocol/config/getConfig.json")
    suspend fun getConfig(): ApiResponse<List<ConfigItem>>

    @POST("ntyyap/agmbrv/configInfo/list.json")
    suspend fun listConfigInfo(@Body body: ConfigRequest): ApiResponse<ConfigResponse>

    @POST("ntyyap/agmbrv/feedback/add.json")
    suspend fun addFeedback(@Body body: FeedbackRequest): ApiResponse<String>

}
