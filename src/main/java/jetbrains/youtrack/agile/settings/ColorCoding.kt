package jetbrains.youtrack.agile.settings

import jetbrains.charisma.main.entityDelegate
import jetbrains.youtrack.agile.persistence.color.XdCardColorCoding
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.helpers.parent

/**
 * The REST view of how the cards of a board are colored: by project or by the value of a field.
 */
@RestPublic
abstract class ColorCoding : DatabaseEntity() {
    override val xdEntity: XdCardColorCoding by entityDelegate()

    var agile: Agile? by parent(Agile::colorCoding)

    override fun canAccess(): Boolean = xdEntity.agile.isAccessible(Operation.READ)

    override fun canUpdate(): Boolean = xdEntity.agile.isAccessible(Operation.UPDATE)
}
