/*
 * Defines the agreement status enum entity, stored under the type name AgreementStatus in
 * LegacyStoreContainer, with four constants.
 */
package jetbrains.youtrack.zendesk.persistent

import kotlinx.dnq.enumField
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdEnumEntity
import kotlinx.dnq.XdEnumEntityType

class XdAgreementStatus(entity: Entity) : XdEnumEntity(entity) {
    companion object : XdEnumEntityType<XdAgreementStatus>("AgreementStatus", LegacyStoreContainer) {
        /**
         * New agreements get PENDING before the caller's initializer runs in
         * XdAgreementCompanionNewClosure.
         */
        val PENDING by enumField {}
        val ACCEPTED by enumField {}
        val DECLINED by enumField {}
        val INACTIVE by enumField {}
    }
}
