/*
 * Base for activities that bind a view model and apply its saved language before the layout is
 * inflated. It also tints the system bars and runs coroutines on a background dispatcher. onCreate
 * calls setLocale, then setContentView with the subclass's layoutId, then initViews, so subclasses
 * can look up views there. Coroutines launched from the activity share one SupervisorJob, and
 * onDestroy cancels it. Their uncaught failures go to a handler that discards them.
 */
package app.ui

import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.zenvalor.vibrator.R
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import java.util.Locale
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

abstract class BaseActivity<VM : BaseViewModel> : AppCompatActivity(), CoroutineScope {

    private val mainContext: CoroutineContext by lazy { mainContextProvider() }
    val backgroundContext: CoroutineContext by lazy { backgroundContextProvider() }
    private var mainContextProvider: () -> CoroutineContext = { Dispatchers.Main }
    private var backgroundContextProvider: () -> CoroutineContext = { Dispatchers.Default }
    private val job = SupervisorJob()
    private val exceptionHandler: CoroutineExceptionHandler = SilentExceptionHandler()
    /**
     * Built during construction from the background dispatcher, so coroutines launched on this
     * scope run off the main thread unless they switch context.
     */
    override val coroutineContext: CoroutineContext = backgroundContext + job + exceptionHandler

    private fun localeCode(): String? {
        return when {
            // Only ru and en are recognised; any other or empty code yields null, and setLocale
            // then leaves the locale unchanged.
            viewModel.getLanguageCode() == "ru" -> "ru"
            viewModel.getLanguageCode() == "en" -> "en"
            else -> null
        }

    }

    fun setLocale(lang: String?) {
        lang ?: return
        val myLocale = Locale(lang)
        Locale.setDefault(myLocale)
        val config = Configuration()
        config.locale = myLocale
        // Updating the resource configuration before setContentView makes the inflated layout pick
        // up the localized strings.
        @Suppress("DEPRECATION")
        resources.updateConfiguration(config, resources.displayMetrics)
    }

    abstract val viewModel: VM

    abstract val layoutId: Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLocale(localeCode())
        window?.navigationBarColor = ContextCompat.getColor(this, R.color.colorPrimary)
        window?.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimary)
        setContentView(layoutId)
        initViews()
        afterCreate()
    }

    private fun afterCreate() {
        //do nothing
    }

    abstract fun initViews()

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }

    class SilentExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            //do nothing
        }
    }
}
