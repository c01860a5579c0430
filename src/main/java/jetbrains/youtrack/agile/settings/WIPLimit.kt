package jetbrains.youtrack.agile.settings

import jetbrains.charisma.main.entityDelegate
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.youtrack.agile.persistence.XdWipLimit
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.helpers.parent
import jetbrains.gap.resource.metadata.PropertyDelegate
import jetbrains.gap.resource.metadata.nullableDelegate
import kotlin.reflect.KMutableProperty1
import kotlin.reflect.KProperty

/**
 * The least and the most cards that a column of a board should hold; either may be unset.
 */
@RestPublic
open class WIPLimit : DatabaseEntity() {
    override val xdEntity: XdWipLimit by entityDelegate()

    var min: Int? by bound(XdWipLimit::min)

    var max: Int? by bound(XdWipLimit::max)

    var column: AgileColumn? by parent(AgileColumn::wipLimit)

    override fun canAccess(): Boolean = xdEntity.column.agile.isAccessible(Operation.READ)

    override fun canUpdate(): Boolean = xdEntity.column.agile.isAccessible(Operation.UPDATE)

    override fun updateFrom(that: Entity) {
        super.updateFrom(that)
        apply(that, WIPLimit::min)
        apply(that, WIPLimit::max)
    }
}

/** A bound of the stored limit, null while unset (also in a request that leaves it out). */
private fun WIPLimit.bound(stored: KMutableProperty1<XdWipLimit, Int?>) = nullableDelegate {
    object : PropertyDelegate<WIPLimit, Int?>() {
        override fun getValue(thisRef: WIPLimit, property: KProperty<*>) = stored.get(thisRef.xdEntity)

        override fun setValue(thisRef: WIPLimit, property: KProperty<*>, value: Int?) = stored.set(thisRef.xdEntity, value)
    }
}
