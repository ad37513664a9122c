/*
 * Runs at app startup to initialize WorkManager with a default configuration and to make sure
 * sound metadata is available. When either registry list is empty, it loads all metadata on the
 * calling thread. It then starts a coroutine not tied to any lifecycle that calls fetchCategories
 * and then fetchSounds, and returns the WorkManager instance.
 */
package com.renrivel.whitenoise.application.initializers

import android.content.Context
import androidx.startup.Initializer
import androidx.work.Configuration
import androidx.work.WorkManager
import app.media.SoundCatalog
import app.prefs.SoundRegistry
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LocalWorkManagerInitializer : Initializer<Any> {

    override fun create(context: Context): Any {
        WorkManager.initialize(context, Configuration.Builder().build())
        // The catalog is loaded synchronously only when categories or sounds are empty.
        if (SoundRegistry.categories.isEmpty() || SoundRegistry.sounds.isEmpty()) {
            SoundCatalog.loadAllMetadata()
        }
        GlobalScope.launch { SoundCatalog.fetchCategories(); SoundCatalog.fetchSounds() }
        return WorkManager.getInstance(context)
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }
}
