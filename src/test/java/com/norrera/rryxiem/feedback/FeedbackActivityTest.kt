/*
 * Drives FeedbackActivity under Robolectric against the stub backend process, which the companion
 * starts once before all tests and stops after them. Each test builds a fresh activity. submit
 * fills in and sends the form. Results are read back from the latest toast, the activity's
 * finishing flag, the latest dialog and the clipboard.
 */
package com.norrera.rryxiem.feedback

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.EditText
import com.mh.battery.sydcgj.R
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testutil.StubBackend
import testutil.waitFor

@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun startBackend() { StubBackend.start() }
        @AfterClass @JvmStatic fun stopBackend() = StubBackend.stop()
    }

    /**
     * Clicks R.id.rb_gz before typing, then taps R.id.tv_commit, and returns the activity so
     * callers can check isFinishing. The clicks call performClick directly, with no clock advance
     * between them.
     */
    private fun submit(content: String, phone: String) =
        Robolectric.buildActivity(FeedbackActivity::class.java).setup().get().apply {
            findViewById<View>(R.id.rb_gz).performClick()
            findViewById<EditText>(R.id.et_idea).setText(content)
            findViewById<EditText>(R.id.et_phone).setText(phone)
            findViewById<View>(R.id.tv_commit).performClick()
        }

    @Test
    fun feedbackWithContentAndPhoneIsSentToTheBackend() {
        val feedback = submit("充电时很烫", "13812345678")
        // The backend answers on another thread. The test therefore polls the main looper until
        // the success toast appears, instead of asserting at once.
        waitFor("backend answer") { ShadowToast.getTextOfLatestToast() == "反馈成功，感谢您的宝贵意见" }
        assertTrue(feedback.isFinishing)
    }

    @Test
    fun aBadPhoneOrMissingContentIsRefused() {
        // A seven-digit phone and spaces-only content are each refused without waitFor: the
        // activity stays open and the matching toast is already the latest one.
        assertFalse(submit("充电时很烫", "1381234").isFinishing)
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        assertFalse(submit("   ", "13812345678").isFinishing)
        assertEquals("反馈内容或者联系人不能为空", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theContactDialogCopiesItsNumber() {
        val feedback = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        feedback.findViewById<View>(R.id.tv_lxkf).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_copy).performClick()
        val clipboard = feedback.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("123456789", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
    }
}
