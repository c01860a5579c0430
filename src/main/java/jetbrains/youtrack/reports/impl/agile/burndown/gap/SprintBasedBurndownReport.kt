/*
 * Burndown report bound to a sprint. It links a sprint and stores a query, and it reads the
 * effective query and the y-axis from the stored entity. On update it resolves the incoming sprint
 * again.
 */
package jetbrains.youtrack.reports.impl.agile.burndown.gap

import jetbrains.charisma.main.entityDelegate
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.metadata.string
import jetbrains.youtrack.agile.sprint.Sprint
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.helpers.directed
import jetbrains.youtrack.gaprest.db.util.find
import jetbrains.youtrack.reports.impl.agile.BurndownYAxis
import jetbrains.youtrack.reports.impl.agile.burndown.XdSprintBasedBurndownReport

public open class SprintBasedBurndownReport : AbstractBurndownReport() {
    override val xdEntity: XdSprintBasedBurndownReport by entityDelegate()

    override val data: BurndownReportData? get() = super.data

    public var sprint: Sprint? by directed(Sprint::class.java)

    public override var query: String? by string()

    /**
     * This value comes from the stored entity, not from the query property above.
     */
    public override val effectiveQuery: String? get() {
        return xdEntity.effectiveQuery
    }

    /**
     * The entity's y-axis is wrapped as a BurndownYAxis resource.
     */
    public val yaxis: BurndownYAxis
        get() = XodusDatabase.wrap(BurndownYAxis::class.java, xdEntity.getYAxis().entity)

    override fun updateFrom(that: Entity) {
        // Base fields are applied before the sprint.
        super.updateFrom(that)
        // the sprint is re-resolved from the database before it is set
        this.apply(that, SprintBasedBurndownReport::sprint) { it.sprint?.find() }
    }
}
