/*
 * Base entity for helpdesk integrations, giving each subclass a UUID derived from its sender URL
 * and entity identity.
 */
package jetbrains.youtrack.zendesk.persistent

import jetbrains.exodus.core.crypto.MessageDigestUtil
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType

abstract class HelpdeskSupport(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<HelpdeskSupport>(storeContainer = LegacyStoreContainer)

    abstract var uuid: String?

    abstract val senderUrl: String

    /**
     * SHA-1 of sender URL, entity type and id; the result changes whenever senderUrl changes.
     */
    fun generateAndSetUUID() {
        uuid = MessageDigestUtil.sha1(senderUrl + entity.getType() + entity.toIdString())
    }
}
