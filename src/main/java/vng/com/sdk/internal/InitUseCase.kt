package vng.com.sdk.internal

import javax.inject.Inject

/**
 * The SDK's start on the stored side: brings the accounts saved by an earlier run back; true when
 * that worked.
 */
class InitUseCase @Inject constructor() {

    @Inject
    lateinit var migrationManager: MigrationManager

    fun init(): Boolean = migrationManager.isMigratedSuccessfully()
}
