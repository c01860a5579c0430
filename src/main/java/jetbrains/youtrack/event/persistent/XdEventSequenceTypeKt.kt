/*
 * Tracks the order in which imported and real events reached an entity, as a to-one link to an
 * XdEventSequenceType value. updateEventSequenceType reads the current value with
 * getEventSequenceType, chooses the next state and writes it with setImportType.
 */
@file:JvmName("XdEventSequenceTypeKt")

package jetbrains.youtrack.event.persistent

import com.jetbrains.teamsys.dnq.association.AssociationSemantics
import com.jetbrains.teamsys.dnq.association.DirectedAssociationSemantics
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.isNotEmpty
import kotlinx.dnq.toXd

// Moves the sequence type forward as imported and real events are added to the entity.
internal fun XdEntity.updateEventSequenceType(isReal: Boolean) {
    when (val type = getEventSequenceType()) {
        // With no state yet, a real event leaves it unset, while an imported event gives LAYERED
        // if real events already exist, else ONLY_IMPORTED.
        null -> {
            if (!isReal) {
                setImportType(
                    if (getRealEventsDirect().isNotEmpty())
                        XdEventSequenceType.LAYERED
                    else XdEventSequenceType.ONLY_IMPORTED
                )
            }
        }
        XdEventSequenceType.ONLY_IMPORTED -> {
            if (isReal) {
                setImportType(XdEventSequenceType.SEQUENTIAL_IMPORTED_REAL)
            }
        }
        // LAYERED has no branch, so it never changes once reached; for example imported, real,
        // imported goes ONLY_IMPORTED, SEQUENTIAL_IMPORTED_REAL, LAYERED.
        XdEventSequenceType.SEQUENTIAL_IMPORTED_REAL -> {
            if (!isReal) {
                setImportType(XdEventSequenceType.LAYERED)
            }
        }

    }
}

internal fun XdEntity.setImportType(type: XdEventSequenceType?) {
    DirectedAssociationSemantics.setToOne(this.entity, XdEventSequenceType.ISSUE_EVENT_SEQUENCE_TYPE_LINK_NAME, type?.entity)
}

internal fun XdEntity.getEventSequenceType(): XdEventSequenceType? {
    return AssociationSemantics.getToOne(this.entity, XdEventSequenceType.ISSUE_EVENT_SEQUENCE_TYPE_LINK_NAME)?.toXd()
}
