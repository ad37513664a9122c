/*
 * Extension helpers that turn a Sound's title, filename and item type into paths, preview
 * settings, artwork sources and availability or lock checks. Included sounds resolve to bundled
 * assets and drawables, others to remote URLs rooted in stored preferences with copies cached
 * under filesDir. getLocalSoundPath and createPreviewConfig point at the same filesDir/sounds
 * folder.
 */
package app.ui

import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Build
import app.media.SoundCatalog.Companion as SoundsUpdater
import com.renrivel.whitenoise.DeepSleepSoundsApplication
import com.renrivel.whitenoise.R
import com.midetec.sgplayerandroid.Category
import com.midetec.sgplayerandroid.ItemType
import com.midetec.sgplayerandroid.Sound
import studios.slumber.common.CommonGlobal
import studios.slumber.common.Logger
import studios.slumber.common.extensions.displayDimension
import studios.slumber.common.extensions.fileExists
import studios.slumber.common.media.MediaAction
import studios.slumber.common.media.PreviewConfig
import studios.slumber.common.media.PreviewMediaListener
import studios.slumber.common.model.Dimension
import studios.slumber.common.view.ArtworkConfig
import studios.slumber.common.view.ArtworkSizeType
import studios.slumber.common.view.ArtworkSource

/**
 * Builds the bundled fan sound with fixed item and category ids; the uppercase titles act as
 * lookup keys while localized titles come from string resources.
 */
fun Context.createFanSound() =
    Sound(
        itemId = 2,
        title = "FAN",
        localizedTitle = getString(R.string.FAN),
        category =
            getString(R.string.MECHANICAL).let { categoryTitle ->
                Category(
                    id = 6,
                    title = "MECHANICAL",
                    localizedTitle = categoryTitle,
                )
            },
        startVolume = 100f,
        itemType = ItemType.INCLUDED,
        soundFilename = "fan.mp3",
    )

/**
 * Remote source is the stored download root, or the default root if none is saved, plus
 * soundFilename.
 */
fun Sound.createPreviewConfig(context: Application, listener: PreviewMediaListener?) =
    PreviewConfig(
        (SoundsUpdater.preferences.getString("soundDownloadUrlKey", null) ?: "https://media-cdn.example/resources/sounds/") + soundFilename,
        null,
        Uri.parse("file://${context.filesDir?.absolutePath}/sounds/$soundFilename"),
        2,
        mapOf(
            -2 to MediaAction.Pause(),
            -1 to MediaAction.Stop(),
        ),
        mapOf(
            1 to MediaAction.Play(),
        ),
        listener,
    )

fun Sound.getArtworkSource(thumbnail: Boolean, context: Context): ArtworkSource {
    when (itemType) {
        ItemType.INCLUDED -> {
            return if (thumbnail) {
                // Resource name is the lowercased title plus _thumb with hyphens turned into
                // underscores, so WHITE-NOISE looks up white_noise_thumb; getIdentifier yields 0
                // when no such drawable exists.
                ArtworkSource.ResourceId(
                    context.resources.getIdentifier(
                        (title.lowercase() + "_thumb").replace("-", "_"),
                        "drawable",
                        context.packageName,
                    ),
                )
            } else {
                // API levels above 25 read full-size art from a separate asset folder; the title
                // keeps its case in the file name.
                ArtworkSource.LocalAsset(
                    if (Build.VERSION.SDK_INT <= 25) {
                        "images/" + title + ".webp"
                    } else {
                        "images-v25/" + title + ".webp"
                    },
                )
            }
        }
        else -> {
            val downloadRootUrl = SoundsUpdater.updaterPreferences.getString("imageDownloadUrlKey", null) ?: "https://media-cdn.example/resources/images/"
            val imageFilename = title + ".jpg"
            val imageSource = downloadRootUrl + imageFilename
            val cachePath =
                if (!thumbnail) {
                    getLocalImagePath(context)
                } else {
                    // The cache name appends the default image width to the title, so RAIN at
                    // width 300 caches as thumbnails/RAIN300; a missing size is logged and gives a
                    // 0 suffix instead of failing.
                    val cacheImageSize =
                        ArtworkConfig.defaultImageSize?.width ?: run {
                            Logger.logError(Exception("Invalid ArtworkConfig! imageSize not set."), context)
                            0
                        }
                    context.filesDir.absolutePath + "/thumbnails/" + title + cacheImageSize
                }

            val imageSize =
                if (thumbnail) {
                    ArtworkConfig.defaultImageSize
                } else {
                    val displaySize = context.displayDimension

                    val maxDimension = if (displaySize.width > displaySize.height) displaySize.width else displaySize.height

                    // Choose the image size bucket by the longer screen side
                    when {
                        // The first matching threshold on the longer side wins, and API 25 or
                        // lower always gets the smallest bucket; a 1080x2340 screen has max 2340
                        // and picks 1080x2400.
                        Build.VERSION.SDK_INT <= 25 ||
                            maxDimension <= 960 -> Dimension(540, 960)
                        maxDimension <= 1280 -> Dimension(800, 1280)
                        maxDimension <= 1600 -> Dimension(720, 1600)
                        maxDimension <= 1920 -> Dimension(1200, 1920)
                        maxDimension <= 2400 -> Dimension(1080, 2400)
                        maxDimension <= 2560 -> Dimension(1600, 2560)
                        else -> Dimension(2160, 3840)
                    }
                }
            return ArtworkSource.Remote.Optimized(imageSource, cachePath, ArtworkSizeType.FIXED_SIZE, imageSize)
        }
    }
}

/**
 * Downloaded sounds count only when their file exists, included ones only when bundled, and any
 * other item type is unavailable.
 */
fun Sound.isSoundAvailable(): Boolean {
    return when (itemType) {
        ItemType.DOWNLOADED -> {
            getLocalSoundPath(DeepSleepSoundsApplication.application.appContext).fileExists()
        }
        ItemType.INCLUDED -> {
            title.isIncludedSoundAsset()
        }
        else -> false
    }
}

fun Sound.getLocalImagePath(context: Context): String =
    context.filesDir.absolutePath + "/images/" + (title + ".jpg")

fun Sound.getLocalSoundPath(context: Context): String =
    context.filesDir.absolutePath + "/sounds/" + soundFilename

/**
 * Receiver is a sound title; the asset folder is listed on every call, and a null listing yields
 * false.
 */
fun String.isIncludedSoundAsset(): Boolean {
    val assets = DeepSleepSoundsApplication.application.appContext.assets.list("sounds")
    return when {
        // VACUUM is the one title matched as a .wav file; all others match lowercased .mp3 names.
        this == "VACUUM" -> {
            assets?.contains(lowercase() + ".wav") == true
        }
        else -> {
            assets?.contains(lowercase() + ".mp3") == true
        }
    }
}

fun Sound.isPremiumLocked(): Boolean {
    // Locked only when all four conditions hold; a null category does not exempt a premium sound.
    return isPremium && !CommonGlobal.hasFullAccess && !CommonGlobal.validateAcquiredItem("sn_unlocked_sounds") && category?.title != "NEW_AND_FREE"
}
