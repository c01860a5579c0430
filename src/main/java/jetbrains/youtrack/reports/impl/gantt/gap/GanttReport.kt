/*
 * Exposes a stored Gantt report as a REST entity whose fields are declared through property
 * delegates: custom field and link-type references, time units, tree depth, link directions, a
 * start date field, a start value, and nested work schedule and capacity configs. updateFrom
 * copies incoming values onto this report in a fixed sequence after the parent's own update, and
 * it replaces the capacity config as a whole. Reading data builds report content on demand from
 * the reports service and the persistent entity. The companion maps persistent config entity types
 * to REST classes, so raw config entities can be wrapped into typed objects.
 */
package jetbrains.youtrack.reports.impl.gantt.gap

import com.fasterxml.jackson.annotation.JsonIgnore

import jetbrains.charisma.customfields.rest.CustomField
import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistent.link.IssueLinkType
import jetbrains.charisma.persistent.link.LinkDirection
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.metadata.boolean
import jetbrains.gap.resource.metadata.integer
import jetbrains.gap.resource.metadata.long
import jetbrains.gap.resource.metadata.nullableDelegate
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.helpers.directed
import jetbrains.youtrack.gaprest.db.helpers.directed_enum
import jetbrains.youtrack.gaprest.db.util.applyLink
import jetbrains.youtrack.gaprest.db.util.save
import jetbrains.youtrack.reports.reportsService
import jetbrains.youtrack.reports.impl.XdReport
import jetbrains.youtrack.reports.impl.gantt.GanttReportDataBuilder
import jetbrains.youtrack.reports.impl.gantt.XdFieldsBasedWorkScheduleConfig
import jetbrains.youtrack.reports.impl.gantt.XdGanttReport
import jetbrains.youtrack.reports.impl.gantt.XdInfiniteCapacityConfig
import jetbrains.youtrack.reports.impl.gantt.XdMaxWorkInProgressCapacityConfig
import jetbrains.youtrack.reports.impl.gantt.gap.capacity.CapacityConfig
import jetbrains.youtrack.reports.impl.gantt.gap.capacity.InfiniteCapacityConfig
import jetbrains.youtrack.reports.impl.gantt.gap.capacity.MaxWorkInProgressCapacityConfig
import jetbrains.youtrack.reports.impl.gantt.gap.schedule.FieldsBasedWorkScheduleConfig
import jetbrains.youtrack.reports.impl.gantt.gap.schedule.WorkScheduleConfig
import jetbrains.youtrack.reports.impl.gap.Report
import jetbrains.youtrack.timetracking.gaprest.TimeUnit

import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.XdModel

open class GanttReport : Report<GanttReportData>() {
    override val xdEntity: XdGanttReport by entityDelegate()

    var estimationField: CustomField? by directed(CustomField::class.java)
    var spentTimeField: CustomField? by directed(CustomField::class.java)

    var estimationTimeUnit: TimeUnit? by directed_enum(TimeUnit::class.java)
    var spentTimeTimeUnit: TimeUnit? by directed_enum(TimeUnit::class.java)

    var maxIssueTreeDepth: Int by integer()

    var aggregationLink: IssueLinkType? by directed(IssueLinkType::class.java)
    var aggregationLinkOutward: Boolean by boolean()
    val aggregationLinkDirection: LinkDirection
        @JsonIgnore get() = if (aggregationLinkOutward) LinkDirection.OUTWARD else LinkDirection.INWARD

    var dependencyLink: IssueLinkType? by directed(IssueLinkType::class.java)
    var dependencyLinkOutward: Boolean by boolean()
    /**
     * Same mapping as aggregationLinkDirection, but driven by dependencyLinkOutward.
     */
    val dependencyLinkDirection: LinkDirection
        @JsonIgnore get() = if (dependencyLinkOutward) LinkDirection.OUTWARD else LinkDirection.INWARD

    /**
     * Declared with val, so this class gives no setter for it.
     */
    val wikifiedError by boolean()

    /**
     * Both configs go through nullableDelegate, each with its own closure object, and either may
     * be null.
     */
    var workScheduleConfig: WorkScheduleConfig? by nullableDelegate(GanttReportWorkScheduleConfigClosure2)
    var capacityConfig: CapacityConfig? by nullableDelegate(GanttReportCapacityConfigClosure2)

    var startDateField: CustomField? by directed(CustomField::class.java)
    var from: Long by long()

    /**
     * The parent's updateFrom runs first, then seven link appliers, then the property appliers.
     * Only the capacity config is handled by hand between them.
     */
    override fun updateFrom(that: Entity) {
        super.updateFrom(that)

        applyLink(that, GanttReportUpdateFromClosure)
        applyLink(that, GanttReportUpdateFromClosure2)
        applyLink(that, GanttReportUpdateFromClosure3)
        applyLink(that, GanttReportUpdateFromClosure4)
        applyLink(that, GanttReportUpdateFromClosure5)
        applyLink(that, GanttReportUpdateFromClosure6)
        applyLink(that, GanttReportUpdateFromClosure7)
        apply(this, that, GanttReportUpdateFromClosure8)
        apply(this, that, GanttReportUpdateFromClosure9)
        apply(this, that, GanttReportUpdateFromClosure10)
        // When the incoming entity provides the capacity property, the current config is deleted
        // before the incoming one is saved and assigned. If the incoming report has no config, the
        // safe calls leave the field null.
        if (that.provides(GanttReportUpdateFromClosure11)) {
            capacityConfig?.delete()
            // The cast assumes that the incoming entity is a GanttReport whenever it provides this
            // property.
            capacityConfig = (that as GanttReport).capacityConfig?.save()
        }
        apply(that, GanttReportUpdateFromClosure12, GanttReportUpdateFromClosure13)
        apply(this, that, GanttReportUpdateFromClosure14)
    }

    /**
     * Computed on every read: a new GanttReportDataBuilder is created from
     * reportsService.tryGetData's result for the entity plus the entity itself, and nothing is
     * cached here.
     */
    override val data: GanttReportData? get() {
        return GanttReportDataBuilder(reportsService.tryGetData(xdEntity), xdEntity).build()
    }

    companion object {
        /**
         * Only the fields-based schedule type is registered, so every other entity type takes the
         * Report::class.java default in wrapWorkScheduleConfig.
         */
        private val workScheduleConfigClassesMapping =
                hashMapOf<XdEntityType<XdEntity>, Class<out DatabaseEntity>>(
                        Pair(XdFieldsBasedWorkScheduleConfig, FieldsBasedWorkScheduleConfig::class.java)
                )

        /**
         * Two capacity types are registered: max work in progress and infinite.
         */
        private val capacityConfigClassesMapping =
                hashMapOf<XdEntityType<XdEntity>, Class<out DatabaseEntity>>(
                        Pair(XdMaxWorkInProgressCapacityConfig, MaxWorkInProgressCapacityConfig::class.java),
                        Pair(XdInfiniteCapacityConfig, InfiniteCapacityConfig::class.java)
                )

        // Wraps a raw config entity into the REST class registered for its entity type
        @Suppress("UNCHECKED_CAST")
        internal fun wrapWorkScheduleConfig(config: jetbrains.exodus.entitystore.Entity): WorkScheduleConfig {
            // If XdModel has no entry for the raw entity's type name, XdReport becomes the lookup
            // key. XdReport is absent from the mapping, so getOrDefault picks Report::class.java.
            val entityType = XdModel[config.type]?.entityType as XdEntityType<XdEntity>? ?: XdReport
            return XodusDatabase.wrap(workScheduleConfigClassesMapping.getOrDefault(entityType, Report::class.java), config) as WorkScheduleConfig
        }

        @Suppress("UNCHECKED_CAST")
        internal fun wrapCapacityConfig(config: jetbrains.exodus.entitystore.Entity): CapacityConfig {
            // Same lookup against the capacity mapping. For example, an entity whose type resolves
            // to XdInfiniteCapacityConfig is wrapped as InfiniteCapacityConfig.
            val entityType = XdModel[config.type]?.entityType as XdEntityType<XdEntity>? ?: XdReport
            return XodusDatabase.wrap(capacityConfigClassesMapping.getOrDefault(entityType, Report::class.java), config) as CapacityConfig
        }
    }
}
