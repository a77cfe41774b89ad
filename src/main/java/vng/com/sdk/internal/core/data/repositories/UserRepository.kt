package vng.com.sdk.internal.core.data.repositories

import javax.inject.Inject

/**
 * Named only as an inject target of RepositorySubcomponent; nothing in the SDK reads it.
 */
class UserRepository @Inject constructor()
