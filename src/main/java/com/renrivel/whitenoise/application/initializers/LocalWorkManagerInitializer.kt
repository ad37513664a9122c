package com.renrivel.whitenoise.application.initializers

import android.content.Context
import androidx.startup.Initializer
import androidx.work.Configuration
import androidx.work.WorkManager
import core.SoundCatalogLoader
import data.SoundCatalog
import data.SoundsUpdater
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LocalWorkManagerInitializer : Initializer<Any> {

    override fun create(context: Context): Any {
        // WorkManager must be initialized once before getInstance. A second initialize call throws
        // IllegalStateException.
        WorkManager.initialize(context, Configuration.Builder().build())
        val soundsUpdater = SoundsUpdater()
        // The catalog is loaded synchronously only when mixes or sounds are empty.
        if (SoundCatalog.mixes.isEmpty() || SoundCatalog.sounds.isEmpty()) {
            SoundCatalogLoader.load()
        }
        // The update is not awaited, so create returns before it finishes.
        GlobalScope.launch { soundsUpdater.update() }
        return WorkManager.getInstance(context)
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }
}
