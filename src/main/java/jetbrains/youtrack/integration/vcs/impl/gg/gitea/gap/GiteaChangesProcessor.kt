/*
 * Gitea variant of the VCS hosting changes processor, bound to a persisted XdGiteaChangesProcessor
 * and its GiteaServer. It stores an access token and builds credentials from it. updateFrom copies
 * the token after the base fields. parseUrl splits a repository URL into path and branch.
 */
package jetbrains.youtrack.integration.vcs.impl.gg.gitea.gap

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
import jetbrains.youtrack.integration.vcs.impl.gap.PathAndBranch
import jetbrains.youtrack.integration.vcs.impl.gap.VcsHostingChangesProcessor
import jetbrains.youtrack.integration.vcs.impl.gap.VcsHostingServer
import jetbrains.youtrack.integration.vcs.persistence.XdGiteaChangesProcessor

open class GiteaChangesProcessor : VcsHostingChangesProcessor() {
    override val xdEntity: XdGiteaChangesProcessor by entityDelegate()

    override val server: GiteaServer? by directed(GiteaServer::class.java).filter(noopSecurityFilter())

    /**
     * JsonIgnore on the getter and JsonProperty on the setter let JSON set the token while it is
     * left out when this object is serialized.
     */
    @get:JsonIgnore
    @set:JsonProperty
    var token: String? by string()

    override val defaultServer: String = "GiteaServer"

    override fun credentials(pojo: VcsHostingChangesProcessor?): CredentialsDTO {
        // With no pojo, the stored token is used directly.
        if (pojo == null) {
            return CredentialsDTO(token = token)
        }
        // The pojo must be a GiteaChangesProcessor, or the cast throws; the token comes from
        // getFromPojoOrFind on it.
        return CredentialsDTO((pojo as GiteaChangesProcessor).getFromPojoOrFind(GiteaChangesProcessor::token, true))
    }

    override fun updateFrom(that: Entity) {
        super.updateFrom(that)
        // Base fields are updated first, then the token is copied from the other entity.
        apply(that, GiteaChangesProcessor::token)
    }

    // "/src/" separates the repository path from the branch; "master" counts as no explicit branch
    override fun parseUrl(url: String, server: VcsHostingServer<out VcsHostingChangesProcessor>): PathAndBranch {
        // For example, "org/repo/src/dev" gives repository "org/repo" and branch "refs/heads/dev";
        // "org/repo/src/master" gives branch null.
        return if (url.contains("/src/")) {
            val branch = url.substringAfter("/src/")
            val repository = url.substringBefore("/src/")
            PathAndBranch(repository, if (branch != "master") "refs/heads/$branch" else null)
        } else {
            PathAndBranch(url)
        }
    }
}
