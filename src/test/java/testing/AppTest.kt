package testing

import android.app.Activity
import android.content.Intent
import com.google.firebase.FirebaseApp
import com.google.firebase.provider.FirebaseInitProvider
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import storage.GameSettings
import storage.PurchaseStore

/**
 * The host's part around each test: Robolectric creates MApplication (which starts Koin) from the
 * manifest; this creates the manifest's Firebase provider, and afterwards stops Koin and drops
 * Firebase's static instances, which outlive the test.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    val app get() = RuntimeEnvironment.getApplication()
    val settings get() = GlobalContext.get().get<GameSettings>()
    val purchases get() = GlobalContext.get().get<PurchaseStore>()

    @Before
    fun startHost() {
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java)
    }

    @After
    fun stopHost() {
        stopKoin()
        FirebaseApp.clearInstancesForTest()
    }

    inline fun <reified A : Activity> launch(intent: Intent? = null): ActivityController<A> =
        Robolectric.buildActivity(A::class.java, intent).setup()
}
