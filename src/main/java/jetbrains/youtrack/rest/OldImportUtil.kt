/*
 * Static helpers that let code holding raw store Entity objects act on typed persistent wrappers.
 * Each helper converts its arguments with toXd and casts them to the expected wrapper type. It
 * then performs one operation, such as watching, attaching, commenting, setting visibility or
 * creating users and groups, and returns the underlying entity where a result is needed. Hard
 * casts with as throw ClassCastException when given an entity of another type. setPermittedGroup
 * uses a safe cast and returns without changes instead.
 */
package jetbrains.youtrack.rest

import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.charisma.customfields.persistence.getSortedFields
import jetbrains.charisma.customfields.predefined.SuppliedField
import jetbrains.charisma.persistent.issue.WatchersCalculator
import jetbrains.charisma.persistent.issue.WatchersCalculatorFactory
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.customfields.DetalizationLevel
import jetbrains.youtrack.api.customfields.FieldValueRenderer
import jetbrains.youtrack.api.service.issueByIdProvider
import jetbrains.youtrack.core.legacy.flush
import jetbrains.youtrack.core.persistent.XdVisibilityEntity
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.user.PasswordGenerator
import jetbrains.youtrack.imports.api.findOrCreate
import jetbrains.youtrack.persistent.XdIssueAttachment
import jetbrains.youtrack.persistent.XdIssueComment
import jetbrains.youtrack.persistent.attachment.addAttachment
import jetbrains.youtrack.persistent.tag.watch
import jetbrains.youtrack.security.securityCacheContainer

import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.toXd

import org.apache.commons.fileupload.disk.DiskFileItem

/**
 * Utility methods
 */
class OldImportUtil {

    companion object {

        @JvmStatic
        fun waitForPermissionCacheRecalculation() {
            // flush() runs before the wait. The wait then blocks until the security cache has
            // finished recalculating permissions.
            flush()
            securityCacheContainer.waitForPermissionCacheRecalculation()
        }

        @JvmStatic
        fun watchIssue(issue: Entity, user: Entity) {
            (issue.toXd() as XdIssue).watch((user.toXd() as XdUser))
        }

        @JvmStatic
        fun addAttachment(issue: Entity, attachment: Entity) {
            (issue.toXd() as XdIssue).addAttachment((attachment.toXd() as XdIssueAttachment))
        }

        @JvmStatic
        fun getPermittedGroup(issue: Entity): Entity? {
            // Only the first permitted group is returned, and the result is null when the issue
            // has none.
            return (issue.toXd() as XdIssue).permittedGroup.firstOrNull()?.entity
        }

        @JvmStatic
        fun setPermittedGroup(entity: Entity, group: Entity?) {
            // A safe cast: an entity that is not a visibility entity is left unchanged instead of
            // causing an exception.
            val castedEntity = (entity.toXd() as? XdVisibilityEntity) ?: return

            // Existing groups are always cleared first, so passing null replaces any restriction
            // with none.
            castedEntity.permittedGroup.clear()

            if (group != null) {
                val group = group.toXd() as XdUserGroup
                // The all-users group is never stored. Passing it leaves the list empty, the same
                // outcome as passing null.
                if (!group.allUsersGroup)
                    castedEntity.permittedGroup.add(group)
            }
        }

        @JvmStatic
        fun getFieldPresentations(field: Entity, issue: Entity): Iterable<String> {
            val projectField = field.toXd() as XdProjectCustomField
            val renderer: FieldValueRenderer = projectField.valueRenderer
            // Each value that the field's prototype holds for the issue is rendered at API detail
            // level. Iterable.map is eager, so the full list is built before returning.
            return projectField.prototype.getValues(issue.toXd() as XdIssue).map {
                renderer.render(it, DetalizationLevel.API)
            }
        }

        @JvmStatic
        fun getIssueFromId(id: String?): Entity? {
            // Returns null whenever the provider finds no issue for the id.
            return issueByIdProvider.getIssueById(id)?.entity
        }

        @JvmStatic
        fun getProjectField(suppliedField: SuppliedField, project: Entity): Entity? {
            // Null when the supplied field yields no project field for this project.
            return suppliedField.getProjectField(project.toXd())?.entity
        }

        @JvmStatic
        fun createComment(text: String, author: Entity, issue: Entity): Entity {
            return XdIssueComment.new(text, issue.toXd(), author.toXd()).entity
        }

        @JvmStatic
        fun getSortedFields(project: Entity): Iterable<Entity> {
            return getSortedFields(project.toXd<XdProject>()).entityIterable
        }

        @JvmStatic
        fun getWatchersCalculator(issue: Entity) : WatchersCalculator {
            return WatchersCalculatorFactory.create(issue.toXd())
        }

        @JvmStatic
        fun createAttachment(file: DiskFileItem): Entity = XdIssueAttachment.new(file).entity

        @JvmStatic
        fun createGroup(name: String) : Entity = XdUserGroup.findOrCreate(name).entity

        /**
         * A null value short-circuits to null without touching the field. Otherwise the project
         * field itself parses the string.
         */
        @JvmStatic
        fun createValueFromString(projectField: Entity, value: String?): Any? =
            value?.let { projectField.toXd<XdProjectCustomField>().createValueFromString(it) }

        @JvmStatic
        fun importUser(login: String): Entity =
            XdUser.new {
                this.login = login
                // The password is generated inside the creation block, after the login has been
                // assigned to the new user.
                PasswordGenerator.generateFor(this)
            }.entity

    }
}
