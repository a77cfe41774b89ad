/*
 * Passes social requests from a caller, each tagged with an identifier, to PASS: Facebook profile,
 * friends, invites, photo, link and feed shares, and Instagram story and feed shares. Each public
 * method builds a request object and an anonymous SocialListener, then hands both to PASS. The
 * listener sends success as JSON through CallbackPayload.sendMessageOk and sends failure or
 * cancellation as a serialized PassError through sendMessageError, both under the same identifier.
 * Image methods take base64 text and decode it to a Bitmap, and the Instagram ones first save it
 * as a cached JPEG shared through a FileProvider Uri. The class has no fields, so only those
 * cached files outlive a call.
 */
package com.quadeno.passsdk_unity_wrapper

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import android.util.Log
import androidx.core.content.FileProvider
import com.facebook.share.Sharer
import com.unity3d.player.UnityPlayer
import com.quadeno.passsdk_unity_wrapper.CallbackPayload.Companion.gson
import com.quadeno.passsdk_unity_wrapper.model.PassError
import com.quadeno.passsdk_unity_wrapper.model.PassSocialProfile
import java.io.File
import java.io.FileOutputStream
import java.util.Date
import vng.com.sdk.PASS
import vng.com.sdk.core.data.models.GetFriendsSocialType
import vng.com.sdk.core.data.models.InviteFriendsSocialType
import vng.com.sdk.core.data.models.ShareType
import vng.com.sdk.core.data.models.SocialUserInfo
import vng.com.sdk.core.enums.SocialFriendType
import vng.com.sdk.core.enums.SocialType
import vng.com.sdk.core.interfaces.SocialListener

@Suppress("FunctionName")
class PassSDKSocialWrapper {

    companion object {
        const val TAG = "PassSDKSocialWrapper"

        /**
         * Writes the bitmap as a JPEG at quality 100 into a shareImage folder under the current
         * activity's cache directory, then returns a content Uri that FileProvider builds for that
         * file.
         */
        private fun saveImageFile(image: Bitmap): Uri {
            val outputStream: FileOutputStream
            // The name is the current time in milliseconds, so two calls within the same
            // millisecond get the same name and the second write replaces the first.
            val timeStamp = Date().time.toString()
            // java.io.File joins the child to the parent even with its leading slash, so the
            // folder sits inside cacheDir, and mkdir creates just this one level.
            val folderPath = File(UnityPlayer.currentActivity.cacheDir, "/shareImage")
            if (!folderPath.exists()) {
                folderPath.mkdir()
            }
            val file = File(folderPath, "$timeStamp.jpg")
            // Any Throwable while opening, compressing or writing is printed and swallowed, and
            // the method still goes on to build a Uri for the same path.
            try {
                outputStream = FileOutputStream(file)
                image.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                outputStream.flush()
                outputStream.close()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            // The authority passed is the package name, so a FileProvider with exactly that
            // authority, whose paths cover this cache folder, must exist; otherwise getUriForFile
            // throws.
            return FileProvider.getUriForFile(
                UnityPlayer.currentActivity,
                UnityPlayer.currentActivity.packageName,
                file
            )
        }
    }

    /***
     *
     * identifier: String
     */
    @Suppress("UNUSED_PARAMETER")
    fun facebookGetProfile(identifier: String) {
        // On success the SocialUserInfo is wrapped in PassSocialProfile and that object's JSON
        // becomes the ok payload for identifier.
        Log.d(TAG, "facebookGetProfile")
        val listener = object : SocialListener<SocialUserInfo> {
            override fun onSuccess(result: SocialUserInfo) {
                val payload = PassSocialProfile(result)
                CallbackPayload(
                    identifier,
                    gson.toJson(payload)
                ).sendMessageOk()
            }

            override fun onFail(message: String) {
                CallbackPayload(
                    identifier,
                    gson.toJson(PassError(Error(message)))
                ).sendMessageError()
            }

            // Cancellation also goes out on the error path, carrying the fixed text Canceled in
            // place of an SDK message.
            override fun onCancel() {
                CallbackPayload(
                    identifier,
                    gson.toJson(PassError(Error("Canceled")))
                ).sendMessageError()
            }

        }
        PASS.getProfileSocial(SocialType.FACEBOOK, listener)
    }

    /***
     *
     * offset: Int
     * count: Int
     * identifier: String
     */
    @Suppress("UNUSED_PARAMETER")
    fun facebookGetFriends(offset: Int, count: Int, identifier: String) {
        // offset and count reach GetFriendsSocialType.Facebook unchanged; this method makes no
        // range check on them.
        Log.d(TAG, "facebookGetFriends $offset - $count")
        val listener = object : SocialListener<List<SocialUserInfo>> {
            override fun onSuccess(result: List<SocialUserInfo>) {
                val payload = result.map {
                    PassSocialProfile(it)
                }
                // The profiles are wrapped in a map under the key list, so three friends arrive as
                // {"list":[{...},{...},{...}]} and an empty result still yields {"list":[]}, never
                // a bare array.
                CallbackPayload(
                    identifier,
                    gson.toJson(mapOf("list" to payload))
                ).sendMessageOk()
            }

            override fun onFail(message: String) {
                CallbackPayload(
                    identifier,
                    gson.toJson(PassError(Error(message)))
                ).sendMessageError()
            }

            override fun onCancel() {
                CallbackPayload(
                    identifier,
                    gson.toJson(PassError(Error("Canceled")))
                ).sendMessageError()
            }
        }
        PASS.getFriendsSocial(
            GetFriendsSocialType.Facebook(offset, count),
            listener
        )
    }

    /***
     *
     * text message
     *
     */
    @Suppress("UNUSED_PARAMETER")
    fun facebookInviteFriends(message: String, type: Int, identifier: String) {
        Log.d(TAG, "facebookInviteFriends $message - $type")
        val listener = object : SocialListener<List<String>> {
            override fun onSuccess(result: List<String>) {
                // The invite result, a list of strings, is sent as a bare JSON array such as
                // ["a","b"], with no list wrapper, unlike facebookGetFriends.
                CallbackPayload(
                    identifier,
                    gson.toJson(result)
                ).sendMessageOk()
            }

            override fun onFail(message: String) {
                CallbackPayload(
                    identifier,
                    gson.toJson(PassError(Error(message)))
                ).sendMessageError()
            }

            override fun onCancel() {
                CallbackPayload(
                    identifier,
                    gson.toJson(PassError(Error("Canceled")))
                ).sendMessageError()
            }
        }
        // The request sends the given message text with SocialFriendType.ALL_USERS as the
        // audience.
        PASS.inviteFriends(
            InviteFriendsSocialType.Facebook(
                message,
                SocialFriendType.ALL_USERS,
            ),
            listener
        )
    }

    /***
     *
     * data image string base64
     */
    @Suppress("UNUSED_PARAMETER")
    fun facebookSharePhoto(image: String, caption: String, identifier: String) {
        Log.d(TAG, "facebookSharePhoto $image - $caption")

        // Flag 0 is Base64.DEFAULT. Text that is not valid base64 makes decode throw before any
        // listener exists, so this method then sends no callback for identifier.
        val bytes = Base64.decode(image, 0)
        // decodeByteArray returns null when the bytes are not an image it can read, and that value
        // goes on to ShareType.FacebookPhoto as it is.
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)

        val photo = ShareType.FacebookPhoto(caption, bitmap)
        val listener = object : SocialListener<Any> {
            override fun onSuccess(result: Any) {
                // The result is converted to a string before serialization, so the ok payload is a
                // quoted JSON string of its toString text, not structured fields.
                CallbackPayload(
                    identifier,
                    gson.toJson(result.toString())
                ).sendMessageOk()
            }

            override fun onFail(message: String) {
                CallbackPayload(
                    identifier,
                    gson.toJson(PassError(Error(message)))
                ).sendMessageError()
            }

            override fun onCancel() {
                CallbackPayload(
                    identifier,
                    gson.toJson(PassError(Error("Canceled")))
                ).sendMessageError()
            }
        }
        PASS.shareToSocial(photo, listener)
    }

    /**
     * The ShareType.FacebookLink constructor takes title, description, url, imageUrl, an order
     * that differs from this method's parameters, so any change to the arguments must keep that
     * mapping.
     */
    @Suppress("UNUSED_PARAMETER")
    fun facebookShareLink(
        url: String,
        title: String,
        imageUrl: String,
        des: String,
        identifier: String
    ) {
        Log.d(TAG, "facebookShareLink $url - $title - $imageUrl - $des")
        val link = ShareType.FacebookLink(title, des, url, imageUrl)
        val listener = object : SocialListener<Sharer.Result> {
            override fun onSuccess(result: Sharer.Result) {
                // Sharer.Result reaches the caller only as the JSON string of its toString text.
                CallbackPayload(
                    identifier,
                    gson.toJson(result.toString())
                ).sendMessageOk()
            }

            override fun onFail(message: String) {
                CallbackPayload(
                    identifier,
                    gson.toJson(PassError(Error(message)))
                ).sendMessageError()
            }

            override fun onCancel() {
                CallbackPayload(
                    identifier,
                    gson.toJson(PassError(Error("Canceled")))
                ).sendMessageError()
            }
        }
        PASS.shareToSocial(link, listener)
    }


    /**
     * Same flow as facebookShareLink, with ShareType.FacebookFeed built from the same reordered
     * arguments.
     */
    @Suppress("UNUSED_PARAMETER")
    fun facebookShareFeed(
        url: String,
        title: String,
        imageUrl: String,
        des: String,
        identifier: String
    ) {
        Log.d(TAG, "facebookShareFeed $url - $title - $imageUrl - $des")
        val feed = ShareType.FacebookFeed(title, des, url, imageUrl)
        val listener = object : SocialListener<Sharer.Result> {
            override fun onSuccess(result: Sharer.Result) {
                CallbackPayload(
                    identifier,
                    gson.toJson(result.toString())
                ).sendMessageOk()
            }

            override fun onFail(message: String) {
                CallbackPayload(
                    identifier,
                    gson.toJson(PassError(Error(message)))
                ).sendMessageError()
            }

            override fun onCancel() {
                CallbackPayload(
                    identifier,
                    gson.toJson(PassError(Error("Canceled")))
                ).sendMessageError()
            }
        }
        PASS.shareToSocial(feed, listener)
    }

    /**
     * Unlike the Facebook photo share, the image is decoded and saved to disk through
     * saveImageFile on the calling thread, and only the resulting Uri is passed to PASS.
     */
    fun instagramShareToStories(image: String, identifier: String) {
        Log.d(TAG, "instagramShareToStories")
        // decode base 64 encoded string
        val bytes = Base64.decode(image, 0)

        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        val uri = saveImageFile(bitmap)
        val feed = ShareType.InstagramPhotoStory(localImage = uri)

        val listener = object : SocialListener<String> {
            override fun onSuccess(result: String) {
                CallbackPayload(
                    identifier,
                    gson.toJson(result)
                ).sendMessageOk()
            }

            override fun onFail(message: String) {
                CallbackPayload(
                    identifier,
                    gson.toJson(PassError(Error(message)))
                ).sendMessageError()
            }

            // The cancel text here, Cancel share to story, differs from the Canceled used by the
            // Facebook methods.
            override fun onCancel() {
                CallbackPayload(
                    identifier,
                    gson.toJson(PassError(Error("Cancel share to story")))
                ).sendMessageError()
            }
        }
        PASS.shareToSocial(feed, listener)
    }

    /**
     * Same steps as instagramShareToStories but builds InstagramPhotoFeed; every call leaves its
     * own JPEG in the cache folder.
     */
    fun instagramShareToFeed(image: String, identifier: String) {
        Log.d(TAG, "instagramShareToFeed")
        // decode base 64 encoded string
        val bytes = Base64.decode(image, 0)

        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        val uri = saveImageFile(bitmap)
        val feed = ShareType.InstagramPhotoFeed(localImage = uri)

        val listener = object : SocialListener<String> {
            override fun onSuccess(result: String) {
                CallbackPayload(
                    identifier,
                    gson.toJson(result)
                ).sendMessageOk()
            }

            override fun onFail(message: String) {
                CallbackPayload(
                    identifier,
                    gson.toJson(PassError(Error(message)))
                ).sendMessageError()
            }

            // This cancel text, Cancel share to feed, tells a cancelled feed share apart from a
            // cancelled story share.
            override fun onCancel() {
                CallbackPayload(
                    identifier,
                    gson.toJson(PassError(Error("Cancel share to feed")))
                ).sendMessageError()
            }
        }
        PASS.shareToSocial(feed, listener)
    }


}
