package com.renrivel.whitenoise

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.WindowManagerGlobal
import androidx.startup.InitializationProvider
import com.renrivel.whitenoise.audio.DeepSleepSoundsPlayer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.revenuecat.purchases.Purchases
import java.net.URL
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.io.FileOutputStream

/**
 * The README's start command (`mvn test -Dtest=LaunchApp`): starts the app from its manifest, as Android would,
 * and writes a PNG of each window it shows to target/screens/. Not part of the test suite (no "Test" suffix).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LaunchApp {

    @Test
    fun launch() {
        // Android grants normal permissions at install; Robolectric does not. The purchases SDK is
        // pointed at this machine (a closed port), so no outside host is asked.
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE)
        Purchases.proxyURL = URL("http://127.0.0.1:9/")
        // Robolectric creates manifest providers only when they are first asked for; Android runs
        // the start-up provider (Firebase, WorkManager, the catalog) when the process starts.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.renrivel.whitenoise.androidx-startup")
        // Android connects bindService to the running service; Robolectric needs to be told which.
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(DeepSleepSoundsPlayer::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, DeepSleepSoundsPlayer::class.java), service.onBind(Intent(app, DeepSleepSoundsPlayer::class.java)))
        val first = Robolectric.buildActivity(MainActivity::class.java).setup()
        settle()
        shoot("1-first-launch")
        first.pause().stop().destroy()

        val later = Robolectric.buildActivity(MainActivity::class.java).setup()
        settle()
        shoot("2-later-launch")
        later.pause().stop().destroy()
    }

    private fun settle() {
        repeat(20) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS)
    }

    @Suppress("UNCHECKED_CAST")
    private fun shoot(name: String) {
        val dir = File("target/screens").apply { mkdirs() }
        val field = WindowManagerGlobal::class.java.getDeclaredField("mViews").apply { isAccessible = true }
        val views = (field.get(WindowManagerGlobal.getInstance()) as List<View>).filter { it.width > 0 && it.height > 0 }
        views.forEachIndexed { index, view ->
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            FileOutputStream(File(dir, "$name-window$index.png")).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("$name: ${views.size} window(s) written to ${dir.absolutePath}")
    }
}
