/*
 * Holds one estimation report group: the source JSON group, its converted items and the group's
 * estimation. Fields are hidden from JSON and read through getters. Constructor arguments default
 * to null, but the id and every getter use !!, so a group built empty throws NullPointerException
 * when read.
 */
package jetbrains.youtrack.reports.impl.estimation.gap

import com.fasterxml.jackson.annotation.JsonIgnore

import jetbrains.gap.resource.Entity
import jetbrains.youtrack.reports.impl.ValuePresentation
import jetbrains.youtrack.reports.impl.estimation.EstimationReportJsonGroup
import jetbrains.youtrack.reports.impl.time.gap.GroupMetaData

open class EstimationReportDataGroup(
    group: EstimationReportJsonGroup? = null,
    items: List<EstimationReportDataItem>? = null,
    estimation: ValuePresentation? = null
) : Entity() {

    /**
     * The group name serves as the id, so two groups with the same name get the same id.
     */
    override val id: String
        get() = group!!.name

    open fun getName(): String {
        return group!!.name
    }

    open fun getMeta(): GroupMetaData {
        // A new GroupMetaData wrapper is built on each call.
        return GroupMetaData(group!!.meta)
    }

    open fun getEstimation(): ValuePresentation {
        return _estimation!!
    }

    open fun getIssueItems(): List<EstimationReportDataItem> {
        return items!!
    }

    /**
     * No per-group check, so access is granted for every group.
     */
    override fun canAccess(): Boolean {
        return true
    }

    @JsonIgnore
    val group: EstimationReportJsonGroup? = group

    @JsonIgnore
    val items: List<EstimationReportDataItem>? = items

    @JsonIgnore
    private val _estimation: ValuePresentation? = estimation
}
