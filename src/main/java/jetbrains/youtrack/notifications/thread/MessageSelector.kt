/*
 * Bundles the recipient with optional filters that are handed to every source; it compares by
 * value.
 */
package jetbrains.youtrack.notifications.thread

import jetbrains.youtrack.core.persistent.user.XdUser

import kotlinx.dnq.XdEntity

data class MessageSelector(
        val recipient: XdUser,
        val container: XdEntity? = null,
        val start: Long? = null,
        val end: Long? = null,
        val read: Boolean? = null,
        val skipOwn: Boolean? = null
)
