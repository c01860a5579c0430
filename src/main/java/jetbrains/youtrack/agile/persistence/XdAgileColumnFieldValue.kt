/*
 * Represents one field value of an agile board column, whose custom field and project scope come
 * from the column's board. Before a flush it rejects a name that another value on the same board
 * already uses. isResolved checks whether every referenced state is resolved, and clone creates a
 * sibling in the same column.
 */
package jetbrains.youtrack.agile.persistence

import jetbrains.charisma.customfields.complex.common.XdFieldValue
import jetbrains.charisma.customfields.complex.state.singleStateFieldType
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.fields.XdState
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.issue.XdProject
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.util.getSafe
import kotlinx.dnq.xdParent

class XdAgileColumnFieldValue(entity: Entity) : XdFieldValue(entity) {
    companion object : XdNaturalEntityType<XdAgileColumnFieldValue>("AgileColumnFieldValue", LegacyStoreContainer)

    var column: XdAgileColumn by xdParent(XdAgileColumn::fieldValues)

    override fun beforeFlush() {
        super.beforeFlush()
        /**
         * When the column has no board yet, the board-wide check is skipped.
         */
        if (column.getSafe(XdAgileColumn::agile) == null) return
        // Field value names must be unique across all columns of the board
        val fieldValues = column.agile.columnSettings.asIterable().flatMap { it.fieldValues.asIterable() }
        /**
         * The value itself is excluded, so two columns both holding "Open" throw, while one alone
         * passes.
         */
        if (fieldValues.any { it != this && it.name == name }) {
            throw constrainsValidationException(this, localizer.localizedMsg("XdAgileColumnFieldValue.columnAlreadyExists", name))
        }
    }

    fun isResolved(): Boolean {
        // Only single-state fields can be resolved; with no fields, all() returns true.
        if (customField.type != singleStateFieldType) {
            return false
        }
        return fields.asIterable().all { it is XdState && it.isResolved }
    }

    override val customField: XdCustomFieldPrototype
        get() {
            // Throws when the board has no state prototype.
            return column.agile.statePrototype!!
        }

    override val projects: XdQuery<XdProject>
        get() {
            return column.agile.projects
        }

    /**
     * Copies only the name and column, not fields, so the copy needs a new name before flushing.
     */
    fun clone(): XdAgileColumnFieldValue {
        return XdAgileColumnFieldValue.new {
            name = this@XdAgileColumnFieldValue.name
            column = this@XdAgileColumnFieldValue.column
        }
    }
}
