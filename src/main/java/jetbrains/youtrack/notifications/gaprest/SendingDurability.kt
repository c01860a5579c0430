/*
 * Exposes XdSendingDurability over REST: the two last sent ids that SendingDurabilityJob advances,
 * the sending processor, and whether any stored notification is still left to send.
 */
package jetbrains.youtrack.notifications.gaprest

import jetbrains.charisma.main.entityDelegate
import jetbrains.gap.resource.metadata.long
import jetbrains.youtrack.notifications.durability.DurabilityJobProcessor
import jetbrains.youtrack.notifications.durability.getSendingDurabilityJobProcessor
import jetbrains.youtrack.notifications.persistence.XdOpenNotification
import jetbrains.youtrack.notifications.persistence.XdSendingDurability
import jetbrains.youtrack.notifications.persistence.XdUserNotification
import jetbrains.youtrack.notifications.persistence.lastId

open class SendingDurability : Durability() {

    override val xdEntity: XdSendingDurability by entityDelegate()

    /**
     * This is the highest user notification id handed to the channels so far, as set from the
     * value SendingDurabilityJob.send returns.
     */
    open val lastSentUserNotificationId by long()

    /**
     * This is the same value for open notifications.
     */
    open val lastSentOpenNotificationId by long()

    /**
     * The sending processor is found through a bean lookup on each read.
     */
    override val durabilityProcessor: DurabilityJobProcessor
        get() = getSendingDurabilityJobProcessor()

    /**
     * Considered empty once every stored notification has been handed to the channels.
     */
    override fun isEmpty(): Boolean =
            lastSentUserNotificationId == XdUserNotification.lastId && lastSentOpenNotificationId == XdOpenNotification.lastId
}
