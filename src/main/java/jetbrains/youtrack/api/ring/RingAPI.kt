/*
 * Extends the jetpass API with a permission cache and an accounts client, giving callers one
 * object for all three.
 */
package jetbrains.youtrack.api.ring

import jetbrains.jetpass.client.accounts.BaseAccountsClient
import jetbrains.jetpass.dao.api.API
import jetbrains.jetpass.dao.api.permissionCache.PermissionCache

/**
 * Interface to hub API
 */
interface RingAPI : jetbrains.jetpass.dao.api.API{

    val permissionCache: PermissionCache
    val ringClient: BaseAccountsClient

}
