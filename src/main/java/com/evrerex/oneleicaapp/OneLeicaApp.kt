package com.evrerex.oneleicaapp

import android.app.Application
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.auth.LoginManager
import app.lambdas.DispatchingLambda
import app.session.ObserveUserInfo
import app.session.ServiceLocator
import kotlinx.coroutines.launch
import org.koin.core.context.startKoin
import review.ForegroundObserver
import timber.log.Timber

/**
 * The application, named in the manifest: starts Koin with the app's modules, then what runs as
 * long as the app does.
 */
class OneLeicaApp : Application() {

    private val loginManagerLazy = lazy(ServiceLocator(this, 1))

    private val foregroundObserverLazy = lazy(ServiceLocator(this, 3))

    val loginManager: LoginManager
        get() = loginManagerLazy.value as LoginManager

    override fun onCreate() {
        super.onCreate()
        if (Timber.treeCount == 0) Timber.plant(Timber.DebugTree())
        startKoin { DispatchingLambda(17, this@OneLeicaApp).invoke(this) }
        val process = ProcessLifecycleOwner.get()
        process.lifecycle.addObserver(foregroundObserverLazy.value as ForegroundObserver)
        // The signed-in user's info is reloaded each time the app comes to the foreground.
        process.lifecycleScope.launch { ObserveUserInfo(process, this@OneLeicaApp).run() }
    }
}
