/*
 * Exposes a GitLab changes processor as a REST entity backed by XdGitLabChangesProcessor, linked
 * to a GitLab server, a token and owned build processors. credentials turns the token into a
 * CredentialsDTO, updateFrom copies the token and replaces the build-processor set, and parseUrl
 * splits a repository URL into path and branch.
 */
package jetbrains.youtrack.integration.vcs.impl.gitlab.gap

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.main.noopSecurityFilter
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.applyCollection
import jetbrains.gap.resource.metadata.string
import jetbrains.youtrack.gaprest.db.helpers.child_many
import jetbrains.youtrack.gaprest.db.helpers.directed
import jetbrains.youtrack.gaprest.db.util.findOrCreate
import jetbrains.youtrack.gaprest.util.getFromPojoOrFind
import jetbrains.youtrack.integration.vcs.CredentialsDTO
import jetbrains.youtrack.integration.vcs.impl.gap.PathAndBranch
import jetbrains.youtrack.integration.vcs.impl.gap.VcsHostingChangesProcessor
import jetbrains.youtrack.integration.vcs.impl.gap.VcsHostingServer
import jetbrains.youtrack.integration.vcs.persistence.XdGitLabChangesProcessor

import kotlinx.dnq.query.toList

/**
 * Representation of GitLab changes processor exposed with the rest
 */
open class GitLabChangesProcessor : VcsHostingChangesProcessor() {
    override val xdEntity by entityDelegate<XdGitLabChangesProcessor>()

    override val server by directed(GitLabServer::class.java).filter(noopSecurityFilter())

    /**
     * The token can be written through JSON but is never serialized back out, as only the setter
     * carries JsonProperty.
     */
    @get:JsonIgnore
    @set:JsonProperty
    var token by string()

    var buildProcessors by child_many(GitLabBuildProcessor::class.java, GitLabBuildProcessor::processor)

    /**
     * Without a pojo this entity's own token is used; otherwise the pojo must be a
     * GitLabChangesProcessor, or the cast throws.
     */
    override fun credentials(pojo: VcsHostingChangesProcessor?): CredentialsDTO {
        return if (pojo == null) {
            CredentialsDTO(
                token
            )
        } else {
            CredentialsDTO(
                token = (pojo as GitLabChangesProcessor).getFromPojoOrFind(
                    GitLabChangesProcessor::token, true
                )
            )
        }
    }

    override fun updateFrom(that: Entity) {
        super.updateFrom(that)
        apply(that, GitLabChangesProcessor::token)
        applyCollection(that, GitLabChangesProcessor::buildProcessors) {
            // Each listed build processor is resolved to a stored one, so the removal step below
            // can compare stored entities.
            val updatedBuildProcessors = it.buildProcessors.map { it.findOrCreate() }
            // drop stored build processors that are no longer listed
            val xdValues = updatedBuildProcessors.map { it.xdEntity }
            xdEntity.buildProcessors
                .toList()
                .filter { current -> current !in xdValues }
                .forEach { it.delete() }
            updatedBuildProcessors
        }
    }

    override fun parseUrl(url: String, server: VcsHostingServer<*>): PathAndBranch {
        val branchSeparator = "/tree/"
        val parts = url.split(branchSeparator)
        // The branch is taken only when /tree/ occurs once, the path has a slash, and the branch
        // is one non-blank segment: group/repo/tree/main gives path group/repo and branch
        // refs/heads/main.
        if (parts.size == 2 && parts[0].split("/").size >= 2 && parts[1].split("/").size == 1 && !parts[1].isBlank()) {
            return PathAndBranch(parts[0], "refs/heads/" + parts[1])
        }
        // Any other URL, such as group/repo/tree/feature/x, becomes the whole path with no branch
        // passed.
        return PathAndBranch(url)
    }

    override val defaultServer = "GitLabServer"
}
