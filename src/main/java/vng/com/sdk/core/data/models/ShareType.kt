/*
 * Sealed and Parcelable so a share request can cross into another screen in a Bundle; each case
 * carries only what its target needs.
 */
package vng.com.sdk.core.data.models

import android.graphics.Bitmap
import android.net.Uri
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What to share and where: a photo, link or feed post on Facebook, or a local image as an
 * Instagram story or feed post.
 */
sealed class ShareType : Parcelable {
    /**
     * The Bitmap is the only nullable payload here; the Instagram cases instead point at a local
     * image by Uri.
     */
    @Parcelize
    data class FacebookPhoto(val caption: String, val bitmap: Bitmap?) : ShareType()

    @Parcelize
    data class FacebookLink(val title: String, val des: String, val url: String, val imageUrl: String) : ShareType()

    @Parcelize
    data class FacebookFeed(val title: String, val des: String, val url: String, val imageUrl: String) : ShareType()

    @Parcelize
    data class InstagramPhotoStory(val localImage: Uri) : ShareType()

    @Parcelize
    data class InstagramPhotoFeed(val localImage: Uri) : ShareType()
}
