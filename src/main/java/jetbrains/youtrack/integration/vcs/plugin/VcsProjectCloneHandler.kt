/*
 * Copies every BitBucket, GitLab and GitHub change processor of a source project onto a target
 * project during a project clone. For each kind, clone finds the processors whose project is the
 * source and creates a new entity of the same kind bound to the target, copying that kind's own
 * credential fields. Two extension helpers then copy the fields shared by all VCS processors and
 * by all hosting processors. They are called inside each new block, so their receiver is the
 * entity being created and the source processor is passed as the argument.
 */
package jetbrains.youtrack.integration.vcs.plugin

import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.integration.persistence.XdVcsChangeProcessor
import jetbrains.youtrack.integration.vcs.persistence.XdBitBucketChangesProcessor
import jetbrains.youtrack.integration.vcs.persistence.XdGitHubChangesProcessor
import jetbrains.youtrack.integration.vcs.persistence.XdGitLabChangesProcessor
import jetbrains.youtrack.integration.vcs.persistence.XdVcsHostingChangesProcessor
import jetbrains.youtrack.persistent.ProjectCloneHandler

import kotlinx.dnq.query.addAll
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.toList

import org.springframework.stereotype.Component

@Component
class VcsProjectCloneHandler : ProjectCloneHandler {
    override val prerequisites: ProjectCloneHandler.Prerequisites = ProjectCloneHandler.Prerequisites.NONE

    override fun clone(source: XdProject, target: XdProject) {
        // The matching processors are collected into a list before any new processor of the same
        // type is created inside the loop.
        for (sourceProcessor in XdBitBucketChangesProcessor.filter { it.project eq source }.toList()) {
            XdBitBucketChangesProcessor.new {
                project = target
                password = sourceProcessor.password
                login = sourceProcessor.login
                // Called after the credentials are set; both helpers only assign fields, so their
                // order relative to each other does not change the result.
                cloneVcsChangeProcessor(sourceProcessor)
                cloneVcsHostingChangeProcessor(sourceProcessor)
            }
        }

        for (sourceProcessor in XdGitLabChangesProcessor.filter { it.project eq source }.toList()) {
            XdGitLabChangesProcessor.new {
                project = target
                token = sourceProcessor.token
                cloneVcsChangeProcessor(sourceProcessor)
                cloneVcsHostingChangeProcessor(sourceProcessor)
            }
        }

        for (sourceProcessor in XdGitHubChangesProcessor.filter { it.project eq source }.toList()) {
            XdGitHubChangesProcessor.new {
                project = target
                oauthToken = sourceProcessor.oauthToken
                cloneVcsChangeProcessor(sourceProcessor)
                cloneVcsHostingChangeProcessor(sourceProcessor)
            }
        }
    }

    // The copy starts disabled
    private fun XdVcsChangeProcessor.cloneVcsChangeProcessor(source: XdVcsChangeProcessor) {
        server = source.server
        enabled = false
        // The target gets links to the same group entities, not copies of them.
        visibleForGroups.addAll(source.visibleForGroups)
        // Plain fields are assigned directly, so the source and target hold equal values once the
        // clone finishes.
        taxidermy = source.taxidermy
        addComments = source.addComments
    }

    // The hook id is not copied
    private fun XdVcsHostingChangesProcessor.cloneVcsHostingChangeProcessor(source: XdVcsHostingChangesProcessor) {
        changesProcessingOption = source.changesProcessingOption
        path = source.path
        branch = source.branch
        committers = source.committers
        hookId = null
    }
}
