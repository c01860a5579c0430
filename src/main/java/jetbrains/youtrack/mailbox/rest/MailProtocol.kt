/*
 * Wraps a stored mail protocol as an enum-style REST entity backed by XdMailProtocol.
 */
package jetbrains.youtrack.mailbox.rest

import jetbrains.charisma.main.entityDelegate
import jetbrains.youtrack.gaprest.db.util.EnumXdEntity
import jetbrains.youtrack.mailbox.persistence.XdMailProtocol

open class MailProtocol : EnumXdEntity() {
    override val xdEntity by entityDelegate<XdMailProtocol>()
}
