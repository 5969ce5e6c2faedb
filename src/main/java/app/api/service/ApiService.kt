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

import ku2b0u317cu317csu317cq.u265u25bu317cohb.fbaxwu3184mu419s_2
import ku2b0u317cu317csu317cq.u265u25bu317cohb.fzu317cgu318as_2
import ku2b0u317cu317csu317cq.u265u25bu317cohb.ku2b0u317cu317csu317cq_2
import ku2b0u317cu317csu317cq.u265u25bu317cohb.rvu41bu418ku3187u3186cte_2
import ku2b0u317cu317csu317cq.u265u25bu317cohb.u317biu318au41au417jwu317cu317bu41bu418u3beO_2
import ku2b0u317cu317csu317cq.u265u25bu317cohb.u317czu3bduku2b0uu416cu_2
import ku2b0u317cu317csu317cq.u265u25bu317cohb.u419amu317cu3188bu
import ku2b0u317cu317csu317cq.u265u25bu317cohb.u41bu418jyguju25bt
import ku2b0u317cu317csu317cq.u265u25bu317cohb.uu419adw_2
import ku2b0u317cu317csu317cq.u265u25bu317cohb.vrsu317ewsuy

/**
 * Every endpoint is a suspend call that returns an ApiResponse wrapper. Paths are relative and
 * shared through the "ntyyap/agmbrv" prefix, so moving that prefix means editing every annotation.
 */
interface ApiService {

    @fzu317cgu318as_2("ntyyap/agmbrv/user/phoneLoginAccount.json")
    suspend fun loginByPhone(
        @uu419adw_2("phoneNumber") phoneNumber: String,
        @uu419adw_2("code") code: String,
        @rvu41bu418ku3187u3186cte_2 params: Map<String, Any>
    ): ApiResponse<LoginResult>


    /**
     * The reqimei value travels separately from the params map and has no default, so callers must
     * always supply it.
     */
    @fzu317cgu318as_2("ntyyap/agmbrv/user/touristsRegisterOrGetInfo.json")
    suspend fun registerOrGetTourist(
        @vrsu317ewsuy params: Map<String, Any>, @fbaxwu3184mu419s_2("reqimei") reqimei: String
    ): ApiResponse<LoginResult>

    @fzu317cgu318as_2("ntyyap/agmbrv/user/sendAuthSms.json")
    suspend fun sendAuthSms(
        @rvu41bu418ku3187u3186cte_2 params: Map<String, Any>,
        @uu419adw_2("phoneNumber") phoneNumber: String,
        @uu419adw_2("from") from: String
    ): ApiResponse<Any>

    /**
     * The id is substituted into the path, so it must be the server-side id of the account book,
     * not a local one.
     */
    @u41bu418jyguju25bt("ntyyap/agmbrv/user/accountBooks/{id}.json")
    suspend fun deleteAccountBook(
        @ku2b0u317cu317csu317cq_2("id") id: Long
    ): ApiResponse<Any>

    /**
     * The dailyBillId fills the path placeholder of the same name; renaming one without the other
     * breaks the request.
     */
    @u41bu418jyguju25bt("ntyyap/agmbrv/user/accountBooks/delDailyBill/{dailyBillId}.json")
    suspend fun deleteDailyBill(
        @ku2b0u317cu317csu317cq_2("dailyBillId") dailyBillId: Long
    ): ApiResponse<Any>

    /**
     * The params map is sent as given, so paging keys and their values are entirely the caller's
     * responsibility.
     */
    @u317biu318au41au417jwu317cu317bu41bu418u3beO_2("ntyyap/agmbrv/user/accountBooks/page.json")
    suspend fun getAccountBookPage(@u419amu317cu3188bu params: Map<String, Any>): ApiResponse<List<BillItem>>

    @fzu317cgu318as_2("ntyyap/agmbrv/user/accountBooks.json")
    suspend fun createAccountBook(@vrsu317ewsuy body: BillItem): ApiResponse<Any>

    /**
     * Update returns a HomeBillBean while create returns Any, so only updates give the caller data
     * to refresh from.
     */
    @u317czu3bduku2b0uu416cu_2("ntyyap/agmbrv/user/accountBooks.json")
    suspend fun updateAccountBook(@vrsu317ewsuy body: BillItem): ApiResponse<HomeBillBean>

    /**
     * Month is a plain string with no checking here; booksType selects which kind of book is
     * listed.
     */
    @u317biu318au41au417jwu317cu317bu41bu418u3beO_2("ntyyap/agmbrv/user/accountBooks/monthlyList.json")
    suspend fun getMonthlyList(
        @uu419adw_2("month") month: String,
        @uu419adw_2("booksType") booksType: Int
    ): ApiResponse<HomeBillBean>

    @u317biu318au41au417jwu317cu317bu41bu418u3beO_2("ntyyap/agmbrv/user/accountBooks/statistics.json")
    suspend fun getAccountBookStatistics(@u419amu317cu3188bu params: Map<String, Any>): ApiResponse<StatisticsResponse>

    /**
     * Many local bills are committed in one request, so one failure covers the whole batch.
     */
    @fzu317cgu318as_2("ntyyap/agmbrv/user/accountBooks/batchCreate.json")
    suspend fun batchCreateAccountBooks(@vrsu317ewsuy body: LocalBillCommitBean): ApiResponse<Any>

    @fzu317cgu318as_2("ntyyap/agmbrv/protocol/config/getConfig.json")
    suspend fun getConfig(): ApiResponse<List<ConfigItem>>

    @fzu317cgu318as_2("ntyyap/agmbrv/configInfo/list.json")
    suspend fun listConfigInfo(@vrsu317ewsuy body: ConfigRequest): ApiResponse<ConfigResponse>

    @fzu317cgu318as_2("ntyyap/agmbrv/feedback/add.json")
    suspend fun addFeedback(@vrsu317ewsuy body: FeedbackRequest): ApiResponse<String>

}
