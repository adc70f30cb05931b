/*
 * Declares the Koin dependency graph as four private modules, exposed only through the public
 * modules list. Koin builds the view models on request. The settings store, the purchase store and
 * Repository are singletons built from the Android application. MainViewModel and Repository
 * receive constructor arguments through get(), which Koin resolves by type from these definitions.
 */
package di

import android.content.Context
import boardingscreen.BoardingViewModel
import data.Repository
import app.privacy.PrivacyViewModel
import app.viewmodel.ViewModelHolder
import mainscreen.MainViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import prefstore.PreferenceStore
import settingsscreen.SettingsViewModel
import splashscreen.SplashViewModel
import storage.GameSettings
import storage.GameSettingsPreferences
import storage.PurchaseStore
import storage.PurchaseStorePreferences

private val viewModelsModule = module {
    viewModel {
        SplashViewModel()
    }
    viewModel { MainViewModel(get()) }
    viewModel { ViewModelHolder() }
    viewModel {
        BoardingViewModel()
    }
    viewModel {
        SettingsViewModel()
    }
    viewModel { PrivacyViewModel() }
}

private val preferencesModule = module {
    // Settings are backed by the private SharedPreferences file named Settings.
    single<GameSettings> {
        GameSettingsPreferences(
            androidApplication().getSharedPreferences(
                "Settings",
                Context.MODE_PRIVATE
            )
        )
    }
}

private val configModule = module {
    // Purchase data goes through a PreferenceStore named Other, which keeps its keys apart from
    // the Settings file.
    single<PurchaseStore> {
        PurchaseStorePreferences(
            PreferenceStore.create(
                androidApplication(),
                "Other"
            ).withContext(androidApplication()).build()
        )
    }
}

private val repositoryModule = module {
    single {
        Repository(
            androidApplication(), get()
        )
    }
}

/**
 * Any definition above is reachable only through this list, because the modules themselves are
 * private.
 */
val modules = listOf(
    viewModelsModule,
    preferencesModule,
    configModule,
    repositoryModule,
)
