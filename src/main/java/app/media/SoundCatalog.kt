package app.media

/* Used only by the left-out library parts below:
import android.content.ActivityNotFoundException
*/
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import com.google.common.util.concurrent.ThreadFactoryBuilder
import okio.Path
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.google.gson.Gson
/* Used only by the left-out library parts below:
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
*/
import app.prefs.DependencyFactory
import app.prefs.SoundRegistry
import app.prefs.SoundsSyncTask
import app.media.SoundCatalog.Companion as SoundsUpdater
import app.ui.getLocalImagePath
import app.ui.getLocalSoundPath
import app.ui.isIncludedSoundAsset
/* Used only by the left-out library parts below:
import com.google.android.gms.ads.internal.overlay.zzc
import com.google.android.gms.internal.ads.zzbhe
import com.google.android.gms.internal.ads.zzdxz
import com.google.android.gms.internal.measurement.zzags
import com.google.android.gms.internal.measurement.zzagv
import com.google.android.gms.internal.measurement.zzahn
import com.google.android.gms.internal.measurement.zzaic
import com.google.android.gms.internal.measurement.zzaif
import com.google.android.gms.internal.measurement.zzaio
*/
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.common.util.concurrent.PathDataUtils
import com.renrivel.whitenoise.R
import com.renrivel.whitenoise.audio.DeepSleepSoundsPlayer
import com.renrivel.whitenoise.data.model.AllCategoriesMetadata
import com.renrivel.whitenoise.data.model.AllSoundsMetadata
import com.renrivel.whitenoise.data.model.CategoryMetadata
import com.renrivel.whitenoise.data.model.SoundMetadata
import com.renrivel.whitenoise.downloader.DownloadWorker
import com.midetec.sgplayerandroid.Category
import com.midetec.sgplayerandroid.ItemType
import com.midetec.sgplayerandroid.MideTecPlayer
import com.midetec.sgplayerandroid.Sound
import com.midetec.sgplayerandroid.SoundType
/* Used only by the left-out library parts below:
import app.media.r_2
import app.wrapper.y4_2
*/
import studios.slumber.common.Logger
import studios.slumber.common.extensions.deleteFile
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.Provider
import java.util.LinkedHashMap
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.crypto.KeyAgreement

class SoundCatalog(val index: Int) :
    SupportSQLiteOpenHelper.Factory, SuccessContinuation<Void?, Boolean> {

    fun a(): Any {
        // A cached pool creates threads on demand and reuses idle ones. Threads are named from the
        // "grpc-okhttp-%d" pattern.
        return Executors.newCachedThreadPool(ThreadFactoryBuilder().setDaemon(true).setNameFormat("grpc-okhttp-%d").build())
    }

    override fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
        return FrameworkSQLiteOpenHelperFactory().create(configuration)
    }

    /**
     * shutdown lets already submitted tasks finish but accepts no new ones. The cast throws if the
     * object is not an ExecutorService.
     */
    fun c(o: Any?) {
        (o as Executor as ExecutorService).shutdown()
    }

    // Creates the engine instance selected by index.
    @Throws(NoSuchAlgorithmException::class)
    fun d(algorithm: String?, provider: Provider?): Any? {
        // Index 26 yields a KeyAgreement, and every other index yields a MessageDigest. A null
        // provider uses the default provider lookup. An unknown algorithm throws
        // NoSuchAlgorithmException.
        return when (index) {
            26 -> {
                if (provider == null) KeyAgreement.getInstance(algorithm) else KeyAgreement.getInstance(
                    algorithm,
                    provider
                )
            }

            else -> if (provider == null) MessageDigest.getInstance(algorithm) else MessageDigest.getInstance(
                algorithm,
                provider
            )
        }
    }

    fun e() {}

    /**
     * Clears the list in place; the cast throws for anything that is not a MutableList.
     */
    fun h(o: Any?) {
        (o as MutableList<*>).clear()
    }

    /* Left out (an R8-merged library callback on an obfuscated type that no served package holds):
    override fun j(item: f2.t_2, value: Long) {}
    */

    /**
     * Ignores the incoming result and always completes with true.
     */
    override fun then(result: Void?): Task<Boolean> {
        return Tasks.forResult(true)
    }

    /* Left out (play-services-measurement flag suppliers; the served SDK has none of these
     * obfuscated classes, and nothing in the app reaches them):
    // Reads the measurement flag selected by index.
    override fun zza(): Any? {
        // Indices 0 to 14 each read one flag; any other index, including 15, falls to the last
        // branch. Some results are converted to Int.
        return when (index) {
            0 -> zzags.zzg()
            1 -> zzaic.zzc()
            2 -> zzags.zzd().toInt()
            3 -> zzags.zzz().toInt()
            4 -> zzags.zzac()
            5 -> zzags.zzm()
            6 -> zzags.zzY().toInt()
            7 -> zzags.zzc()
            8 -> zzags.zzk()
            9 -> zzahn.zzd()
            10 -> zzagv.zza().toInt()
            11 -> zzags.zzao().toInt()
            12 -> zzaif.zzg()
            13 -> zzaif.zzc()
            14 -> zzags.zza()
            else -> zzaio.zza()
        }
    }
    */

    companion object {
        var instance: SoundCatalog? = null
        /**
         * These fixed instances cover indices 0 to 15 only.
         */
        val FIRST= SoundCatalog(0)
        val SECOND= SoundCatalog(1)
        val THIRD= SoundCatalog(2)
        val FOURTH= SoundCatalog(3)
        val FIFTH= SoundCatalog(4)
        val SIXTH= SoundCatalog(5)
        val SEVENTH= SoundCatalog(6)
        val EIGHTH= SoundCatalog(7)
        val NINTH= SoundCatalog(8)
        val TENTH= SoundCatalog(9)
        val ELEVENTH= SoundCatalog(10)
        val TWELFTH=  SoundCatalog(11)
        val THIRTEENTH = SoundCatalog(12)
        val FOURTEENTH =   SoundCatalog(13)
        val FIFTEENTH = SoundCatalog(14)
        val SIXTEENTH =  SoundCatalog(15)

        private const val API_BASE_URL = "https://app.catalog.example/api/v1/"

        /** The catalog API, unless the setting `apiBaseUrlKey` points it elsewhere (as soundDownloadUrlKey does for files). */
        private val apiBaseUrl: String get() = localSharedPreferences.getString("apiBaseUrlKey", null) ?: API_BASE_URL

        /** Where the catalog keeps its versions and the sound download URL (also read as SoundsUpdater). */
        val localSharedPreferences: SharedPreferences
            get() = PathDataUtils.getAppContext().getSharedPreferences("soundsUpdaterPreferences", Context.MODE_PRIVATE)
        val preferences: SharedPreferences get() = localSharedPreferences
        val updaterPreferences: SharedPreferences get() = localSharedPreferences

        /** The downloaded metadata files, preferred over the bundled raw resources. */
        val categoriesFilePath: String get() = PathDataUtils.getAppContext().filesDir.absolutePath + "/categories_metadata.json"
        val soundsFilePath: String get() = PathDataUtils.getAppContext().filesDir.absolutePath + "/sounds_metadata.json"

        /** Set by SoundsSyncTask when a fetched list was stored; broadcastSoundsUpdated waits for both. */
        @Volatile
        var categoriesUpdated = false
        @Volatile
        var soundsUpdated = false

        /** The catalog load callers name SoundCatalogLoader.load. */
        fun load() = loadAllMetadata()

        /** The catalog update (data.SoundsUpdater().update()): fetches categories and sounds. */
        fun update() {
            fetchCategories()
            fetchSounds()
        }

        /* As written against okio's internals (Path.bytes, the SLASH constants); the function
         * below keeps its result through okio's public Path.name:
        fun isNotClassFile(path: go.a0_2): Boolean {
            var name: go.l_2 = path.a
            var separatorIndex = go.l_2.k(name, ho.c_2.a)
            if (separatorIndex == -1) {
                separatorIndex = go.l_2.k(path.a, ho.c_2.b)
            }
            if (separatorIndex != -1) {
                name = go.l_2.q(name, separatorIndex + 1, 0, 2)
            } else if (path.d() != null && name.d() == 2) {
                name = go.l_2.d
            }
            // The comparison ignores case, so ".CLASS" also counts as a class file.
            return !name.t().endsWith(".class", true)
        }
        */
        fun isNotClassFile(path: Path): Boolean {
            // The comparison ignores case, so ".CLASS" also counts as a class file.
            return !path.name.endsWith(".class", true)
        }

        fun saveSoundDownloadUrl(soundDownloadUrl: String?) {
            val editor: SharedPreferences.Editor = SoundsUpdater.localSharedPreferences.edit()
            // Writing null for the URL removes the key.
            editor.putString("soundDownloadUrlKey", soundDownloadUrl)
            // apply writes to disk asynchronously and reports no failure.
            editor.apply()
        }

        fun deleteSoundFiles(sound: Sound) {
            val player: MideTecPlayer? = DeepSleepSoundsPlayer.instance
            // The sound is stopped and removed from the player before its files are deleted, when
            // a player exists.
            if (player != null) {
                val sounds = player.sounds
                if (sounds != null) {
                    sounds[sound.title]?.stop(false)
                    sounds.remove(sound.title)
                }
            }
            val context: Context = PathDataUtils.getAppContext()

            // Remove audio and image..
            sound.getLocalSoundPath(context).deleteFile()
            sound.getLocalImagePath(context).deleteFile()

            // Remove matching thumbnail images if any...
            val thumbnailPaths = File(context.filesDir.absolutePath + "/thumbnails/").listFiles()?.mapNotNull {
                when {
                    it.name.startsWith(sound.title) -> it.absolutePath
                    else -> null
                }
            } ?: emptyList()
            thumbnailPaths.forEach {
                it.deleteFile()
            }
        }

        fun getLanguageId(): String {
            return PathDataUtils.getAppContext().getString(R.string.SG_LANGUAGE_ID)
        }

        fun fetchCategories() {
            val appContext = PathDataUtils.getAppContext()
            val sharedPreferences =
                appContext.getSharedPreferences("com.renrivel.whitenoise.preference_file_key", Context.MODE_PRIVATE)
            // Preference reads whose values are not used here.
            lazy(DependencyFactory(2))
            sharedPreferences.getBoolean("userWasBetaKey", false)
            sharedPreferences.getLong("deepLinkPromoOpenedTimestampKey", -1L)
            sharedPreferences.getLong("messagingPromoExpireTimestampKey", -1L)
            val isBaby = if (!sharedPreferences.getBoolean("isForBabyKey", false)) 0 else 1

            // A stored version that was never written defaults to 0. Example: version 12 for a
            // baby profile gives
            // "categories/metadata?lastBuiltVersion=12&platform=android&language=<id>&isBaby=1".
            val categoriesSuffix =
                ("categories/metadata?lastBuiltVersion=" +
                        SoundsUpdater.localSharedPreferences.getInt("currentCategoriesVersionKey", 0) +
                        "&platform=android&language=" + getLanguageId() + "&isBaby=" + isBaby)

            val task = SoundsSyncTask()
            task.execute("CATEGORIES", apiBaseUrl + categoriesSuffix)
        }

        fun fetchSounds() {
            val appContext = PathDataUtils.getAppContext()
            val sharedPreferences =
                appContext.getSharedPreferences("com.renrivel.whitenoise.preference_file_key", Context.MODE_PRIVATE)
            // Preference reads whose values are not used here.
            lazy(DependencyFactory(2))
            sharedPreferences.getBoolean("userWasBetaKey", false)
            sharedPreferences.getLong("deepLinkPromoOpenedTimestampKey", -1L)
            sharedPreferences.getLong("messagingPromoExpireTimestampKey", -1L)
            val isBaby = if (!sharedPreferences.getBoolean("isForBabyKey", false)) 0 else 1

            // Same query shape as the categories request, but the version comes from
            // currentSoundsVersionKey.
            val soundsSuffix =
                ("sounds/metadata?lastBuiltVersion=" +
                        SoundsUpdater.localSharedPreferences.getInt("currentSoundsVersionKey", 0) +
                        "&platform=android&language=" + getLanguageId() + "&isBaby=" + isBaby)

            val task = SoundsSyncTask()
            task.execute("SOUNDS", apiBaseUrl + soundsSuffix)
        }

        /**
         * Sends a local broadcast to indicate sound list has changed.
         */
        fun broadcastSoundsUpdated(isForceUpdate: Boolean) {
            // && binds tighter than ||. A forced update always broadcasts; otherwise both
            // categories and sounds must have been updated.
            if (SoundsUpdater.categoriesUpdated && SoundsUpdater.soundsUpdated || isForceUpdate) {
                LocalBroadcastManager
                    .getInstance(PathDataUtils.getAppContext())
                    .sendBroadcast(Intent().apply {
                        action = "kSoundsListUpdated"
                    })
            }
        }

        fun parseCategories(categoriesJson: String?) {
            try {
                val allCategoriesMetadata =
                    Gson().fromJson(
                        categoriesJson, AllCategoriesMetadata::class.java
                    ) as AllCategoriesMetadata
                // The version is saved before the registry is rebuilt. An exception later in this
                // block is logged and swallowed, but the stored version has still advanced.
                val version = allCategoriesMetadata.version
                val editor: SharedPreferences.Editor = SoundsUpdater.localSharedPreferences.edit()
                editor.putInt(
                    "currentCategoriesVersionKey",
                    version
                )
                editor.apply()
                synchronized(SoundRegistry.categories) { SoundRegistry.categories.clear() }
                allCategoriesMetadata.categoriesMetadata.map { category: CategoryMetadata ->
                    Category(
                        category.id,
                        category.title,
                        category.localizedTitle
                    )
                }.forEach { category: Category ->
                    SoundRegistry.addCategory(
                        category
                    )
                }
            } catch (e: Exception) {
                Logger.logError(e, null)
            }
        }

        fun loadAllMetadata() {
            System.currentTimeMillis()

            var categoriesFromResources = false
            var usesFallback = false

            // Load categories
            val categoriesFilePath = SoundsUpdater.categoriesFilePath
            // A previously downloaded metadata file is preferred over the bundled resource.
            var inputStream: InputStream = if (File(categoriesFilePath).exists()) {
                FileInputStream(categoriesFilePath)
            } else {
                val appContext = PathDataUtils.getAppContext()
                val sharedPreferences =
                    appContext.getSharedPreferences("com.renrivel.whitenoise.preference_file_key", Context.MODE_PRIVATE)
                lazy(DependencyFactory(2))
                sharedPreferences.getBoolean("userWasBetaKey", false)
                sharedPreferences.getLong("deepLinkPromoOpenedTimestampKey", -1L)
                sharedPreferences.getLong("messagingPromoExpireTimestampKey", -1L)
                // The baby flag chooses between the two bundled resource variants.
                val resourceId = if (sharedPreferences.getBoolean(
                        "isForBabyKey",
                        false
                    )
                ) R.raw.categories_data_baby else R.raw.categories_data
                val stream = PathDataUtils.getAppContext().resources.openRawResource(resourceId)
                categoriesFromResources = true
                stream
            }

            var inputStreamReader = InputStreamReader(inputStream)

            // Categories must be parsed before sounds. parseSounds attaches each sound to a
            // category in SoundRegistry.categories by title, and it drops any sound whose category
            // is not found.
            parseCategories(inputStreamReader.readText())
            inputStreamReader.close()
            inputStream.close()

            // Load sounds
            val soundsFilePath = SoundsUpdater.soundsFilePath
            inputStream = if (File(soundsFilePath).exists()) {
                FileInputStream(soundsFilePath)
            } else {
                val appContext = PathDataUtils.getAppContext()
                val sharedPreferences =
                    appContext.getSharedPreferences("com.renrivel.whitenoise.preference_file_key", Context.MODE_PRIVATE)
                lazy(DependencyFactory(2))
                sharedPreferences.getBoolean("userWasBetaKey", false)
                sharedPreferences.getLong("deepLinkPromoOpenedTimestampKey", -1L)
                sharedPreferences.getLong("messagingPromoExpireTimestampKey", -1L)
                val resourceId = if (sharedPreferences.getBoolean(
                        "isForBabyKey",
                        false
                    )
                ) R.raw.sounds_data_baby else R.raw.sounds_data
                val stream = PathDataUtils.getAppContext().resources.openRawResource(resourceId)
                // usesFallback ends up true only when the categories and the sounds both came from
                // the bundled raw resources. A downloaded file for either list leaves it false, so
                // the titles are not localized.
                usesFallback = categoriesFromResources
                stream
            }

            inputStreamReader = InputStreamReader(inputStream)

            parseSounds(inputStreamReader.readText())
            inputStreamReader.close()
            inputStream.close()

            // Localize titles when both lists came from the bundled resources
            if (usesFallback) {
                SoundRegistry.localizeAll(PathDataUtils.getAppContext())
            }
            // loaded is set and a forced broadcast is sent even when parsing failed. Both parse
            // functions catch and log their own exceptions, so only file or resource errors escape
            // here.
            SoundRegistry.loaded = true
            broadcastSoundsUpdated(true)
            System.currentTimeMillis()
        }

        fun parseSounds(soundsJson: String?) {
            try {
                val allSoundsMetadata =
                    Gson().fromJson(
                        soundsJson, AllSoundsMetadata::class.java
                    ) as AllSoundsMetadata
                val version = allSoundsMetadata.version
                val editor: SharedPreferences.Editor = SoundsUpdater.localSharedPreferences.edit()
                editor.putInt(
                    "currentSoundsVersionKey",
                    version
                )
                editor.apply()
                val categories = SoundRegistry.categories
                val downloadSounds: List<Sound> =
                    allSoundsMetadata.soundsMetadata
                        .mapNotNull { sound: SoundMetadata ->
                            val itemType =
                                if (sound.title.isIncludedSoundAsset()) ItemType.INCLUDED else ItemType.DOWNLOADED
                            // A sound whose category title matches no registered category yields
                            // null and is left out of downloadSounds. Because of that, the step
                            // below treats it as removed and deletes its files.
                            categories
                                .firstOrNull { category: Category ->
                                    category.title == sound.category
                                }
                                ?.let { category: Category ->
                                    Sound(
                                        sound.id.toLong(),
                                        sound.title,
                                        sound.localizedTitle,
                                        sound.level != 1,
                                        sound.version,
                                        SoundType.NOISE,
                                        -1,
                                        itemType,
                                        soundFilename = "${sound.title}.${sound.fileType}",
                                        category = category,
                                    )
                                }
                        }
                // This is computed from the registry before it is rebuilt. Every currently
                // registered sound whose title is absent from the new list has its audio, image
                // and thumbnails deleted.
                val removedSounds: List<Sound> = SoundRegistry.sounds
                    .filterNot { downloadedSound: Sound ->
                        downloadedSound.title in downloadSounds.map { it.title }
                    }
                removedSounds.forEach { sound ->
                    deleteSoundFiles(
                        sound
                    )
                }
                // A sound is queued for re-download only when the new list has the same title with
                // a higher version and the title is an included asset. For example, a stored
                // version of 2 against an incoming version of 3 qualifies.
                val toUpdate: List<Sound> =
                    SoundRegistry.sounds
                        .filter { sound: Sound ->
                            downloadSounds.any { updatedDownloadSound: Sound ->
                                updatedDownloadSound.title == sound.title && sound.version < updatedDownloadSound.version && sound.title.isIncludedSoundAsset(
                                )
                            }
                        }
                toUpdate.forEach { sound: Sound ->
                    deleteSoundFiles(
                        sound
                    )
                    // Queue a download of the newer version
                    val context: Context = PathDataUtils.getAppContext()
                    val workManager = WorkManager.getInstance(context)
                    val requestBuilder = OneTimeWorkRequest.Builder(DownloadWorker::class.java)
                    val inputValues = LinkedHashMap<String, Any?>()
                    // The worker reads the sound title and an update marker from its input data.
                    inputValues["soundTitle"] = sound.title
                    inputValues["isUpdate"] = true
                    val inputData = Data.Builder().putAll(inputValues).build()
                    requestBuilder.setInputData(inputData)
                    workManager.enqueue(requestBuilder.build())
                }

                // The registry is cleared only after the removal and update lists were taken from
                // it. Clearing it earlier would leave both lists empty.
                synchronized(SoundRegistry.sounds) {
                    SoundRegistry.sounds.clear()
                }
                downloadSounds.forEach { sound: Sound ->
                    SoundRegistry.addSound(sound)
                }
            } catch (e: Exception) {
                Logger.logError(e, null)
            }
        }

        /* Left out (play-services-ads overlay internals: zzc, zzbhe, zzdxz and the obfuscated
         * launcher helpers; the served ads SDK has none of them, and nothing in the app calls these):
        /**
         * Launches the given intent.
         *
         * @return whether or not the intent could be launched.
         */
        fun launchIntent(
            context: Context?,
            intent: Intent,
            clickListener: n9.c_2?,
            resultListener: n9.a_2?,
            openableIntents: Boolean,
            reporter: zzdxz?,
            adUnitId: String?,
            gtmpOverlayInfoParcel: Bundle?
        ): Boolean {
            var result = true
            // In this branch only intent.data is passed on; the rest of the intent is not used.
            if (openableIntents) {
                val uri = intent.data
                var errorState: Int
                try {
                    errorState = k9.l_2.D.c.K(
                        context, uri, gtmpOverlayInfoParcel
                    )
                    clickListener?.zzl()
                } catch (e2: ActivityNotFoundException) {
                    p9.i_2.e(e2.message)
                    errorState = 6
                }
                resultListener?.zzb(errorState)
                // Only error state 5 counts as a successful launch. A missing activity maps to 6,
                // and any other state also returns false.
                if (errorState != 5) {
                    result = false
                }
            } else {
                try {
                    o9.i0_2.i(
                        "Launching an intent: "
                                + intent.toURI()
                    )
                    // A remote flag chooses which launcher helper starts the intent; only one of
                    // them receives the reporter and ad unit id.
                    if (l9.t_2.e.c.zzd(zzbhe.zzoC) as Boolean) {
                        o9.o0_2.w(
                            context, intent, reporter, adUnitId
                        )
                    } else {
                        o9.o0_2.u(context, intent)
                    }
                    clickListener?.zzl()
                    resultListener?.zza(true)
                } catch (e: ActivityNotFoundException) {
                    p9.i_2.e(e.message)
                    resultListener?.zza(false)
                    result = false
                }
            }
            return result
        }

        /**
         * Opens GMSG overlay.
         *
         * @return whether or not the GMSG could be opened.
         */
        fun openGmsgOverlay(
            context: Context?,
            gmsgLauncherInfoParcel: zzc?,
            clickListener: n9.c_2?,
            resultListener: n9.a_2?,
            reporter: zzdxz?,
            adUnitId: String?
        ): Boolean {
            // A missing parcel fails before any settings or intent are touched.
            if (gmsgLauncherInfoParcel == null) {
                p9.i_2.e("No intent data for launcher overlay.")
                return false
            }
            zzbhe.zza(context)
            val launcherIntent = gmsgLauncherInfoParcel.v
            // A prebuilt intent in the parcel takes precedence, and the URL, MIME type, package,
            // component and flag fields are then ignored.
            if (launcherIntent != null) {
                return launchIntent(
                    context,
                    launcherIntent,
                    clickListener,
                    resultListener,
                    gmsgLauncherInfoParcel.D,
                    reporter,
                    adUnitId,
                    gmsgLauncherInfoParcel.K
                )
            } else {
                val intent = Intent()
                val url = gmsgLauncherInfoParcel.b
                // Without a URL there is nothing to view, so the method returns false.
                if (TextUtils.isEmpty(url)) {
                    p9.i_2.e("Open GMSG did not contain a URL.")
                    return false
                }
                val mimeType = gmsgLauncherInfoParcel.c
                if (!TextUtils.isEmpty(mimeType)) {
                    intent.setDataAndType(Uri.parse(url), mimeType)
                } else {
                    intent.data = Uri.parse(url)
                }
                intent.action = "android.intent.action.VIEW"
                val packageName = gmsgLauncherInfoParcel.d
                if (!TextUtils.isEmpty(packageName)) {
                    intent.setPackage(packageName)
                }
                val componentName = gmsgLauncherInfoParcel.e
                if (!TextUtils.isEmpty(componentName)) {
                    // A limit of 2 keeps everything after the first slash together. For example,
                    // "pkg/.ui.Main" gives ["pkg", ".ui.Main"]. A value with no slash gives one
                    // part and aborts the launch.
                    val components =
                        componentName.split("/", limit = 2)
                    if (components.size < 2) {
                        p9.i_2.e(
                            "Could not parse component name from open GMSG: "
                                    + componentName
                        )
                        return false
                    }
                    intent.setClassName(components[0], components[1])
                }
                val flagsValue = gmsgLauncherInfoParcel.f
                if (!TextUtils.isEmpty(flagsValue)) {
                    var flags = 0
                    try {
                        // Unparsable flags leave flags at 0, and addFlags(0) changes nothing, so
                        // the launch still proceeds.
                        flags = flagsValue.toInt()
                    } catch (e: NumberFormatException) {
                        p9.i_2.e("Could not parse intent flags.")
                    }

                    intent.addFlags(flags)
                }
                val settings = l9.t_2.e
                if (settings.c.zzd(zzbhe.zzfw) as Boolean) {
                    // 268435456 is 0x10000000, Intent.FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(268435456)
                    intent.putExtra("android.support.customtabs.extra.user_opt_out", true)
                } else if (settings.c.zzd(zzbhe.zzfv) as Boolean) {
                    o9.o0_2.M(context, intent)
                }

                return launchIntent(
                    context,
                    intent,
                    clickListener,
                    resultListener,
                    gmsgLauncherInfoParcel.D,
                    reporter,
                    adUnitId,
                    gmsgLauncherInfoParcel.K
                )
            }
        }
        */
    }
}
