/*
 * Base for use cases returning SecureInfo from HashMap input, with secure-info request and error
 * types, forwarding its repositories.
 */
package vng.com.sdk.internal

import vng.com.sdk.internal.core.data.models.SecureInfo
import vng.com.sdk.internal.core.domain.usecases.BaseUseCase

internal abstract class BaseSecureInfoUseCase(vararg override var repositories: LifecycleRepository): BaseUseCase<SecureInfo, HashMap<String, Any>, SecureInfoRequest, SecureInfoError>(*repositories)
