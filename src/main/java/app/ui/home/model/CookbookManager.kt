/*
 * Keeps a list of SectionData in preferences as one Gson JSON array under the key "cookbook", with
 * code as each entry's identity. Every change loads the whole list, edits it in memory and writes
 * it all back, so concurrent callers can overwrite each other's edits.
 */
package app.ui.home.model

import android.text.TextUtils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import common.util.core.PrefsUtil

object CookbookManager {
    private const val SP_KEY = "cookbook"

    @JvmStatic
    fun loadAll(): ArrayList<SectionData> {
        val json = PrefsUtil.getString(SP_KEY)
        // A missing or empty string yields a fresh empty list, which matches saveAll storing ""
        // for an empty list.
        return if (TextUtils.isEmpty(json)) {
            ArrayList()
        } else {
            // The cast holds because Gson builds an ArrayList for a List type.
            Gson().fromJson<List<SectionData>>(
                json,
                object : TypeToken<List<SectionData>>() {}.type
            ) as ArrayList<SectionData>
        }
    }

    /**
     * Drops every entry with the same code, then appends, so the item moves to the end: codes
     * [1,2,3] saving 2 gives [1,3,2].
     */
    fun saveItem(data: SectionData) {
        val all = loadAll()
        val i = all.iterator()
        while (i.hasNext()) {
            if (i.next().code == data.code) {
                i.remove()
            }
        }
        all.add(data)
        saveAll(all)
    }

    fun saveAll(data: List<SectionData>) {
        if (data.isEmpty()) {
            PrefsUtil.putString(SP_KEY, "")
            return
        }
        PrefsUtil.putString(SP_KEY, Gson().toJson(data))
    }

    /**
     * Removes all entries with a matching code; with no match the unchanged list is written back.
     */
    fun remove(data: SectionData) {
        val all = loadAll()
        val i = all.iterator()
        while (i.hasNext()) {
            if (i.next().code == data.code) {
                i.remove()
            }
        }
        saveAll(all)
    }

    /**
     * Replaces matches in place, keeping their order; unlike saveItem, an unknown code adds
     * nothing.
     */
    fun replaceItem(data: SectionData) {
        val all = loadAll()
        all.forEachIndexed { index, sectionData ->
            if (sectionData.code == data.code) {
                all[index] = data
            }
        }
        saveAll(all)
    }
}
