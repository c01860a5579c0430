/*
 * Deferred step that adds explicit sprint-to-issue links for an agile from the given query, with
 * no sync field.
 */
package jetbrains.youtrack.agile.sprint.logic

import jetbrains.youtrack.agile.persistence.XdAgile

internal class ChangeAgileSettingsUtilMigrateAgileMigrateFromNoSprintToExplicitSchemeClosure(private val agile: XdAgile, private val query: String) : () -> Unit {
    override fun invoke() {
        ChangeAgileSettingsUtil.addLinksFromSprintsToIssues(agile, null, query)
    }
}
