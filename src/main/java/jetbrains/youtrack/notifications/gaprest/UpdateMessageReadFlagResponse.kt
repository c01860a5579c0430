/*
 * Response resource holding a nullable read flag and a nullable list of inbox messages.
 */
package jetbrains.youtrack.notifications.gaprest

import jetbrains.gap.resource.metadata.DelegateProvider
import jetbrains.gap.resource.metadata.nullableDelegate

open class UpdateMessageReadFlagResponse : DelegateProvider<UpdateMessageReadFlagResponse>() {
    override val id = "messageRead"
    var read: Boolean? by nullableDelegate()
    var messages: List<InboxMessage>? by nullableDelegate()

    /**
     * Access is granted unconditionally, with no user check.
     */
    override fun canAccess(): Boolean {
        return true
    }
}
