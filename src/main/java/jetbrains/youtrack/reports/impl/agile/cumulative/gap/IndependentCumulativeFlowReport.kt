/*
 * Represents a cumulative flow report that is not tied to a sprint and is backed by
 * XdIndependentCumulativeFlowReport. updateFrom merges an incoming instance into this one. It
 * first copies the base fields and simple properties, then resolves the custom field to an
 * existing one. It replaces the series values only when they really differ, and deletes, creates
 * or updates the aggregation policy child to match.
 */
package jetbrains.youtrack.reports.impl.agile.cumulative.gap

import jetbrains.charisma.customfields.rest.CustomField
import jetbrains.charisma.main.entityDelegate
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.applyCollection
import jetbrains.gap.resource.metadata.nullableDelegate
import jetbrains.youtrack.gaprest.db.helpers.child_many
import jetbrains.youtrack.gaprest.db.helpers.directed
import jetbrains.youtrack.gaprest.db.util.find
import jetbrains.youtrack.gaprest.db.util.save
import jetbrains.youtrack.reports.impl.agile.cumulative.XdIndependentCumulativeFlowReport
import jetbrains.youtrack.reports.impl.gap.ReportAggregationPolicy
import jetbrains.youtrack.reports.impl.gap.ranges.AbstractTimeRange

open class IndependentCumulativeFlowReport : AbstractCumulativeFlowReport() {
    override val xdEntity: XdIndependentCumulativeFlowReport by entityDelegate()

    var range: AbstractTimeRange? by nullableDelegate(IndependentCumulativeFlowReportRangeClosure2)

    /**
     * This is exposed under the name customFieldPrototype.
     */
    var customField: CustomField? by directed(CustomField::class.java).by("customFieldPrototype")

    override val data: CumulativeFlowReportData?
        get() = super.data

    /**
     * The series elements with their colors are exposed under the name series.
     */
    var values: Collection<BundleElementWithColor> by child_many(BundleElementWithColor::class.java, IndependentCumulativeFlowReportValuesClosure2).by("series")

    var aggregationPolicy: ReportAggregationPolicy? by directed(ReportAggregationPolicy::class.java)

    override fun updateFrom(that: Entity) {
        super.updateFrom(that)
        apply(that, IndependentCumulativeFlowReportUpdateFromClosure, IndependentCumulativeFlowReportUpdateFromClosure2)
        // The incoming custom field is looked up with find rather than copied, so it must point to
        // an existing field.
        apply(that, IndependentCumulativeFlowReportUpdateFromClosure3) {
            it.customField?.find()
        }
        // The list is only touched when the incoming object provides it. toList snapshots both
        // sides before they are compared.
        if (that.provides(IndependentCumulativeFlowReportUpdateFromClosure5)) {
            val oldValue = this.values.toList()
            val newValue = (that as IndependentCumulativeFlowReport).values.toList()
            // An identical list skips applyCollection, so no child entities are rewritten.
            if (oldValue.hasChanges(newValue)) {
                applyCollection(that, IndependentCumulativeFlowReportUpdateFromClosure6, IndependentCumulativeFlowReportUpdateFromClosure7(oldValue, newValue))
            }
        }
        if (that.provides(IndependentCumulativeFlowReportUpdateFromClosure8)) {
            val newChild = (that as IndependentCumulativeFlowReport).aggregationPolicy
            // A null incoming policy deletes the stored policy entity, if one exists.
            if (newChild == null) {
                this.aggregationPolicy?.let { toDelete->
                    toDelete.xdEntity?.delete()
                }
            } else {
                val old = this.aggregationPolicy
                // With no current policy the incoming one is saved as a new child. Otherwise the
                // existing child is updated in place, so it keeps its identity.
                if (old == null) {
                    this.aggregationPolicy = newChild.save()
                } else {
                    old.updateFrom(newChild)
                }
            }
        }
    }

    /**
     * The lists are compared by position and by the ids of color and element. The same elements in
     * a different order count as a change, and two null element ids count as equal.
     */
    private fun List<BundleElementWithColor>.hasChanges(other: List<BundleElementWithColor>): Boolean {
        if (this.size != other.size) {
            return true
        }
        this.indices.forEach { idx ->
            val oldValue = this[idx]
            val newValue = other[idx]
            if ((oldValue.color.id != newValue.color.id) || oldValue.element?.id != newValue.element?.id) {
                return true
            }
        }
        return false
    }
}
