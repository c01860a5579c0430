/*
 * Exposes a stored agreement record as a REST entity whose fields read and write through property
 * delegates onto the XdAgreement held in xdEntity. updateFrom merges an incoming Agreement in a
 * fixed order: the plain values in props first, then the linked project, user, group, status field
 * and resolution policy, and the status last. Access checks depend on the linked project: with
 * none, global application admin permissions decide; otherwise the project's update right decides.
 */
package jetbrains.youtrack.zendesk.rest

import jetbrains.charisma.customfields.rest.ProjectCustomField
import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistence.user.User
import jetbrains.charisma.persistent.Project
import jetbrains.charisma.persistent.security.UserGroup
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.metadata.boolean
import jetbrains.gap.resource.metadata.string
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.helpers.directed
import jetbrains.youtrack.gaprest.db.helpers.directed_enum
import jetbrains.youtrack.gaprest.db.util.applyLink
import jetbrains.youtrack.gaprest.db.util.eq
import jetbrains.youtrack.gaprest.db.util.find
import jetbrains.youtrack.zendesk.persistent.XdAgreement
import jetbrains.youtrack.zendesk.persistent.XdAgreementStatus
import kotlin.reflect.KMutableProperty1

open class Agreement : DatabaseEntity() {
    override val xdEntity: XdAgreement by entityDelegate()

    var name: String? by string()
    var receiverUrl: String? by string()
    var senderUrl: String? by string()
    var accessKey: String? by string()
    var status: AgreementStatus? by directed_enum(AgreementStatus::class.java)
    var project: Project? by directed(Project::class.java)
    var syncTags: Boolean by boolean()
    var syncCustomFields: Boolean by boolean()
    var allowsPublicComments: Boolean by boolean()
    var statusField: ProjectCustomField? by directed(ProjectCustomField::class.java)
    var command: String? by string()
    var permittedGroup: UserGroup? by directed(UserGroup::class.java)
    var fixedUser: User? by directed(User::class.java)
    var userResolutionPolicy: UserResolutionPolicy? by directed_enum(UserResolutionPolicy::class.java)

    /**
     * Each link or special field is written only when the incoming entity provides it, so absent
     * fields keep their current values.
     */
    override fun updateFrom(that: Entity) {
        props.forEach { apply(that, it) }

        applyLink(that, Agreement::project)

        // The incoming user is resolved with find; an explicit null clears the fixed user.
        if (that is Agreement && that.provides(Agreement::fixedUser)) {
            fixedUser = that.fixedUser?.find()
        }
        if (that is Agreement && that.provides(Agreement::permittedGroup)) {
            // A provided group goes through UserGroup.update rather than find; a provided null
            // clears it.
            permittedGroup = if (that.permittedGroup != null) UserGroup.update(that.permittedGroup) else null
        }

        applyLink(that, Agreement::statusField)
        applyLink(that, Agreement::userResolutionPolicy)
        // The current status is dereferenced with !!, so it must already be set whenever an update
        // supplies a status.
        if (that is Agreement && that.provides(Agreement::status)) {
            // an accepted agreement keeps its status
            if (!status!!.eq(XdAgreementStatus.ACCEPTED)) {
                status = that.status?.find()
            }
        }
    }

    /**
     * Reading a project-bound agreement requires update rights on that project, the same check
     * canUpdate uses.
     */
    override fun canAccess(): Boolean {
        val project = project
        if (project == null) {
            return xdLoggedInUser.hasPermission(Permission.ADMIN_READ_APP)
        }
        return project.canUpdate()
    }

    override fun canUpdate(): Boolean {
        val project = project
        if (project == null) {
            return xdLoggedInUser.hasPermission(Permission.ADMIN_UPDATE_APP)
        }
        return project.canUpdate()
    }

    companion object {
        /**
         * Only these scalar values are copied generically by apply; every linked or enum field is
         * handled separately in updateFrom.
         */
        val props: List<KMutableProperty1<Agreement, out Any?>> = listOf(
                Agreement::name,
                Agreement::receiverUrl,
                Agreement::senderUrl,
                Agreement::accessKey,
                Agreement::syncTags,
                Agreement::syncCustomFields,
                Agreement::allowsPublicComments,
                Agreement::command
        )
    }
}
