/*
 * Base view model that runs coroutines on the IO dispatcher under its own SupervisorJob and
 * reaches shared storage objects through Koin. GameSettings and PurchaseStore are looked up lazily
 * on first access. Koin must therefore be started before getPreferences, getRepository or
 * getLanguageCode is first called. onCleared cancels the job, stopping any coroutine still running
 * in this scope.
 */
@file:OptIn(KoinInternalApi::class)

package app.ui

import androidx.lifecycle.ViewModel
import app.koin.component.KoinComponent
import app.koin.component.KoinScopeComponent
import org.koin.core.annotation.KoinInternalApi
import org.koin.mp.KoinPlatformTools
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext
import storage.GameSettings
import storage.PurchaseStore

abstract class BaseViewModel : ViewModel(), CoroutineScope, KoinComponent {

    private var viewModelJob = SupervisorJob()
    /**
     * Must stay after viewModelJob, since createContext reads it during initialization and would
     * otherwise see null.
     */
    private var context = createContext()

    // Resolved from the component's own scope when it has one, otherwise from the root scope
    private val preferencesLazy: Lazy<GameSettings> = lazy(KoinPlatformTools.defaultLazyMode()) {
        (if (this is KoinScopeComponent) getScope() else getKoin().scopeRegistry.rootScope)
            .get(GameSettings::class, null, null)
    }
    private val repositoryLazy: Lazy<PurchaseStore> = lazy(KoinPlatformTools.defaultLazyMode()) {
        (if (this is KoinScopeComponent) getScope() else getKoin().scopeRegistry.rootScope)
            .get(PurchaseStore::class, null, null)
    }

    override val coroutineContext: CoroutineContext get() = context

    private fun createContext(): CoroutineContext {
        return Dispatchers.IO.plus(viewModelJob)
    }

    override fun onCleared() {
        super.onCleared()
        viewModelJob.cancel()
    }

    fun getLanguageCode(): String {
        // A missing language becomes an empty string, which BaseActivity treats as no locale
        // override.
        return getPreferences().language.orEmpty()
    }

    fun getPreferences(): GameSettings {
        return preferencesLazy.value
    }

    fun getRepository(): PurchaseStore {
        return repositoryLazy.value
    }
}
