package vng.com.sdk.internal

import javax.inject.Inject
import vng.com.sdk.internal.core.ui.base.BaseViewModel

/**
 * View model of the policy dialog; the dialog reads everything it shows from its arguments.
 */
class Policy13ViewModel @Inject constructor() : BaseViewModel()
