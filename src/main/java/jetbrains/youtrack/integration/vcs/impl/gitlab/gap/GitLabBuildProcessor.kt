/*
 * Maps a GitLab build processor entity to the rest layer: the job name is a string property, and
 * the owning changes processor is resolved as the parent that lists this one in its
 * buildProcessors.
 */
package jetbrains.youtrack.integration.vcs.impl.gitlab.gap

import jetbrains.charisma.main.entityDelegate
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.metadata.nullableDelegate
import jetbrains.gap.resource.metadata.string
import jetbrains.youtrack.gaprest.db.helpers.parent_many_wrapper
import jetbrains.youtrack.integration.gap.ci.AbstractBranchAction
import jetbrains.youtrack.integration.vcs.persistence.XdGitLabBuildProcessor

/**
 * Representation of a GitLab CI job's build settings exposed with the rest; it belongs to one
 * GitLab changes processor.
 */
open class GitLabBuildProcessor : AbstractBranchAction() {
    override val xdEntity by entityDelegate<XdGitLabBuildProcessor>()

    var jobName by string()

    var processor: GitLabChangesProcessor? by nullableDelegate { parent_many_wrapper(GitLabChangesProcessor::class.java, GitLabChangesProcessor::buildProcessors) }

    override fun updateFrom(that: Entity) {
        super.updateFrom(that)
        // Copies the job name after the base class has copied its own properties from the other
        // entity.
        apply(this, that, GitLabBuildProcessor::jobName)
    }
}
