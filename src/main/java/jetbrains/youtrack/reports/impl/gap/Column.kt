package jetbrains.youtrack.reports.impl.gap

import com.fasterxml.jackson.annotation.JsonIgnore
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.metadata.DelegateProvider
import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.youtrack.reports.impl.ValuePresentation
import jetbrains.youtrack.reports.impl.distribution.ColumnJson
import jetbrains.youtrack.reports.impl.toValuePresentation
import jetbrains.youtrack.reports.plugin.getQuery
import jetbrains.youtrack.reports.plugin.getQueryUrl

/**
 * One column of a distribution report as the REST API shows it: its name, its size in the report's
 * value type, and the search (as a URL and as a query) over the report's projects that finds its
 * issues.
 */
class Column(
        private val valueType: String? = null,
        private val _column: ColumnJson? = null,
        private val _report: Report<*>? = null
) : DelegateProvider<Entity>() {

    override val id: String get() = column.displayName

    val name: String by readOnlyDelegate { column.displayName }

    val size: ValuePresentation by readOnlyDelegate { column.size.toValuePresentation(valueType ?: "int") }

    val queryUrl: String? by readOnlyDelegate { report.xdEntity.projects.getQueryUrl(column.queryString) }

    val issuesQuery: String? by readOnlyDelegate { report.xdEntity.projects.getQuery(column.queryString) }

    val index: Int by readOnlyDelegate { column.index }

    val colorIndex: Int by readOnlyDelegate { column.colorIndex }

    val avatarUrl: String? by readOnlyDelegate { column.avatarUrl }

    val userRingId: String? by readOnlyDelegate { column.userRingId }

    override fun canAccess(): Boolean = true

    @get:JsonIgnore
    private val column: ColumnJson
        get() = _column ?: throw NullPointerException("Not initialized with column data")

    @get:JsonIgnore
    private val report: Report<*>
        get() = _report ?: throw NullPointerException("Not initialized with report")
}
