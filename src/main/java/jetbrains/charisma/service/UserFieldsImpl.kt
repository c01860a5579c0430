package jetbrains.charisma.service

import jetbrains.charisma.customfields.persistence.XdUserProjectCustomField
import jetbrains.charisma.customfields.predefined.issueAssignee
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.toXd
import org.springframework.stereotype.Service

/**
 * The users of the supplied Assignee field: the users of its bundle in a project, and the field's values on an issue.
 */
@Service("userFields")
class UserFieldsImpl : UserFields {
    override fun getAssignees(project: Entity): Iterable<Entity> =
            (issueAssignee.getProjectField(project.toXd<XdProject>()) as? XdUserProjectCustomField)?.bundle?.users?.asIterable()?.map { it.entity }.orEmpty()

    override fun getIssueAssignees(issue: XdIssue): List<XdUser> =
            issueAssignee.getProjectField(issue.project)?.prototype?.getValues(issue)?.filterIsInstance<XdUser>().orEmpty()
}
