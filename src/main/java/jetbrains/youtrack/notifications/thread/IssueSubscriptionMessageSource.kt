/*
 * Registers, as a Spring component, the issue subscription message source. It supplies the
 * source's id, its ordinal, the "S-" message id prefix and the issue subscription extension.
 */
package jetbrains.youtrack.notifications.thread

import jetbrains.youtrack.notifications.persistence.SubscriptionExtension
import jetbrains.youtrack.notifications.persistence.issueSubscriptionExtension
import org.springframework.stereotype.Component

@Component
class IssueSubscriptionMessageSource : SubscriptionMessageSource() {

    override val id: String = SUBSCRIPTION_ID

    override val ordinal: Int = 1001

    override val messageIdPrefix: String = SUBSCRIPTION_ID_PREFIX

    override val extension: SubscriptionExtension
        get() = issueSubscriptionExtension

    companion object {
        const val SUBSCRIPTION_ID = "Subscription"
        const val SUBSCRIPTION_ID_PREFIX = "S-"
    }
}
