/*
 * Reads and writes one boolean preference under a fixed key through PrefsUtil; the single shared
 * instance keeps no state of its own, so every caller reads the stored value.
 */
package lib.store.state

import common.util.core.PrefsUtil

/** The settings screen's switch (personalised recommendations), kept across restarts. */
class SwitchStore private constructor() {
    fun isEnabled(): Boolean = PrefsUtil.getBoolean(KEY)

    fun setEnabled(enabled: Boolean) = PrefsUtil.put(KEY, enabled)

    companion object {
        private const val KEY = "switch_enabled"
        private val instance = SwitchStore()

        @JvmStatic
        fun getInstance(): SwitchStore = instance
    }
}
