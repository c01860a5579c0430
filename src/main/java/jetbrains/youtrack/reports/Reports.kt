/*
 * Extension functions that support reports: they choose how a field's values are ordered across a
 * report's projects, build the issue query behind one report cell, and turn grids of query strings
 * into query URLs or full queries. The comparator helpers fall back to a base comparator when the
 * projects' fields use different bundles. The query helpers drop cells that point at an anonymized
 * user.
 */
package jetbrains.youtrack.reports

import jetbrains.charisma.customfields.complex.common.BundleCustomFieldType
import jetbrains.charisma.customfields.complex.common.XdBundleProjectCustomField
import jetbrains.charisma.customfields.parser.baseCustomFieldValueComparator
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.fields.XdFieldBundle
import jetbrains.charisma.parser.parseResultUtil
import jetbrains.charisma.persistent.parser
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.parser.FilterParam
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.api.parser.IParseResult
import jetbrains.youtrack.api.user.userAnonymizationService
import jetbrains.youtrack.context.Context
import jetbrains.youtrack.core.persistent.issue.XdIssueFolder
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.reports.impl.XdReport
import jetbrains.youtrack.reports.impl.XdReportAxis
import jetbrains.youtrack.reports.plugin.getQuery
import jetbrains.youtrack.reports.plugin.getQueryUrl
import jetbrains.youtrack.reports.plugin.joinQueries
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.asQuery
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.query.isNotEmpty
import kotlinx.dnq.query.iterator
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.singleOrNull
import kotlinx.dnq.query.size
import kotlinx.dnq.toXd

/**
 * Reads the limit from a system property, defaulting to 10 when it is unset or not an integer.
 */
private fun getMaxProjectsToIncludeInQuery(): Int = Integer.getInteger("youtrack.reports.maxProjectsToIncludeInQuery", 10)
        .toInt()


/**
 * Once a bundle check passes, or for non-prototyped fields and empty project sets, the field's own
 * comparator is used; a prototyped field with no prototype link throws instead.
 */
fun IField.getComparator(projects: XdQuery<XdProject>): Comparator<in IFieldValue<*>> {
    return if (projects.isNotEmpty && isPrototyped) {
        val prototype = customFieldPrototype?.toXd<XdCustomFieldPrototype>() ?: throw RuntimeException("Prototyped filter field $presentation has no link to the custom field prototype")
        val proto = prototype
        val type = proto.type
        if (type is BundleCustomFieldType) {
            // Projects without a custom field for this prototype are skipped.
            val projectFields = projects.asIterable().mapNotNull {
                proto.getProjectCustomField(it)?.entity
            }.asQuery(XdBundleProjectCustomField)
            // no single bundle shared by the projects: fall back to the generic value comparator
            if (projectFields.mapDistinct(ReportsGetComparatorHasDifferentBundlesClosure).singleOrNull() == null) {
                return ServiceLocator.getBean("baseCustomFieldValueComparator") as Comparator<in IFieldValue<*>>
            }
        }
        fieldValuesComparator
    } else {
        fieldValuesComparator
    }
}

fun IParseResult.getQueryString(report: XdReport<*>, vararg params: FilterParam): String? {
    // Returns null, so no query is built, when any parameter names a user who should be
    // anonymized.
    if (params.any { (it.filterField.fieldValue as? XdUser)?.let { user -> userAnonymizationService.shouldAnonymize(user) } == true }) {
        return null
    }
    val readableProjects = report.readableProjects
    // With 12 readable projects and the default limit of 10, the parse gets an empty folder list
    // instead of the projects.
    val result = parser.parse(
            (readableProjects.takeIf { it.size() <= getMaxProjectsToIncludeInQuery() }
                    ?: XdIssueFolder.emptyQuery()).asIterable(), null, Context())
    // associate keeps only the last field when two parameters share a filter group.
    return this.inputQuery.joinQueries(parseResultUtil.conjugate(result, params.associate { it.filterGroup to setOf(it.filterField) }))
}

fun XdReportAxis.toDebugString(): String {
    return "ReportAxis: " + entity.toIdString() + " (predefined field: " + predefinedFieldPresentation + ", custom field: " + customFieldPrototype + ")"
}

fun XdReportAxis.filterFieldPresentation(): String {
    // A custom field prototype takes priority; the predefined field is shown only when no
    // prototype is linked.
    return customFieldPrototype?.let { customFieldPrototype -> "issue custom field: " + customFieldPrototype.name }
            ?: ("issue predefined field: " + predefinedFieldPresentation)
}

/**
 * Unlike getComparator, needs at least two projects and does not throw when the prototype link is
 * null.
 */
fun IField.comparatorOf(projects: XdQuery<XdProject>): Comparator<IFieldValue<*>> {
    if (projects.size() > 1 && isPrototyped) {
        val prototype = customFieldPrototype?.toXd<XdCustomFieldPrototype>()
        val type = prototype?.type
        if (prototype != null && type is BundleCustomFieldType) {
            var bundle: XdFieldBundle<*>? = null
            // Project fields that are not bundle fields are ignored. With bundles X, X the field
            // comparator is kept; with X, Y the base comparator is returned at the first mismatch.
            for (project in projects) {
                val projectCustomField = prototype.getProjectCustomField(project)
                if (projectCustomField is XdBundleProjectCustomField) {
                    if (bundle == null) {
                        bundle = projectCustomField.bundle
                    } else if (projectCustomField.bundle != bundle) {
                        return baseCustomFieldValueComparator
                    }
                }
            }
        }
    }
    return fieldValuesComparator
}

fun XdReport<*>.toQueriesUrls(queryStrings: Array<Array<String>>): Array<Array<String>> {
    // Keeps the grid's shape and maps each cell to a URL scoped to the report's projects.
    return queryStrings.map { it.map { query -> projects.getQueryUrl(query) }.toTypedArray() }.toTypedArray()
}

fun XdReport<*>.toIssuesQueries(queryStrings: Array<Array<String>>): Array<Array<String>> {
    // A cell with no resulting query becomes an empty string, so the grid keeps its shape.
    return queryStrings.map { it.map { query -> projects.getQuery(query) ?: "" }.toTypedArray() }.toTypedArray()
}
