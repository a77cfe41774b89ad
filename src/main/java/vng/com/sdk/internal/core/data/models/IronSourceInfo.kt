/*
 * Carries three nullable maps parsed from JSON, where adapter nests a string-keyed map per entry;
 * no parcel methods are defined here.
 */
package vng.com.sdk.internal.core.data.models

import com.google.gson.annotations.SerializedName

import java.util.HashMap

class IronSourceInfo(
  @SerializedName("adapter")
  var adapter: HashMap<String, HashMap<String, Any>>?,

  @SerializedName("afterInit")
  var afterInit: HashMap<String, Any>?,

  @SerializedName("beforeInit")
  var beforeInit: HashMap<String, Any>?
) : ModelInfoImpl()
