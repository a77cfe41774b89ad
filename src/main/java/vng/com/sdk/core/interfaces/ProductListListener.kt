/*
 * Single callback; the list can be empty when none of the requested ids is found.
 */
package vng.com.sdk.core.interfaces

import vng.com.sdk.core.data.models.SkuDetails

/** The store products found for the requested ids (missing ids are left out). */
interface ProductListListener {
    fun onFinished(list: List<SkuDetails>)
}
