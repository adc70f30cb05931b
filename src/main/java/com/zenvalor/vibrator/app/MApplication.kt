/*
 * Starts Koin when the app process is created, giving it the application context and the
 * dependency module list.
 */
package com.zenvalor.vibrator.app

import android.app.Application
import di.modules
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class MApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@MApplication)
            modules(modules)
        }
    }
}
