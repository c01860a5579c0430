/*
 * Exposes an issue's VCS changes as a REST sub-resource at "vcsChanges". invoke builds, for one
 * issue, an anonymous sequence resource: getAll lists the issue's changes, doApply switches on the
 * submitted state byte, and doCreate attaches a change found by its version. The state 1 path of
 * doApply and doCreate both run checkAlreadyExists before writing. Updates need the issue's
 * private-field update permission, and only changes in state 1 may be deleted.
 */
package jetbrains.youtrack.integration.gap.vcs

import javax.ws.rs.BadRequestException
import javax.ws.rs.ForbiddenException
import javax.ws.rs.NotFoundException

import jetbrains.charisma.persistent.Issue
import jetbrains.charisma.plugin.PluginResource
import jetbrains.gap.resource.components.impl.entity.RootEntitySequenceResource
import jetbrains.gap.resource.components.impl.entity.RootSequenceElementResource
import jetbrains.gap.resource.pojo.FieldException
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.util.find
import jetbrains.youtrack.integration.persistence.vcs.XdVcsChange
import jetbrains.youtrack.integration.persistence.vcs.findChangeByVersion
import jetbrains.youtrack.integration.persistence.vcs.vcsChanges
import jetbrains.youtrack.integration.service.serviceRegistry
import jetbrains.youtrack.integration.service.vcs.vcsChangesService
import jetbrains.youtrack.integration.workflow.findChange
import jetbrains.youtrack.integration.workflow.prepareToAttach

import kotlin.reflect.KClass

import kotlinx.dnq.toXd
import kotlinx.dnq.query.addAll
import kotlinx.dnq.query.asSequence

import org.springframework.stereotype.Component

@Component
class IssueVcsChangesPluginResource : PluginResource<Issue> {
    override val path: String = "vcsChanges"

    /**
     * Each call is bound to the given issue, since every method of the returned resource reads
     * item.
     */
    override fun invoke(item: Issue): Any {
        return object : RootEntitySequenceResource<VcsChange> {
            override val baseType: KClass<out VcsChange> = VcsChange::class

            override fun doApply(entity: VcsChange): VcsChange {
                // States 2 and 0 rewrite the stored state and rerun the workflow, state 1 attaches
                // the change, and any other value fails as an incorrect field.
                when {
                    entity.state == 2.toByte() -> {
                        val xdEntity = entity.entity.toXd<XdVcsChange>()
                        xdEntity.state = 2
                        vcsChangesService.triggerWorkflow(xdEntity)
                        // Returns the entity looked up again after the workflow has run.
                        return entity.find()!!
                    }
                    entity.state == 0.toByte() -> {
                        val xdEntity = entity.entity.toXd<XdVcsChange>()
                        // State 0 is only accepted when the stored change is in state 2; a change
                        // stored as 0 or 1 gets a bad request.
                        if (xdEntity.state == 2.toByte()) {
                            xdEntity.state = 0
                            vcsChangesService.triggerWorkflow(xdEntity)
                            return entity.find()!!
                        } else {
                            throw BadRequestException(localizer.localizedMsg("IssueVcsChangesResource.This_change_has_never_been_autoattached_to_the_issue"))
                        }
                    }
                    entity.state == 1.toByte() -> {
                        checkAlreadyExists(entity)

                        val xdIssue = entity.issue?.find()?.xdEntity
                        val thisXdIssue = item.xdEntity

                        // A change that names no issue, or names this one, is handled as a plain
                        // attach to this issue.
                        if (xdIssue == null || xdIssue == thisXdIssue) {
                            return doCreate(entity)
                        } else {
                            // we need to remove it from the other issue
                            val existing = xdIssue.findChangeByVersion(entity.version)
                            // The other issue must already hold a change with this version,
                            // otherwise nothing is moved.
                            if (existing == null) {
                                throw BadRequestException(localizer.localizedMsg("IssueVcsChangesResource.Issue_{0}_does_not_have_change_{1}_attached", xdIssue.idReadable, entity.version))
                            }

                            // change state
                            existing.state = 2
                            // The copy on the other issue is kept, marked state 2, and its
                            // workflow runs before the change is mapped and attached here.
                            vcsChangesService.triggerWorkflow(existing)

                            // The change is mapped by its own processor's service, and the first
                            // processor of the mapped result creates it on this issue.
                            val service = serviceRegistry.serviceOf(existing.processor)
                            val d = service.mapChange(existing)

                            prepareToAttach(d, thisXdIssue)


                            // attach to this issue
                            val newChange = vcsChangesService.updateOrCreateChange(
                                    d.processors.first(),
                                    d,
                                    thisXdIssue)
                            // The old copy's processors are added to the new change as well.
                            newChange.processors.addAll(existing.processors)
                            return XodusDatabase.wrap(VcsChange::class.java, newChange.entity)
                        }
                    }
                    else -> throw FieldException("state", VcsChange::class.java, "incorrect-value")
                }
            }

            override fun doCreate(entity: VcsChange): VcsChange {
                checkAlreadyExists(entity)
                // An unknown version gives a not-found error instead of creating anything.
                val change = item.xdEntity.findChange(entity.version)
                        ?: throw NotFoundException(localizer.localizedMsg("IssueVcsChangesResource.Could_not_find_change_with_version_{0}", entity.version))

                val c = vcsChangesService.updateOrCreateChange(
                        change.processors.first(),
                        change,
                        item.xdEntity)

                return XodusDatabase.wrap(VcsChange::class.java, c.entity)
            }

            private fun checkAlreadyExists(entity: VcsChange) {
                // A null version skips the check. Versions of 7 or more characters match by
                // prefix, so "abc1234" clashes with a stored "abc1234ef..."; shorter ones such as
                // "abc12" clash only on exact equality.
                val hash = entity.version ?: return
                val isPrefixVersion = hash.length >= 7

                val foundChange = item.xdEntity.vcsChanges.asSequence().firstOrNull {
                    if (isPrefixVersion) {
                        it.version?.startsWith(hash) ?: false
                    } else {
                        it.version == entity.version
                    }
                }
                if (foundChange != null) {
                    throw BadRequestException(localizer.localizedMsg("IssueVcsChangesResource.Issue_is_already_associated_with_the_change"))
                }
            }

            override fun doDelete(entity: VcsChange) {
                // Removes the stored change permanently rather than changing its state.
                entity.xdEntity.deletePermanently()
            }

            override fun assertDeleteAccess(entity: VcsChange?) {
                if (entity == null) {
                    throw NotFoundException("No entity provided")
                }
                // Any state other than 1 makes the delete a bad request.
                if (entity.state != 1.toByte()) {
                    throw BadRequestException(localizer.localizedMsg("IssueVcsChangesResource.Can_only_remove_a_manually_attached_change"))
                }
            }

            override fun assertUpdateAccess() {
                // Permission is checked on the whole issue, not on the single change.
                if (!item.canUpdatePrivate()) {
                    throw ForbiddenException(localizer.localizedMsg("IssueVcsChangesResource.You_don_t_have_permission_to_update_issue_private_fields_in_project_{0}", item.project?.shortName))
                }
            }

            override fun getAll(): Sequence<VcsChange> =
                item.xdEntity.vcsChanges.asSequence().map(IssueVcsChangesPluginResourceInvokeGetAllClosure1x1)

            override fun getElementResource(element: VcsChange): Any {
                return RootSequenceElementResource(element, this)
            }
        }
    }
}
