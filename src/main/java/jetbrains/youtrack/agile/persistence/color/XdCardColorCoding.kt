/*
 * Stores an agile board's card color coding as a child entity of that board; the class is open so
 * other coding kinds can extend it.
 */
package jetbrains.youtrack.agile.persistence.color

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdParent

/**
 * Contains the main information about color coding in agile
 */
open class XdCardColorCoding(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdCardColorCoding>("CardColorCoding", LegacyStoreContainer)

    /**
     * Parent side of the board's colorCoding child link.
     */
    var agile by xdParent(XdAgile::colorCoding)
}
