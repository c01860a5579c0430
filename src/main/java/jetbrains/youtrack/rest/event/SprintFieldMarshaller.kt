/*
 * Builds an issue's sprint field for REST output. It keeps only the sprints that pass the READ
 * access check and lists each as an id and name pair.
 */
package jetbrains.youtrack.rest.event

import jetbrains.youtrack.agile.persistence.sprints
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.rest.issue.beans.IssueField
import jetbrains.youtrack.rest.issue.beans.SprintField
import jetbrains.youtrack.rest.issue.beans.SprintFieldValue
import jetbrains.youtrack.persistent.isAccessible

import kotlinx.dnq.query.asIterable

import org.springframework.stereotype.Component

@Component("sprintFieldMarshaller")
class SprintFieldMarshaller {

    fun marshall(issue: XdIssue): IssueField? {
        val sprints = issue.sprints.asIterable()
                .filter { it.isAccessible(Operation.READ) }
        // When no sprint passes the check, the result is null rather than an empty field. For
        // example, an issue in two sprints, neither readable, gives null.
        return when {
            sprints.isEmpty() -> null
            else -> SprintField(sprints.map { SprintFieldValue(it.sprintId, it.name) })
        }
    }
}
