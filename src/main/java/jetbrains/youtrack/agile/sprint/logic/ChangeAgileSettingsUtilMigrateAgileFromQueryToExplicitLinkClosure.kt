/*
 * Deferred step that rebuilds explicit sprint-to-issue links from the old query. The prototype is
 * looked up by id when the step runs.
 */
package jetbrains.youtrack.agile.sprint.logic

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.persistent.tryFindById

internal class ChangeAgileSettingsUtilMigrateAgileFromQueryToExplicitLinkClosure(private val agile: XdAgile, private val prototypeId: String?, private val oldQuery: String) : () -> Unit {
    override fun invoke() {
        // A null prototypeId passes no sync field.
        ChangeAgileSettingsUtil.addLinksFromSprintsToIssues(agile, prototypeId?.let { XdCustomFieldPrototype.tryFindById(it) }, oldQuery)
    }
}
