/*
 * Checks the cookbook lists on the main screen's tab and on CookbookActivity; both read and write
 * the same store through CookbookManager. seed writes one list with two items straight through the
 * manager, and the screens opened afterwards load it. The tests edit, add, tick and delete through
 * list rows and CookbookEditDialog, then read the outcome back with loadAll or the preferences.
 * Both screen builders idle the main looper at open, so rows exist before
 * findViewHolderForAdapterPosition is called.
 */
package com.norrera.rryxiem.cookbook

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.home.model.CookbookEditDialog
import app.ui.home.model.CookbookManager
import app.ui.home.model.SectionData
import app.ui.home.model.SelectableItem
import com.app.main.MainActivity
import com.mh.battery.sydcgj.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import testutil.tap
import testutil.prefs

@RunWith(RobolectricTestRunner::class)
class CookbookTest {
    private fun tab(): Activity =
        Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("index", 2)).setup().get().also { idle() }

    private fun screen(): Activity = Robolectric.buildActivity(CookbookActivity::class.java).setup().get().also { idle() }

    private fun idle() = ShadowLooper.idleMainLooper()

    /**
     * The !! throws, failing the test at the lookup, when the position has not been laid out.
     */
    private fun row(list: RecyclerView, position: Int = 0): View = list.findViewHolderForAdapterPosition(position)!!.itemView

    private fun type(field: EditText, text: String) {
        // Focuses the field before setting its text, as typing would.
        field.requestFocus()
        field.setText(text)
    }

    /**
     * Saving again with the same code 1 still leaves a single list, which the edit test relies on
     * when it seeds twice.
     */
    private fun seed() = CookbookManager.saveItem(
        SectionData(1, "2024-05-01 08:00", "早餐", mutableListOf(SelectableItem("鸡蛋", "2"), SelectableItem("牛奶", "1")))
    )

    private fun shownDialog() = ShadowDialog.getLatestDialog().also { assertTrue(it.isShowing) }

    @Test
    fun addsAListWithTitleAndItemsAndKeepsItAcrossARestart() {
        val main = tab()
        tap(main.findViewById(R.id.iv_add))
        val dialog = shownDialog() as CookbookEditDialog
        // The save checks come in order: an empty title gives the title toast, then an item row
        // without both name and count gives the incomplete content toast and keeps the dialog
        // open.
        tap(dialog.findViewById(R.id.tv_save))
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast())
        type(dialog.findViewById(R.id.edt_title), "早餐")
        tap(dialog.findViewById(R.id.tv_save))
        assertEquals("请完整输入内容", ShadowToast.getTextOfLatestToast())
        // A new dialog starts with one empty item row at position 0.
        val item = row(dialog.findViewById(R.id.rv_cookbook))
        type(item.findViewById(R.id.item_name), "鸡蛋")
        tap(dialog.findViewById(R.id.tv_save))
        assertEquals("请完整输入内容", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        type(item.findViewById(R.id.item_count), "2")
        tap(dialog.findViewById(R.id.tv_save))
        assertFalse(dialog.isShowing)
        // Once the dialog closes, the item is already in the cookbook preference string.
        assertTrue(prefs().getString("cookbook", "")!!.contains("鸡蛋"))

        // A fresh CookbookActivity reads the list back from storage, so this shows the save
        // persists.
        val restarted = screen()
        val shown = row(restarted.findViewById(R.id.rv_cookbook))
        assertEquals("早餐", shown.findViewById<TextView>(R.id.group_count).text.toString())
        // The time row is a fixed prefix followed by a timestamp to the minute.
        assertTrue(shown.findViewById<TextView>(R.id.group_time).text.matches(Regex("时间：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d")))
        val items = CookbookManager.loadAll().single().items!!
        assertEquals("鸡蛋" to "2", items.single().let { it.name to it.count })
    }

    private fun editFirstList(host: Activity, title: String, count: String) {
        tap(row(host.findViewById(R.id.rv_cookbook)).findViewById(R.id.iv_edit))
        val dialog = shownDialog() as CookbookEditDialog
        // The dialog opens filled in with the first list's title and first item.
        assertEquals("早餐", dialog.findViewById<EditText>(R.id.edt_title).text.toString())
        val items = dialog.findViewById<RecyclerView>(R.id.rv_cookbook)
        assertEquals("鸡蛋", row(items).findViewById<EditText>(R.id.item_name).text.toString())
        type(dialog.findViewById(R.id.edt_title), title)
        type(row(items).findViewById(R.id.item_count), count)
        tap(dialog.findViewById(R.id.tv_save))
        assertFalse(dialog.isShowing)
        assertEquals(title, row(host.findViewById(R.id.rv_cookbook)).findViewById<TextView>(R.id.group_count).text.toString())
    }

    @Test
    fun editsAListInPlaceFromTheTabAndFromTheScreen() {
        seed()
        editFirstList(tab(), "午餐", "3")
        CookbookManager.loadAll().single().let {
            // The second constructor value is read back as title and keeps its seeded time string,
            // and the code stays 1; only subtitle, the value the dialog edits, changes.
            assertEquals(listOf(1, "2024-05-01 08:00", "午餐"), listOf(it.code, it.title, it.subtitle))
            assertEquals("3", it.items!![0].count)
        }
        // Reseeding code 1 restores the seeded title, so the screen's edit starts from the same
        // state as the tab's.
        seed()
        editFirstList(screen(), "晚餐", "4")
        assertEquals(listOf("晚餐", "4"), CookbookManager.loadAll().single().let { listOf(it.subtitle, it.items!![0].count) })
    }

    @Test
    fun addingAListAfterAnEditKeepsEveryOtherList() {
        seed()
        CookbookManager.saveItem(SectionData(2, "2024-05-02 09:00", "晚餐", mutableListOf(SelectableItem("米", "1"))))
        // Stores 2 under cookbook_id to match the two seeded codes before the tab opens; the final
        // check expects three separate lists, with the edited one first and the new one last.
        prefs().edit().putInt("cookbook_id", 2).commit()
        val main = tab()
        editFirstList(main, "午餐", "3")
        tap(main.findViewById(R.id.iv_add))
        val dialog = shownDialog()
        type(dialog.findViewById(R.id.edt_title), "夜宵")
        row(dialog.findViewById(R.id.rv_cookbook)).let {
            type(it.findViewById(R.id.item_name), "面")
            type(it.findViewById(R.id.item_count), "1")
        }
        tap(dialog.findViewById(R.id.tv_save))
        assertEquals(listOf("午餐", "晚餐", "夜宵"), CookbookManager.loadAll().map { it.subtitle })
    }

    @Test
    fun theEditDialogTicksDeletesAndAddsRowsWithoutTypingIntoOthers() {
        seed()
        val screen = screen()
        tap(row(screen.findViewById(R.id.rv_cookbook)).findViewById(R.id.iv_edit))
        val dialog = shownDialog()
        val items = dialog.findViewById<RecyclerView>(R.id.rv_cookbook)
        // Ticks the second item and then deletes the first, so the ticked item moves to position 0
        // and the added row takes position 1.
        tap(row(items, 1).findViewById(R.id.cb_select))
        tap(row(items, 0).findViewById(R.id.iv_delete))
        tap(dialog.findViewById(R.id.iv_add))
        type(row(items, 1).findViewById(R.id.item_name), "面包")
        type(row(items, 1).findViewById(R.id.item_count), "1")
        tap(dialog.findViewById(R.id.tv_save))
        val saved = CookbookManager.loadAll().single().items!!.map { listOf(it.name, it.count, it.selected) }
        // The tick follows its item through the shift, and the new row holds only what was typed
        // into it, unticked.
        assertEquals(listOf(listOf("牛奶", "1", true), listOf("面包", "1", false)), saved)
    }

    private fun deleteFirstList(host: Activity) {
        tap(row(host.findViewById(R.id.rv_cookbook)).findViewById(R.id.iv_delete))
        // Tapping delete only opens the confirm dialog; the list is still stored.
        assertEquals(1, CookbookManager.loadAll().size)
        tap(shownDialog().findViewById(R.id.tv_sure))
        assertTrue(CookbookManager.loadAll().isEmpty())
        // With no lists left, the empty view replaces the list.
        assertEquals(View.VISIBLE, host.findViewById<View>(R.id.ll_empty).visibility)
        assertEquals(View.GONE, host.findViewById<View>(R.id.rv_cookbook).visibility)
    }

    @Test
    fun deletesAListAfterTheConfirmFromTheTabAndFromTheScreen() {
        seed()
        deleteFirstList(tab())
        // Seeds again because the first run deleted the only list.
        seed()
        deleteFirstList(screen())
    }

    @Test
    fun ticksAnItemAndShowsTheEmptyViewWithoutLists() {
        // Opened before any seeding, so there is no list to show.
        val empty = screen()
        assertEquals(View.VISIBLE, empty.findViewById<View>(R.id.ll_empty).visibility)
        seed()
        val main = tab()
        // Each list row holds its own inner list of items.
        val items = row(main.findViewById(R.id.rv_cookbook)).findViewById<RecyclerView>(R.id.group_items_list)
        assertEquals(View.GONE, row(items).findViewById<View>(R.id.item_valid_view).visibility)
        tap(row(items).findViewById(R.id.item_kind_img))
        // Ticking marks the item and recolours its name; the second item stays unmarked.
        assertEquals(View.VISIBLE, row(items).findViewById<View>(R.id.item_valid_view).visibility)
        assertEquals(main.getColor(R.color.valid_state), row(items).findViewById<TextView>(R.id.item_name).currentTextColor)
        assertEquals(View.GONE, row(items, 1).findViewById<View>(R.id.item_valid_view).visibility)
    }
}
