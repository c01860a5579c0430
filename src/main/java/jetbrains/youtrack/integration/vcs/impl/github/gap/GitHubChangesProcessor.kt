/*
 * Stores a GitHub integration's OAuth token on the persistent entity, turns it into credentials,
 * and splits repository strings into a path and an optional branch ref. updateFrom runs the base
 * update first and then applies the token from the incoming entity. credentials reads the token
 * from this entity or from a supplied pojo. parseUrl accepts only two-segment or four-segment
 * strings.
 */
package jetbrains.youtrack.integration.vcs.impl.github.gap

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.main.noopSecurityFilter
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.metadata.string
import jetbrains.youtrack.gaprest.db.helpers.directed
import jetbrains.youtrack.gaprest.util.getFromPojoOrFind
import jetbrains.youtrack.integration.vcs.CredentialsDTO
import jetbrains.youtrack.integration.vcs.Localization
import jetbrains.youtrack.integration.vcs.impl.gap.PathAndBranch
import jetbrains.youtrack.integration.vcs.impl.gap.VcsHostingChangesProcessor
import jetbrains.youtrack.integration.vcs.impl.gap.VcsHostingServer
import jetbrains.youtrack.integration.vcs.persistence.XdGitHubChangesProcessor

open class GitHubChangesProcessor : VcsHostingChangesProcessor() {
    override val defaultServer: String = "GithubServer"
    override val xdEntity: XdGitHubChangesProcessor by entityDelegate<XdGitHubChangesProcessor>()
    override val server: GitHubServer? by directed(GitHubServer::class.java).filter(noopSecurityFilter())
    /**
     * Jackson may set the token from incoming JSON but never writes it out when serializing.
     */
    @get:JsonIgnore
    @set:JsonProperty
    var oauthToken: String? by string()

    override fun updateFrom(that: Entity) {
        super.updateFrom(that)
        apply(that, GitHubChangesProcessor::oauthToken)
    }

    override fun credentials(pojo: VcsHostingChangesProcessor?): CredentialsDTO =
        if (pojo == null) {
            CredentialsDTO(oauthToken)
        } else {
            (pojo as GitHubChangesProcessor).getFromPojoOrFind(GitHubChangesProcessor::oauthToken, true).let {
                CredentialsDTO(it)
            }
        }

    // Accepts "owner/repo" or "owner/repo/tree/branch"
    override fun parseUrl(url: String, server: VcsHostingServer<*>): PathAndBranch {
        val list = url.split("/")
        return when {
            list.size == 2 -> PathAndBranch(url)
            // For example, "owner/repo/tree/main" gives path "owner/repo" and ref
            // "refs/heads/main". A branch name containing a slash, or a trailing slash, changes
            // the segment count and ends in the exception.
            list.size == 4 && list[2] == "tree" -> PathAndBranch("${list[0]}/${list[1]}", "refs/heads/${list[3]}")
            else -> throw IllegalArgumentException(Localization.invalidRepositoryFormat(url))
        }
    }
}
