/*
 * Hears requestProfile's outcome on the main thread: either a Profile or an error.
 */
package vn.com.quadeno.gg.ggsigninsdk.api.open.listener

import vn.com.quadeno.gg.ggsigninsdk.api.model.Profile

interface GetProfileListener {
    fun onSuccess(profile: Profile)

    fun onError(errorCode: String, message: String)
}
