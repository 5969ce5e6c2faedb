/*
 * Splash screen that runs a short countdown, then opens GuideActivity and finishes. The
 * countdown's Disposable is kept in timerDisposable so that pausing, pressing back or tapping the
 * top layout can cancel it. onResume restarts the countdown only when it was cancelled.
 */
package com.norrera.rryxiem.cooling

import android.annotation.SuppressLint
import android.os.Bundle
import com.app.main.base.BaseActivity
import com.mh.battery.sydcgj.R
import app.ad.core.loadAd
import common.util.core.ClickUtil
import common.util.core.ImmersiveHelper
import common.util.core.PrefsUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_splash.*
import org.jetbrains.anko.startActivity

class SplashActivity : BaseActivity() {
    private var timerDisposable: Disposable? = null
    private var exiting = false

    @SuppressLint("CheckResult")
    override fun initView() {
    }

    private fun finishSplash() {
        startActivity<GuideActivity>()
        exiting = false
        timerDisposable?.dispose()
        finish()
    }
    override fun initBundleData(bundle: Bundle?) {
        ImmersiveHelper.applyTopPadding(this, rl_waste)
        ImmersiveHelper.setLightStatusBar(this, isLightStatusBar = false)
        PrefsUtil.put("isFirst1",true)
        // A tap on the layout goes through onBackPressed, so it also cancels the countdown before
        // leaving.
        ClickUtil.setOnSafeClickListener(
            rl_waste,
            object : ClickUtil.OnSafeClickListener {
                override fun onSafeClick() {
                    onBackPressed()
                }
            }
        )
        startCountdown()
        loadAd(fl_g_a)
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }
    override fun onBackPressed() {
        if (!exiting) {
            // Disposed before leaving so the pending completion cannot start GuideActivity after
            // the user has backed out.
            timerDisposable?.dispose()
            super.onBackPressed()
        }
    }

    override fun onPause() {
        super.onPause()
        PrefsUtil.put("isFirst",true)
        // Pausing cancels the countdown; onResume starts it again from the beginning.
        timerDisposable?.dispose()
    }

    override fun onResume() {
        super.onResume()
        // The equality check is false when no timer exists yet, so only a cancelled timer is
        // restarted.
        if (timerDisposable?.isDisposed == true) startCountdown()
    }

    // Ticks four times, one second apart, then leaves the splash screen
    private  fun startCountdown() {
        // The first tick comes after a one-second delay, so completion is about four seconds after
        // start. observeOn moves the completion onto the main thread, where finishSplash starts
        // the next activity.
        timerDisposable = Observable.intervalRange(0, 4, 1, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { }
            .doOnComplete { finishSplash() }
            .subscribe()
    }


}
