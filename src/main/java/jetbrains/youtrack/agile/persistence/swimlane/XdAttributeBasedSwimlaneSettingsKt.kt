/*
 * Throws ForbiddenException unless the current user may update the issue and, where the swimlane
 * custom field exists in the issue's project, that field in the issue; a JVM-named wrapper exposes
 * the same check for Java callers.
 */
@file:JvmName("XdAttributeBasedSwimlaneSettingsKt")

package jetbrains.youtrack.agile.persistence.swimlane

import javax.ws.rs.ForbiddenException

import jetbrains.youtrack.agile.Localization
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.persistent.isAccessible

public fun XdAttributeBasedSwimlaneSettings.assertCanUpdateField(issue: XdIssue) {
    if (!issue.isAccessible(Operation.UPDATE)) {
        throw ForbiddenException(Localization.cantEditField(issue.idReadable))
    }
    // With no custom field, or none attached to the issue's project, only the issue-level check
    // applies.
    val projectField = field?.getProjectCustomField(issue.project) ?: return;
    if (!projectField.isAccessibleInIssue(Operation.UPDATE, issue)) {
        throw ForbiddenException(Localization.cantEditField(issue.idReadable))
    }
}

@JvmName("assertCanUpdateSettingsField")
fun assertCanUpdateField(settings: XdAttributeBasedSwimlaneSettings, issue: XdIssue) = settings.assertCanUpdateField(issue)
