/*
 * Injectable view model with no behaviour beyond its BaseViewModel parent.
 */
package vng.com.sdk.internal

import javax.inject.Inject
import vng.com.sdk.internal.core.ui.base.BaseViewModel

class BaseUiComponent @Inject constructor() : BaseViewModel()
