/*
 * Caches the outcome of a single MigrateUser run. The first call runs the migration and every
 * later call returns the stored true or false. A false stored after a throw means this instance
 * never tries the migration again.
 */
package vng.com.sdk.internal

import javax.inject.Inject
import javax.inject.Singleton
import vng.com.sdk.internal.core.migration.base.MigrateUser

/**
 * Runs the user migration once, on the first question, and remembers its outcome; a migration
 * that throws counts as failed.
 */
@Singleton
class MigrationManager @Inject constructor() {

    private var migrated: Boolean? = null

    /**
     * Synchronized so that two concurrent first callers cannot both run the migration.
     */
    @Synchronized
    fun isMigratedSuccessfully(): Boolean {
        return migrated ?: runCatching { MigrateUser().migrate() }
            .onFailure { Logger2.logError(message = "User migration failed: ${it.message}") }
            .getOrDefault(false)
            .also { migrated = it }
    }
}
