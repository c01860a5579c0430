/*
 * Persistent enum of the states an entity's event sequence can be in, kept on each entity under a
 * named link.
 */
package jetbrains.youtrack.event.persistent

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdEnumEntity
import kotlinx.dnq.XdEnumEntityType

class XdEventSequenceType(entity: Entity) : XdEnumEntity(entity) {
    companion object : XdEnumEntityType<XdEventSequenceType>("EventSequenceType", LegacyStoreContainer) {


        val ONLY_IMPORTED by enumField {}

        val SEQUENTIAL_IMPORTED_REAL by enumField {}

        val LAYERED by enumField {}

        /**
         * Link name that the sequence-type helpers use to read and write an entity's state.
         */
        const val ISSUE_EVENT_SEQUENCE_TYPE_LINK_NAME = "__EVENT_SEQUENCE_TYPE"

    }

}
