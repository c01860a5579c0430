/*
 * Burndown report that is not tied to a sprint. It adds a nullable time range and two custom field
 * links, and updateFrom copies all three from another entity after the base update.
 */
package jetbrains.youtrack.reports.impl.agile.burndown.gap

import jetbrains.charisma.customfields.rest.CustomField
import jetbrains.charisma.main.entityDelegate
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.metadata.nullableDelegate
import jetbrains.youtrack.gaprest.db.helpers.directed
import jetbrains.youtrack.gaprest.db.util.applyLink
import jetbrains.youtrack.reports.impl.agile.burndown.XdIndependentBurndownReport
import jetbrains.youtrack.reports.impl.gap.ranges.AbstractTimeRange
import jetbrains.youtrack.reports.impl.gap.ranges.TimeRangeLinkDelegate

public open class IndependentBurndownReport : AbstractBurndownReport() {
    override val xdEntity: XdIndependentBurndownReport by entityDelegate()

    override val data: BurndownReportData? get() = super.data

    /**
     * The range is nullable and is stored through TimeRangeLinkDelegate.
     */
    public var range: AbstractTimeRange? by nullableDelegate { TimeRangeLinkDelegate<IndependentBurndownReport>() }

    /**
     * This link is stored under the name "estimationPrototype", not "customField".
     */
    public var customField: CustomField? by directed(CustomField::class.java).by("estimationPrototype")

    public var remainingEstimationPrototype: CustomField? by directed(CustomField::class.java).by("remainingEstimationPrototype")

    public override fun updateFrom(that: Entity) {
        // Base fields are copied first; then the range is copied through apply and both custom
        // field links through applyLink.
        super<AbstractBurndownReport>.updateFrom(that)
        this.apply(that, IndependentBurndownReport::range) { it.range }
        this.applyLink(that, IndependentBurndownReport::customField)
        this.applyLink(that, IndependentBurndownReport::remainingEstimationPrototype)
    }
}
