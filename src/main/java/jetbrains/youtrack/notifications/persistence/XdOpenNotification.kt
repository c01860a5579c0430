/*
 * Stores an open notification's sender and recipient addresses as strings. It also builds a
 * bracketed debug label from its id, issue and timestamp.
 */
package jetbrains.youtrack.notifications.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp

class XdOpenNotification(entity: Entity) : XdNotification(entity) {
    companion object : XdNaturalEntityType<XdOpenNotification>("OpenNotification", LegacyStoreContainer)

    var fromEmail by xdRequiredStringProp()
    var fromPersonal by xdStringProp()
    /**
     * toEmails is required, while ccEmails may be left null.
     */
    var toEmails by xdRequiredStringProp()
    var ccEmails by xdStringProp()

    /**
     * For example, xdId 2-5, issue PRJ-7 and timestamp 1000 give [2-5:OP:PRJ-7:1000]. With no
     * linked issue, ?-? is written in place of the readable id.
     */
    override fun getDebugInfo(): String {
            return StringBuilder()
                    .append("[")
                    .append(xdId).append(":")
                    .append("OP:")
                    .append(issue?.idReadable ?: "?-?").append(":")
                    .append(timestamp)
                    .append("]")
                    .toString()
        }
}
