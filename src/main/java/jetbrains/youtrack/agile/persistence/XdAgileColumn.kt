/*
 * Stores one column of an agile board: an ordering number, the field values that decide which
 * issues fall into it, and an optional WIP limit owned as a child. The column is linked to its
 * board through the board's columnSettings. Resolution status and presentation strings are worked
 * out each time by walking the field values.
 */
package jetbrains.youtrack.agile.persistence

import jetbrains.charisma.customfields.complex.state.singleStateFieldType
import jetbrains.charisma.customfields.persistence.fields.XdField
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.xdChild0_1
import kotlinx.dnq.link.xdChildren1_N
import kotlinx.dnq.link.xdParent_opposite_multi
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.isEmpty
import kotlinx.dnq.util.hasChanges
import kotlinx.dnq.xdRequiredIntProp

class XdAgileColumn(entity: Entity) : XdEntity(entity) {

    var ordinal: Int by xdRequiredIntProp()

    var agile: XdAgile by xdParent_opposite_multi(XdAgile::columnSettings)

    val fieldValues: XdMutableQuery<XdAgileColumnFieldValue> by xdChildren1_N(XdAgileColumnFieldValue::column)

    var wipLimit: XdWipLimit? by xdChild0_1(XdWipLimit::column)

    companion object : XdNaturalEntityType<XdAgileColumn>("AgileColumn", LegacyStoreContainer)

    // A column whose field values were all removed is deleted as well
    override fun beforeFlush() {
        // Both conditions are needed, so a column whose field values were not touched in this
        // transaction is never deleted here.
        if (hasChanges(XdAgileColumn::fieldValues) && fieldValues.isEmpty) {
            this.delete()
        }
    }

    fun isResolved(): Boolean {
        // Resolution only applies when the board's state prototype has the single-state field
        // type; any other prototype, or none, gives false.
        if (agile.statePrototype?.type != singleStateFieldType) {
            return false
        }
        // An empty set of field values passes all(), so it gives true.
        return fieldValues.asIterable().all { it.isResolved() }
    }

    fun getAllPresentations(): List<String> {
        return fieldValues.asIterable().map { it.presentation }
    }

    /**
     * This JVM name keeps the property getter from clashing with getAllPresentations() on the JVM.
     */
    @get:JvmName("allPresentations")
    val allPresentations: List<String> get() = getAllPresentations()

    fun getValuesForIssueProject(issue: XdIssue): Iterable<XdField> {
        // Field values for which getValueForIssue returns null are dropped, so the result can be
        // shorter than fieldValues.
        return fieldValues.asIterable().mapNotNull { it.getValueForIssue(issue) }
    }

}
