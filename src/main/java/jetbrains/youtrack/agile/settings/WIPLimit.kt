package jetbrains.youtrack.agile.settings

import jetbrains.charisma.main.entityDelegate
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.youtrack.agile.persistence.XdWipLimit
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.helpers.parent
import jetbrains.gap.resource.metadata.integer

/**
 * The least and the most cards that a column of a board should hold; either may be unset.
 */
@RestPublic
open class WIPLimit : DatabaseEntity() {
    override val xdEntity: XdWipLimit by entityDelegate()

    var min: Int? by integer()

    var max: Int? by integer()

    var column: AgileColumn? by parent(AgileColumn::wipLimit)

    override fun canAccess(): Boolean = xdEntity.column.agile.isAccessible(Operation.READ)

    override fun canUpdate(): Boolean = xdEntity.column.agile.isAccessible(Operation.UPDATE)

    override fun updateFrom(that: Entity) {
        super.updateFrom(that)
        apply(that, WIPLimit::min)
        apply(that, WIPLimit::max)
    }
}
