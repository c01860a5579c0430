/*
 * Bundles remote API settings: a sync interval defaulting to HubAPI's default, plus an optional
 * executor and request validator.
 */
package jetbrains.jetpass.dao.remote.api

import jetbrains.jetpass.client.resource.RequestValidator
import jetbrains.jetpass.dao.remote.HubAPI

data class RemoteApiConfig  @JvmOverloads constructor(
    val syncInterval: Long = HubAPI.DEFAULT_SYNC_INTERVAL,
    val executor: ScheduledExecutor? = null,
    val requestValidator: RequestValidator? = null)
