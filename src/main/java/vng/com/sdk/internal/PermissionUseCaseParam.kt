/*
 * Input for permission requests on a ComponentActivity; both game flags default to false.
 */
package vng.com.sdk.internal

import androidx.activity.ComponentActivity

data class PermissionUseCaseParam(
        val activity: ComponentActivity,
        val lstPermissions: List<String>,
        val isGameRequestPermission: Boolean =false,
        val isGameRequestAskOneTimePermission: Boolean = false

) : BaseUseCaseParam(), Mapper<PermissionUseCaseParam>
