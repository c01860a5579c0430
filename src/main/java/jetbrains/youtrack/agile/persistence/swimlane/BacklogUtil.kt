/*
 * Builds and checks the default backlog query for an agile board. It emits one clause per project,
 * joined by the query language's or keyword. Each clause pairs a board condition on the board's
 * name with the project and the unresolved state.
 */
package jetbrains.youtrack.agile.persistence.swimlane

import jetbrains.charisma.customfields.complex.state.parser.GroupStateFieldValue
import jetbrains.charisma.keyword.predefinedFieldProject
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.parser.AgileQueryBuilder
import jetbrains.youtrack.api.parser.LiteralUtils
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdProject
import kotlinx.dnq.query.asIterable

/**
 * Exact string comparison, so any edited query counts as non-default; a missing backlog yields
 * false.
 */
fun XdAgile.hasDefaultBacklogQuery(): Boolean {
    val currentQuery = backlog?.query
    return currentQuery == generateBacklogQuery()
}

fun XdAgile.generateBacklogQuery(): String = generateBacklogQuery(projects.asIterable(), name)

/**
 * The unresolved state is localized with the server locale, so the result changes with it; no
 * projects gives an empty string.
 */
fun generateBacklogQuery(projects: Iterable<XdProject>, name: String): String {
    return projects.joinToString(" ${LiteralUtils.or} ") {
        AgileQueryBuilder()
            .appendHasBoard(name, false)
            .append(predefinedFieldProject, it.name)
            .appendPositiveAloneValue(GroupStateFieldValue.getUnresolvedInLocale(localizer.serverLocale))
            .toQuery()
    }
}
