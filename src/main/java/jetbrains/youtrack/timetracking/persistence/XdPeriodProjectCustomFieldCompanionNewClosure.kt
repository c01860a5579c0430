package jetbrains.youtrack.timetracking.persistence

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.youtrack.core.persistent.issue.XdProject

/**
 * Ties a new period field to its prototype and project before the caller's own init runs.
 */
internal class XdPeriodProjectCustomFieldCompanionNewClosure(private val prototype: XdCustomFieldPrototype, private val project: XdProject) : (XdPeriodProjectCustomField) -> Unit {
    override fun invoke(field: XdPeriodProjectCustomField) {
        field.init(prototype, project)
    }
}
