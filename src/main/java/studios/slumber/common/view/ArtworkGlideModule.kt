/*
 * Sets up Glide for the whole app: only warnings and above are logged, and the disk cache lives in
 * Glide's default cache folder inside the app's internal files directory.
 */
package studios.slumber.common.view

import android.content.Context
import android.util.Log

import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.engine.cache.DiskCache
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class ArtworkGlideModule : AppGlideModule() {

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        builder.setLogLevel(Log.WARN)
        // The cache size cap is 1024 × 1024 × 1024 bytes, which is 1 GiB.
        builder.setDiskCache(DiskLruCacheFactory(context.filesDir.absolutePath, DiskCache.Factory.DEFAULT_DISK_CACHE_DIR, 1024L * 1024L * 1024L))
    }

    override fun isManifestParsingEnabled(): Boolean {
        // Glide does not look for modules declared in the manifest.
        return false
    }

}
