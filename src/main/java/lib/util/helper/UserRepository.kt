package lib.util.helper

import common.util.core.PrefsUtil
import support.agreement.common.AgreementStore

/**
 * The user's own records kept on this device: the bills kept while logged out, the bill tags and
 * the lists. Cancelling the account or revoking consent promises to delete them.
 */
class UserRepository private constructor() {
    /**
     * Only these keys are removed. Everything else in the preferences, device_id included, stays.
     */
    private val keys = listOf("billInfoList", "billLabelList", "cookbook", "cookbook_id")

    fun clear() {
        for (key in keys) PrefsUtil.put(key, null)
        // Clears the stored consent along with the records.
        AgreementStore.setAgreed(false)
    }

    companion object {
        private val instance = UserRepository()

        @JvmStatic
        fun getInstance(): UserRepository = instance
    }
}
