/*
 * Pairs text with a nullable language string, both empty by default.
 */
package vng.com.sdk.internal.core.data.models

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
class TranslationInfo constructor(
  val text: String = "",
  var language: String? = ""
) : Parcelable
