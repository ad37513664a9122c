package studios.slumber.common.migration

/**
 * One step of SGMigrationManager: it knows whether it already ran, runs, or is marked done without
 * running (fresh installs).
 */
interface SGMigrationTask {
    fun isMigrated(): Boolean
    fun migrate()
    fun skipMigration()
}
