/*
 * Opens the in-app web view screens by putting the URL and title, plus an integer type for the
 * typed screen, into Intent extras under the keys "url", "title" and "type".
 */
package app.feature.common.navigation

import android.content.Context
import android.content.Intent

import com.app.main.web.WebViewActivity
import com.web.browser.ui.WebViewTypeActivity

object Navigator {

    fun openWebPage(context: Context, url: String?, title: String?) {
        val intent = Intent(context, WebViewActivity::class.java)
        intent.putExtra("url", url)
        intent.putExtra("title", title)
        context.startActivity(intent)
    }


    /**
     * The context is force-unwrapped, so a null context throws NullPointerException before
     * anything starts; type is 0 when the caller omits it.
     */
    fun openWebPageWithType(context: Context?, url: String?, title: String?,type:Int=0) {
        val intent = Intent()
        intent.putExtra("url", url)
        intent.putExtra("title", title)
        intent.putExtra("type", type)
        intent.setClass(context!!, WebViewTypeActivity::class.java )
        context.startActivity(intent)
    }

}
