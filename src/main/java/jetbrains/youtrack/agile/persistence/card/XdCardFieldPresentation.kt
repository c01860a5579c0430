/*
 * Defines the stored enum of card field presentations with two values, LETTER and FULL_NAME, each
 * declared with an empty initializer.
 */
package jetbrains.youtrack.agile.persistence.card

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdEnumEntity
import kotlinx.dnq.XdEnumEntityType

class XdCardFieldPresentation(entity: Entity) : XdEnumEntity(entity) {
    companion object : XdEnumEntityType<XdCardFieldPresentation>("CardFieldPresentation", LegacyStoreContainer) {
        val LETTER by enumField { }
        val FULL_NAME by enumField { }
    }
}
