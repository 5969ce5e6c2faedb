package com.core.app

import android.app.Application
import android.content.Context
import app.core.di.AppModules
import core.call.common.feature.CallManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

/**
 * The application: it starts Koin with the app's modules, and is the context the helpers reach
 * through getInstance(), context and getContext().
 */
class AppContext : Application() {

    override fun onCreate() {
        super.onCreate()
        // Set before Koin starts and CallManager registers, so anything they build that calls
        // getInstance() or context already finds the application.
        instance = this
        // Koin is process-wide; a restarted application replaces the container it left.
        stopKoin()
        startKoin {
            androidContext(this@AppContext)
            modules(AppModules.allModules)
        }
        CallManager.register(this)
    }

    /**
     * Starts what may only run once the user has agreed to the privacy policy: the analytics and
     * ad SDKs. Both are stand-ins here (stubs/) that need no start.
     */
    fun startSdks() {
    }

    companion object {
        /**
         * Assigned only in onCreate; reading it before then throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var instance: AppContext

        @JvmStatic
        fun getInstance(): AppContext = instance

        val context: Context
            get() = instance

        @JvmStatic
        @JvmName("obtainContext")
        fun getContext(): Context = instance
    }
}
