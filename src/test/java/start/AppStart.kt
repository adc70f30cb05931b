package start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import testing.AppTest
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The app's start with Robolectric as its host: `mvn test -Dtest=AppStart`. The host creates the
 * application and the content provider of the manifest (AppTest), then launches the manifest's
 * MAIN/LAUNCHER activity; after the splash's 2 s it starts the activity that the splash asked for.
 * Each screen shown is saved as target/start-N-Name.png; the activity on top is printed.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart : AppTest() {

    @Test
    fun start() {
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var screen = 1
        while (true) {
            val top = open(intent)
            println("Activity on top: ${top.javaClass.name}")
            save(top, screen++)
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
            intent = shadowOf(app).nextStartedActivity ?: shadowOf(top).nextStartedActivity ?: break
            if (!top.isFinishing) break
        }
    }

    private fun open(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun save(activity: Activity, screen: Int) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/start-$screen-${activity.javaClass.simpleName}.png").outputStream().use {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
    }
}
