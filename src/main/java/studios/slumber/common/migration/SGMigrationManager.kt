package studios.slumber.common.migration

import android.annotation.SuppressLint
import android.content.Context
import android.os.Looper
import androidx.core.content.edit
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import studios.slumber.common.Logger
import studios.slumber.common.extensions.launchIO
import studios.slumber.common.extensions.launchMain

/**
 * Solution for record and perform application migrations (i.e. when upgrading application to newer version)
 *
 * @param mainThreadMigrationTasks migrations to be executed on the UI (main) thread
 * @param backgroundThreadMigrationTasks migrations to be executed on the background (IO) thread
 * @param context application's context
 */
@SuppressLint("ApplySharedPref")
abstract class SGMigrationManager(
        private val mainThreadMigrationTasks: List<SGMigrationTask>,
        private val backgroundThreadMigrationTasks: List<SGMigrationTask>,
        private val context: Context
) :
        CoroutineScope
{

    override val coroutineContext: CoroutineContext = SupervisorJob()

    private val sharedPref by lazy {
        // The file name is the package name plus ".migrations"; for package "a.b" that gives
        // "a.b.migrations".
        context.getSharedPreferences(context.packageName + PREFERENCES_FILE_NAME, Context.MODE_PRIVATE)
    }

    /**
     * A timestamp when the current build was first seen
     */
    var currentBuildInstallDate: Long
        get() = sharedPref.getLong(PREF_BUILD_ACTUAL_INSTALL_DATE, 0L)
        set(value) {
            // Passing true commits synchronously, so the value is on disk before the setter
            // returns. This is why ApplySharedPref is suppressed.
            sharedPref.edit(true) {
                putLong(PREF_BUILD_ACTUAL_INSTALL_DATE, value)
            }
        }

    /**
     * A version of the last seen build
     */
    var lastSeenAppBuildVersion: String?
        get() = sharedPref.getString(PREF_APP_BUILD_VERSION, null)
        set(value) {
            sharedPref.edit(true) {
                putString(PREF_APP_BUILD_VERSION, value)
            }
        }

    // An empty list counts as migrated.
    fun hasMigrated(tasks: List<SGMigrationTask>) = tasks.all(SGMigrationTask::isMigrated)

    /**
     * Checks if the application is freshly installed (no build version has been recorded yet)
     */
    open fun isNewInstall() = lastSeenAppBuildVersion == null

    /**
     * Checks if current build has been installed for the first time and saves the version
     * name of the current build.
     */
    fun performMigrationsAndUpgradeBuildDetails(versionName: String, onComplete: (() -> Unit)?) {
        // Read before the version is written below; afterwards a fresh install would look like an
        // upgrade.
        val isNewInstall = isNewInstall()
        // The install date resets only when the version changes, so repeat calls with the same
        // version keep the first date.
        if (lastSeenAppBuildVersion != versionName) {
            lastSeenAppBuildVersion = versionName
            currentBuildInstallDate = System.currentTimeMillis()
        }
        if (isNewInstall) {
            // A fresh install has no old data to migrate, so tasks are marked skipped instead of
            // run. onComplete then fires synchronously on the caller's thread.
            skipAllMigrations()
            onComplete?.invoke()
        }
        else performMigrations(onComplete)
    }

    /**
     * Skips migration for all migration tasks
     */
    fun skipAllMigrations() {
        (mainThreadMigrationTasks + backgroundThreadMigrationTasks)
                .forEach {
                    if (!it.isMigrated()) it.skipMigration()
                }
    }

    /**
     * Entry point to start migration process.
     *
     * @param onComplete called when the whole process of migrations is complete (both background and main operations)
     */
    private fun performMigrations(onComplete: (() -> Unit)?) {
        // Runs pending main thread migrations, logging failures without stopping the others
        fun runMainThreadTasks() {
            mainThreadMigrationTasks
                    .forEach { task ->
                        if (!task.isMigrated()) {
                            // A failing task is logged and the remaining tasks still run.
                            runCatching {
                                task.migrate()
                            }.onFailure {
                                Logger.logError(it, null)
                            }
                        }
                    }
        }

        // Runs pending background migrations on IO, or completes right away when there are none
        fun runBackgroundTasks() {
            if(backgroundThreadMigrationTasks.isNotEmpty()) {
                launchIO {
                    backgroundThreadMigrationTasks.forEach { task ->
                        if (!task.isMigrated()) {
                            runCatching {
                                task.migrate()
                            }.onFailure {
                                Logger.logError(it, null)
                            }
                        }
                    }
                    // In this branch onComplete runs on the IO context, not the main thread.
                    onComplete?.invoke()
                }
            } else {
                // With no background tasks, onComplete runs on the main thread right after the
                // main-thread tasks.
                onComplete?.invoke()
            }
        }

        // Main-thread tasks must run on the UI thread. When already there, they run before this
        // method returns.
        if(Looper.getMainLooper().isCurrentThread) {
            runMainThreadTasks()
            // Background tasks start only after every main-thread task has finished.
            runBackgroundTasks()
        } else {
            launchMain {
                runMainThreadTasks()
                runBackgroundTasks()
            }
        }
    }

    companion object {
        private const val PREFERENCES_FILE_NAME = ".migrations"
        private const val PREF_APP_BUILD_VERSION = "sg_appBuildVersion"

        /**
         * Key of the timestamp when the current build was first seen
         */
        private const val PREF_BUILD_ACTUAL_INSTALL_DATE = "sg_currentBuildInstallDate"
    }
}
