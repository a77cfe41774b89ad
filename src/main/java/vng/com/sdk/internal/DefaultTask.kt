/*
 * Declares an injectable class that adds nothing beyond BaseInjectable's own behavior.
 */
package vng.com.sdk.internal

import javax.inject.Inject

class DefaultTask @Inject constructor() : BaseInjectable()
