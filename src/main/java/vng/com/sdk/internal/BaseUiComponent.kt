package vng.com.sdk.internal

import javax.inject.Inject
import vng.com.sdk.internal.core.ui.base.BaseViewModel

internal class BaseUiComponent @Inject constructor() : BaseViewModel()
