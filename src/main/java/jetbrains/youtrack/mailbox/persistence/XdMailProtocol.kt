/*
 * Persistent enumeration of mail protocols, stored as MailProtocol, with four constants: POP,
 * POPS, IMAP and IMAPS. Each constant is set up by its own init closure.
 */
package jetbrains.youtrack.mailbox.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer

import kotlinx.dnq.XdEnumEntity
import kotlinx.dnq.XdEnumEntityType
import kotlinx.dnq.enumField
import kotlinx.dnq.xdIntProp
import kotlinx.dnq.xdRequiredStringProp

class XdMailProtocol(entity: Entity) : XdEnumEntity(entity) {
    companion object : XdEnumEntityType<XdMailProtocol>("MailProtocol", LegacyStoreContainer) {
        val POP by enumField(init = XdMailProtocolCompanionPOPClosure2)
        val POPS by enumField(init = XdMailProtocolCompanionPOPSClosure2)
        val IMAP by enumField(init = XdMailProtocolCompanionIMAPClosure2)
        val IMAPS by enumField(init = XdMailProtocolCompanionIMAPSClosure2)
    }

    /**
     * Stored in the database field name. toString returns this value, so the protocol prints as
     * this text.
     */
    var protocolName by xdRequiredStringProp(dbName = "name")
    var defaultPort by xdIntProp()
    override fun toString(): String = protocolName
}
