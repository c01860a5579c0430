/*
 * Handles fields whose values are user groups. Script objects are parsed into UserGroup, each
 * value is reported as its own group for extraction, and processing resolves every group to a
 * stored group.
 */
package jetbrains.youtrack.imports.runtime.handlers

import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.imports.api.UserGroup
import jetbrains.youtrack.imports.runtime.findGroup

import org.graalvm.polyglot.Value

open class GroupFieldHandler(fieldId: String) : CustomFieldHandler<UserGroup, XdUserGroup>(fieldId) {
    internal lateinit override var convertedValues: Iterable<XdUserGroup>

    override fun processValues(values: Iterable<UserGroup>, project: XdProject) {
        super.processValues(values, project)
        // convertedValues is lateinit, so reading it before processValues has run throws; it keeps
        // the order of the input values.
        convertedValues = values.map { findGroup(it) }
    }

    internal override fun transformFromJsObject(no: Value, path: String) = transformGroupFromJs(no, path)

    override fun extractGroups(value: UserGroup): List<UserGroup> {
        return listOf(value)
    }
}
