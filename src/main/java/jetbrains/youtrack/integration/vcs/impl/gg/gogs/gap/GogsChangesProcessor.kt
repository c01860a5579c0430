/*
 * REST-facing view of a stored Gogs changes processor: fields delegate to the
 * XdGogsChangesProcessor entity, the server link is followed without a security filter, and the
 * token is write-only in JSON. Credentials are built from the token, read from an incoming pojo
 * when one is given. Repository URLs are split into a path and an optional full branch ref.
 */
package jetbrains.youtrack.integration.vcs.impl.gg.gogs.gap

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
import jetbrains.youtrack.integration.vcs.persistence.XdGogsChangesProcessor

@Suppress("unused")
open class GogsChangesProcessor : VcsHostingChangesProcessor() {

    override val xdEntity: XdGogsChangesProcessor by entityDelegate()

    override val server: GogsServer? by directed(GogsServer::class.java).filter(noopSecurityFilter())

    /**
     * The token can be set from JSON but is never serialized back.
     */
    @get:JsonIgnore
    @set:JsonProperty
    var token: String? by string()

    override val defaultServer = "GogsServer"

    override fun credentials(pojo: VcsHostingChangesProcessor?): CredentialsDTO {
        if (pojo == null) return CredentialsDTO(token)
        // A non-null pojo must be a GogsChangesProcessor, or this cast throws ClassCastException.
        pojo as GogsChangesProcessor
        val tok = getFromPojoOrFind(pojo, GogsChangesProcessor::token, true)
        return CredentialsDTO(tok)
    }

    override fun updateFrom(that: Entity) {
        super.updateFrom(that)
        // The token is copied after the base fields so updates carry it as well.
        apply(this, that, GogsChangesProcessor::token)
    }

    // Urls of the form <repo>/src/<branch>; the master branch is left out
    override fun parseUrl(url: String, server: VcsHostingServer<*>): PathAndBranch {
        // For "a/b/src/dev" the path is "a/b" and the branch is "refs/heads/dev"; "a/b/src/master" gives a
        // null branch.
        return if (url.contains("/src/")) {
            val branch = url.substringAfter("/src/")
            PathAndBranch(url.substringBefore("/src/"), branch.takeIf { it != "master" }?.let { "refs/heads/$it" })
        } else {
            PathAndBranch(url)
        }
    }
}
