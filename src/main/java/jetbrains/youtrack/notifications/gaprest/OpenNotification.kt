/*
 * REST view of an open notification that adds sender and recipient address fields to Notification;
 * only toEmails is declared required, while the sender fields and ccEmails may be null.
 */
package jetbrains.youtrack.notifications.gaprest

import jetbrains.charisma.main.entityDelegate
import jetbrains.gap.resource.metadata.string
import jetbrains.gap.resource.metadata.string_required
import jetbrains.youtrack.notifications.persistence.XdOpenNotification

open class OpenNotification() : Notification() {

    override val xdEntity: XdOpenNotification by entityDelegate()

    val fromEmail: String? by string()
    val fromPersonal: String? by string()
    val toEmails: String by string_required()
    val ccEmails: String? by string()
}
