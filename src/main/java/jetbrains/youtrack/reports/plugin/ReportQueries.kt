package jetbrains.youtrack.reports.plugin

import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import jetbrains.youtrack.core.persistent.issue.XdProject
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asSequence

/**
 * The search query of a report's issues: its projects (if any are chosen) and its own query, for
 * example "project: {ABC}, {XYZ} #Unresolved"; null when the report has neither.
 */
@JvmName("projectsQuery")
fun XdQuery<XdProject>.getQuery(query: String?): String? {
    val projectsClause = asSequence().map { "{${it.shortName}}" }.toList()
        .takeIf { it.isNotEmpty() }?.joinToString(", ", prefix = "project: ")
    return listOfNotNull(projectsClause, query?.trim()?.takeIf { it.isNotEmpty() })
        .takeIf { it.isNotEmpty() }?.joinToString(" ")
}

fun getQuery(projects: XdQuery<XdProject>, query: String?): String? = projects.getQuery(query)

/**
 * The address of the issue list that shows the issues of the query (all issues without one).
 */
@JvmName("projectsQueryUrl")
fun XdQuery<XdProject>.getQueryUrl(query: String?): String =
    "issues" + (getQuery(query)?.let { "?q=" + URLEncoder.encode(it, StandardCharsets.UTF_8.name()) } ?: "")

fun getQueryUrl(projects: XdQuery<XdProject>, query: String?): String = projects.getQueryUrl(query)

/**
 * Both queries at once: each is kept in parentheses so its own "or" stays inside it.
 */
fun String?.joinQueries(other: String?): String? {
    val parts = listOf(this, other).filterNot { it.isNullOrBlank() }
    return when (parts.size) {
        0 -> null
        1 -> parts[0]
        else -> parts.joinToString(" and ") { "($it)" }
    }
}
