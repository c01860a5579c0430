/*
 * Reports a field name that is unknown for an entity type, building its localized message from the
 * field, the type and a project short name that may be null.
 */
package jetbrains.youtrack.api.workflow.exceptions

import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdIssue

class UnknownFieldException(
    val entityType: String,
    projectShortName: String?,
    val fieldName: String
) : RuntimeException(
    localizer.localizedMsg(
        "UnknownFieldException.Unknown_field_{0}_of_type_{1}_in_project_{2}",
        fieldName,
        entityType,
        projectShortName
    )
) {
    /**
     * True only when the stored type string equals the issue entity type.
     */
    fun isIssueField() = entityType == XdIssue.entityType
}
