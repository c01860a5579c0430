/*
 * Copies a project's Jenkins integration settings onto a cloned project. For each change processor
 * attached to the source project, clone creates a new, disabled processor for the target with the
 * same settings. cloneActionGroup then copies its default and feature branch action groups and
 * links them to the new processor. findCloneOf swaps each build field for the target field that
 * shares its prototype.
 */
package jetbrains.youtrack.integration.jenkins.plugin

import jetbrains.charisma.customfields.complex.common.XdBundleProjectCustomField
import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.charisma.customfields.persistence.getProjectCustomField
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.integration.jenkins.persistent.XdJenkinsBranchAction
import jetbrains.youtrack.integration.jenkins.persistent.XdJenkinsChangeProcessor
import jetbrains.youtrack.persistent.ProjectCloneHandler

import kotlinx.dnq.query.addAll
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.toList

import org.springframework.stereotype.Component

@Component
class JenkinsProjectCloneHandler : ProjectCloneHandler {
    /**
     * findCloneOf looks fields up in the target project, so the target's custom fields must
     * already exist when clone runs.
     */
    override val prerequisites: ProjectCloneHandler.Prerequisites = ProjectCloneHandler.Prerequisites.CLONED_CUSTOM_FIELDS

    override fun clone(source: XdProject, target: XdProject) {
        // Each processor whose project equals source gets its own copy; a source with no
        // processors creates nothing.
        for (sourceProcessor in XdJenkinsChangeProcessor.all().filter { processor: XdJenkinsChangeProcessor -> eq(processor.project, source) }.toList()) {
            XdJenkinsChangeProcessor.new {
                // Every copy starts disabled, whatever the source's enabled value.
                enabled = false
                project = target
                server = sourceProcessor.server
                visibleForGroups.addAll(sourceProcessor.visibleForGroups)
                taxidermy = sourceProcessor.taxidermy
                addComments = sourceProcessor.addComments
                job = sourceProcessor.job
                view = sourceProcessor.view
                defaultBranchActions = cloneActionGroup(sourceProcessor.defaultBranchActions, target, this)
                // A null feature branch group stays null; only a present one is copied.
                featureBranchActions = sourceProcessor.featureBranchActions?.let { cloneActionGroup(sourceProcessor.featureBranchActions!!, target, this) }
                changesProcessingOption = sourceProcessor.changesProcessingOption
            }
        }
    }

    /**
     * Passing the new processor as buildProcessor ties the copied group to the clone, not to the
     * source processor.
     */
    private fun cloneActionGroup(
        branchAction: XdJenkinsBranchAction,
        target: XdProject,
        processor: XdJenkinsChangeProcessor
    ): XdJenkinsBranchAction {
        return XdJenkinsBranchAction.new {
            buildProcessor = processor
            processRedBuilds = branchAction.processRedBuilds
            processMatchingIssues = branchAction.processMatchingIssues
            processRelatedIssues = branchAction.processRelatedIssues
            addEachBuild = branchAction.addEachBuild
            command = branchAction.command
            query = branchAction.query
            relatedIssuesQueryFilter = branchAction.relatedIssuesQueryFilter
            buildField = findCloneOf(target, branchAction.buildField)
        }
    }

    // Looks up the field of the given project that shares the prototype of the source field
    private fun findCloneOf(project: XdProject, field: XdProjectCustomField?): XdBundleProjectCustomField? {
        // A null source field yields null; otherwise the target field with the same prototype is
        // returned.
        return project.getProjectCustomField(field?.prototype ?: return null) as XdBundleProjectCustomField
    }
}
