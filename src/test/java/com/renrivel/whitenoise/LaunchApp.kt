package com.renrivel.whitenoise

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.WindowManagerGlobal
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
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
        AppStart.prepare()
        val first = AppStart.launch()
        shoot("1-first-launch")
        first.pause().stop().destroy()

        val later = AppStart.launch()
        shoot("2-later-launch")
        later.pause().stop().destroy()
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
