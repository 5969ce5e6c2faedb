package support.agreement.common

import common.util.core.PrefsUtil

/** Whether the user has agreed to the user agreement and privacy policy. */
object AgreementStore {
    /**
     * The splash tests read this same key to check that consent was stored.
     */
    private const val KEY = "privacy_agreed"

    fun isAgreed(): Boolean = PrefsUtil.getBoolean(KEY)

    fun setAgreed(agreed: Boolean) = PrefsUtil.put(KEY, agreed)
}
