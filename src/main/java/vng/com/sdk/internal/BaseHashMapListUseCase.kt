/*
 * Base for list use cases with String keys that return lists of string-keyed HashMaps, passing its
 * repositories up.
 */
package vng.com.sdk.internal

import vng.com.sdk.internal.core.domain.usecases.BaseListUseCase

internal abstract class BaseHashMapListUseCase(vararg override var repositories: LifecycleRepository): BaseListUseCase<String, List<HashMap<String, Any>>, HashMapListRequest, HashMapListError>(*repositories)
