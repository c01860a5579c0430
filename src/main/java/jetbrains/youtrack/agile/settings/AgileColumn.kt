/*
 * Maps a stored board column to REST: its field values and WIP limit are child entities, and its
 * parent is the column settings over the owning board. Access follows that board's READ and UPDATE
 * permissions. updateFrom applies the posted ordinal, values and limit only when each is provided.
 * The ordinal is set through the board's setColumnOrdinal rather than stored directly. Values are
 * found or created, and the limit is checked before it is updated or created.
 */
package jetbrains.youtrack.agile.settings

import javax.ws.rs.BadRequestException
import jetbrains.charisma.main.entityDelegate
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.applyCollection
import jetbrains.gap.resource.metadata.integer
import jetbrains.gap.resource.metadata.nullableDelegate
import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.youtrack.agile.Localization
import jetbrains.youtrack.agile.persistence.XdAgileColumn
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.helpers.child_many
import jetbrains.youtrack.gaprest.db.helpers.child
import jetbrains.youtrack.gaprest.db.helpers.ParentManyWrapper
import jetbrains.youtrack.gaprest.db.util.find
import jetbrains.youtrack.gaprest.db.util.saveChild

/**
 * A column of a board: the values of the column field whose cards it shows, its place among the
 * columns and its work-in-progress limits.
 */
@RestPublic
open class AgileColumn : DatabaseEntity() {
    override val xdEntity: XdAgileColumn by entityDelegate()

    // Linked under the store's names of a board's columns (XdAgile.columnSettings, XdAgileColumn.agile)
    var parent: ColumnSettings? by nullableDelegate {
        ParentManyWrapper(ColumnSettings::class.java, ColumnSettings::columns, parentName = "columnSettings").by("agile")
    }

    // The column shows the presentations of its values, comma separated
    open val presentation: String by readOnlyDelegate { xdEntity.getAllPresentations().joinToString(", ") }

    /**
     * Computed from the store column on each read.
     */
    open val isResolved: Boolean by readOnlyDelegate { xdEntity.isResolved() }

    var ordinal: Int by integer()

    var wipLimit: WIPLimit? by child(WIPLimit::column)

    var fieldValues: Collection<AgileColumnFieldValue> by child_many(AgileColumnFieldValue::class.java, AgileColumnFieldValue::column)

    override fun canAccess(): Boolean = xdEntity.agile.isAccessible(Operation.READ)

    override fun canUpdate(): Boolean = xdEntity.agile.isAccessible(Operation.UPDATE)

    override fun updateFrom(that: Entity) {
        super.updateFrom(that)
        that as AgileColumn
        if (that.provides(AgileColumn::ordinal)) {
            xdEntity.agile.setColumnOrdinal(xdEntity, that.ordinal)
        }
        if (that.provides(AgileColumn::fieldValues)) {
            // Posted values with an id are existing values found by it; values without one are
            // created as children of this column. The result replaces the whole value collection,
            // so a value left out of the request leaves the column.
            applyCollection(that, AgileColumn::fieldValues) {
                it.fieldValues.map { value ->
                    if (value.provides(AgileColumnFieldValue::id)) {
                        value.find()
                    } else {
                        value.saveChild(this, AgileColumnFieldValue::column)
                    }
                }
            }
        }
        // With both bounds set, min must not exceed max: min 5 and max 3 is refused, while a null
        // bound is not compared. An existing limit is updated in place, otherwise the posted one
        // is saved as a new child; posting null sets the limit to null.
        if (that.provides(AgileColumn::wipLimit)) {
            val limit = that.wipLimit
            val min = limit?.min
            val max = limit?.max
            if (min != null && max != null && min > max) {
                throw BadRequestException(Localization.minWipCannotBeGreaterThanMaxWip())
            }
            wipLimit = limit?.let { wipLimit?.apply { updateFrom(it) } ?: it.saveChild(this, WIPLimit::column) }
        }
    }
}
