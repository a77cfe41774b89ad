package vng.com.sdk.internal

import javax.inject.Inject

/**
 * Named only as an inject target of RepositorySubcomponent; nothing in the SDK reads it.
 */
class SocialRepository @Inject constructor()
