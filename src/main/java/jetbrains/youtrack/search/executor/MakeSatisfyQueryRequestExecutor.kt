/*
 * Changes the given issue so that it satisfies a query, rather than testing it. Each positive
 * field condition is applied by setting a field value, adding a visibility group, creating a link
 * or adding a tag, and each reports whether it succeeded. Negated value conditions and text
 * conditions report false. merge succeeds only if, for every filter group, the positive side holds
 * and the negative side does not. Lacking write access to a prototyped custom field throws instead
 * of returning false, which aborts the whole evaluation.
 */
package jetbrains.youtrack.search.executor

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.keyword.predefinedFieldProject
import jetbrains.charisma.keyword.predefinedFieldTag
import jetbrains.charisma.keyword.predefinedFieldVisibleTo
import jetbrains.charisma.links.AbstractLinkTypeField
import jetbrains.charisma.persistent.link.LinkDirection
import jetbrains.charisma.persistent.project.ProjectFieldValue
import jetbrains.charisma.persistent.security.visibilityOptionsProviderFactory
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.context.Context
import jetbrains.youtrack.core.l10n.LocalizationObject
import jetbrains.youtrack.core.l10n.LocalizedLogicException
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdIssueFolder
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.persistent.addTag
import jetbrains.youtrack.search.parser.SearchRequestExecutor

import kotlinx.dnq.toXd

/**
 * issue is the target of every change; tryAddLink reaches it through this.issue because its
 * parameter has the same name.
 */
class MakeSatisfyQueryRequestExecutor(var issue: XdIssue) : SearchRequestExecutor<Boolean>() {

    override fun empty(): Boolean {
        // An empty request is treated as already satisfied.
        return true
    }

    override fun filterText(pos: Boolean, query: String): Boolean {
        // Full-text conditions are never applied and always report false.
        return false
    }

    override fun hasField(field: IField, nodeIsPos: Boolean): Boolean {
        // The field gets the node's polarity and decides for itself what change to make.
        return field.addHasField(issue, nodeIsPos)
    }

    override fun filterContextIssueFolder(folder: XdIssueFolder, context: IContext, me: XdUser): Boolean? {
        // Folder context conditions are treated as already met.
        return true
    }

    override fun getValue(field: IField, value: IFieldValue<*>?, nodeIsPos: Boolean): Boolean {
        // A negated value condition is never applied; it simply makes the result false.
        if (!nodeIsPos) {
            return false
        }
        if (field.isPrototyped) {
            val proto = field.customFieldPrototype!!.toXd() as XdCustomFieldPrototype
            // A prototyped field that is not attached to the issue's project cannot be set, so the
            // condition fails.
            val projectCustomField = proto.getProjectCustomField(issue.project) ?: return false
            if (!projectCustomField.isAccessibleInIssue(Operation.UPDATE, issue)) {
                throw LocalizedLogicException(LocalizationObject("MakeSatisfyQeuryRequestExecutor.You_don_t_have_write_access_to_some_of_issue_fields"))
            }
        }
        if (field === predefinedFieldProject) {
            // The project is not changed here; the condition holds only if the issue is already in
            // the named project.
            val project = value as ProjectFieldValue?
            return project!!.matchingProject == issue.project
        } else if (field === predefinedFieldVisibleTo) {
            // The group is added only if it is offered for this issue through a Context whose
            // selectedIssues holds just this issue. The result is true even when the value is not
            // a group or the group is not offered.
            val fieldValue = if (value == null) null else value.fieldValue
            val group = if (fieldValue is XdUserGroup) fieldValue else null
            val context = Context()
            context.selectedIssues = listOf(issue)
            if (group != null && visibilityOptionsProviderFactory.provider.getAllGroups(context).contains(group)) {
                issue.permittedGroup.add(group)
            }
            return true
        } else if (field is AbstractLinkTypeField) {
            // The value must carry the issue to link to, and a null value makes the condition
            // fail.
            return tryAddLink(field,
                    (if (value == null) null else value.fieldValue) as XdIssue? ?: return false)
        } else if (field === predefinedFieldTag) {
            addTag(issue, value?.name ?: "")
            return true
        }

        // All other fields set their own value, using the executor's context and current user.
        return field.setIssueValue(issue, value, context, me)

    }

    override fun and(left: Boolean, right: Boolean): Boolean {
        return left && right
    }

    override fun or(left: Boolean, right: Boolean): Boolean {
        return left || right
    }

    override fun getRangeValue(field: IField, leftValues: List<IFieldValue<*>>?, rightValues: List<IFieldValue<*>>?, nodeIsPos: Boolean, assertMaxValues: ((Int) -> Unit)): Boolean? {
        // Only the left values are applied, each through getValue. assertMaxValues gets the
        // running count 1, 2, 3…, so an oversized list is caught as it goes. A null or empty list
        // gives null.
        var result: Boolean? = null
        (leftValues ?: emptyList<IFieldValue<*>>()).forEachIndexed { index, `val` ->
            assertMaxValues(index + 1)
            result = union(result, getValue(field, `val`, nodeIsPos))
        }
        return result
    }

    private fun tryAddLink(link: AbstractLinkTypeField, issue: XdIssue): Boolean {
        val project = this.issue.project
        val linkedProject = issue.project
        // When both issues share a project, that project is checked once; otherwise LINK_ISSUE is
        // required in both.
        val projects: Array<XdProject> = if (project == linkedProject) arrayOf(project) else arrayOf(linkedProject, project)

        if (me.hasPermissionInProject(Permission.LINK_ISSUE, *projects)) {
            val directedLink = link.link
            // For any direction other than INWARD this issue is the source; for INWARD the
            // arguments are swapped, so the other issue becomes the source.
            if (directedLink.direction != LinkDirection.INWARD) {
                directedLink.prototype.link(this.issue, issue)
            } else {
                directedLink.prototype.link(issue, this.issue)
            }
            return true
        }

        return false
    }

    override fun merge(): Boolean {
        // A missing positive side counts as true and a missing negative side as false. Example:
        // pos {g1: true} and neg {g2: true} give true && true && !false for g1, then true && true
        // && !true for g2, so the result is false.
        var result = true
        (pos.keys union neg.keys).forEach { filterGroup ->
            val p = pos[filterGroup] ?: true
            val n = neg[filterGroup] ?: false
            result = result && p && !n
        }
        return result
    }

}
