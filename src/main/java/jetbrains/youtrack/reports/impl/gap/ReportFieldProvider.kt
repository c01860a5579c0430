package jetbrains.youtrack.reports.impl.gap

import jetbrains.charisma.keyword.FilterField
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.util.find
import jetbrains.youtrack.reports.XdFieldProvider

/**
 * A part of a report that names a field: an axis of a distribution or the field whose values
 * are summed. It is read and changed together with its report.
 */
abstract class ReportFieldProvider : DatabaseEntity() {
    abstract override val xdEntity: XdFieldProvider

    abstract var field: FilterField

    override fun canAccess(): Boolean = true

    override fun updateFrom(that: Entity) {
        super.updateFrom(that)
        that as ReportFieldProvider
        // The incoming field is resolved to the stored one before it is set.
        apply(that, ReportFieldProvider::field) { that.field.find() }
    }
}
