/*
 * Stand-in for the ad SDK the app shows its banners, feed ads and interstitials with; the SDK is
 * not part of this project. No ad is ever served: every container stays empty, and a gate that
 * would first show an interstitial runs its block at once. The screens call it in several forms.
 */
@file:JvmName("Ads")

package app.ad.core

import android.app.Activity
import android.view.View
import android.view.ViewGroup

object AdManager {
    /** Asks for an ad of the given type (1 = banner) into the container; none is served. */
    fun loadAd(activity: Activity, container: ViewGroup?, type: Int) {
        container?.removeAllViews()
    }
}

fun Activity.loadAd(container: ViewGroup?) = AdManager.loadAd(this, container, 1)

@JvmName("loadAdFor")
fun loadAd(activity: Activity, container: ViewGroup?) = AdManager.loadAd(activity, container, 1)

fun Activity.loadBannerAd(container: ViewGroup?) = AdManager.loadAd(this, container, 1)

fun Activity.showBanner(container: ViewGroup?) = AdManager.loadAd(this, container, 1)

@JvmName("showBannerFor")
fun showBanner(activity: Activity, container: ViewGroup?) = AdManager.loadAd(activity, container, 1)

fun Activity.loadBanner(container: ViewGroup?, type: Int) = AdManager.loadAd(this, container, type)

fun loadIntoContainer(activity: Activity, container: ViewGroup?, type: Int) = AdManager.loadAd(activity, container, type)

fun Activity.loadIntoContainer(container: ViewGroup?) = AdManager.loadAd(this, container, 1)

fun Activity.showAd(container: ViewGroup?) = AdManager.loadAd(this, container, 1)

fun Activity.showInContainer(container: ViewGroup?) = AdManager.loadAd(this, container, 1)

fun Activity.showPanel(container: ViewGroup?) = AdManager.loadAd(this, container, 1)

/** Shows the ad panel in a page's container; the container stays empty. */
fun animateIn(container: View?) {
    (container as? ViewGroup)?.removeAllViews()
}

/** Would show an interstitial first; none is served, so the block runs at once. */
fun Activity.showAdThen(block: () -> Unit) = block()
