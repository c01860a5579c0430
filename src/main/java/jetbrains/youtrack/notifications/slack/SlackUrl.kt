/*
 * Holds the Slack application URL as a singleton REST entity with a fixed id, and its access check
 * always returns true.
 */
package jetbrains.youtrack.notifications.slack

import jetbrains.youtrack.gaprest.util.SingletonEntity

open class SlackUrl(open val url: String? = null) : SingletonEntity() {

    @Suppress("unused")
    open override val id: String = "slack-integration-config"

    @Suppress("unused")
    open override fun canAccess() = true
}
