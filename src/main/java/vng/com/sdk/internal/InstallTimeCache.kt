/*
 * Provides the app's first-install time as a string of milliseconds. The value is written once to
 * a file in the app's files directory and cached in memory after the first successful read. On
 * first call, the file is created from PackageInfo.firstInstallTime, for example "1234567890123".
 * Later calls, and later app starts, read the stored text instead of asking the package manager
 * again. getInstallTime is synchronized, so concurrent first calls cannot both write the file.
 */
package vng.com.sdk.internal

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import java.io.File
import java.io.FileOutputStream
import java.io.RandomAccessFile
import vng.com.sdk.internal.core.helper.extensions.logError

internal object InstallTimeCache {

    private const val FILE_NAME = "M6_FIRST_INSTALLTIME"

    @Synchronized
    fun getInstallTime(context: Context): String? {
        // Only a null cache triggers file work. Once any string has been read, even "unknown" from
        // a failed read, it is returned for the rest of the process.
        if (installTime == null) {
            val installation = File(context.filesDir, FILE_NAME)
            try {
                if (!installation.exists()) writeInstallTime(installation, context)
                installTime = readInstallTime(installation)
            } catch (e: Exception) {
                // This early return does not set the cache, so the next call tries the file again.
                return "unknown"
            }
        }
        return installTime
    }

    private var installTime: String? = null

    private fun readInstallTime(installation: File): String {
        // This value is returned if opening or reading the file throws.
        var timeMs = "unknown"
        try {
            val _f = RandomAccessFile(installation, "r")
            val bytes = ByteArray(_f
                .length()
                .toInt())
            _f.readFully(bytes)
            _f.close()
            // The whole file content becomes the value. An empty file yields an empty string,
            // which is then cached.
            timeMs = String(bytes)
        } catch (ignored: Exception) {
        }
        return timeMs
    }

    private fun writeInstallTime(installation: File, context: Context) {
        try {
            // The stream is created before the package lookup. If the lookup or write fails, an
            // empty file may remain, and later reads return an empty string rather than rewriting
            // it.
            val out = FileOutputStream(installation)
            val packageManager = context.packageManager
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            val firstInstallTime = getFirstInstallTimeString(packageInfo)
            // getFirstInstallTimeString only returns null on an exception. A null here throws
            // inside this try, where the error is logged.
            out.write(firstInstallTime!!.toByteArray())
            out.close()
        } catch (e: Exception) {
            e.logError()
        }
    }

    private fun getApkModifiedTime(packageManager: PackageManager, packageName: String?): String? {
        try {
            val applicationInfo = packageManager.getApplicationInfo(
                packageName!!, 0
            )
            val apkFilePath = applicationInfo.sourceDir
            val apkFile = File(apkFilePath)
            val apkModifiedTime = apkFile.lastModified().toString()
            if (apkFile.exists()) {
                return apkModifiedTime
            }
        } catch (ignored: Exception) {
        }
        return null
    }

    private fun getFirstInstallTimeString(packageInfo: PackageInfo): String? {
        try {
            return packageInfo.firstInstallTime.toString()
        } catch (ignored: Exception) {
        }
        return null
    }
}
