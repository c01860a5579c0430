/*
 * Adapts the generic hosting changes processor to Space: it binds its persisted entity and server,
 * keeps a token that JSON can set but not read, picks credentials, and turns repository URLs into
 * a project/repo path or a commits page URL.
 */
package jetbrains.youtrack.integration.vcs.impl.space.gap

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty

import java.net.URI

import javax.ws.rs.ClientErrorException
import javax.ws.rs.core.UriBuilder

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
import jetbrains.youtrack.integration.vcs.persistence.XdSpaceChangesProcessor

open class SpaceChangesProcessor: VcsHostingChangesProcessor() {

    override val xdEntity by entityDelegate<XdSpaceChangesProcessor>()

    override val server: SpaceServer? by directed(SpaceServer::class.java).filter(noopSecurityFilter())

    /**
     * The getter is ignored by JSON and the setter is not, so clients can send the token but never
     * read it back.
     */
    @get:JsonIgnore
    @set:JsonProperty
    var token: String? by string()

    /**
     * Without a pojo, only the stored token is used; with one, the application id and secret of
     * the pojo's server are taken via getFromPojoOrFind.
     */
    override fun credentials(pojo: VcsHostingChangesProcessor?): CredentialsDTO {
        if (pojo == null) {
            return CredentialsDTO(token)
        } else {
            // The cast throws if the pojo's server is null or is not a SpaceServer.
            val app = getFromPojoOrFind(pojo.server as SpaceServer, SpaceServer::applicationId, true)
            val secret = getFromPojoOrFind(pojo.server as SpaceServer,  SpaceServer::applicationSecret, true)
            return CredentialsDTO(app, secret)
        }
    }

    override val defaultServer: String = "SpaceServer"

    override fun updateFrom(that: Entity) {
        super.updateFrom(that)
        this.apply(that, SpaceChangesProcessor::token)
    }

    override fun parseUrl(url: String, server: VcsHostingServer<*>): PathAndBranch {
        // Accepts either "project/repo" or a URL containing "p/<project>/<section>/<repo>"
        // FIXME: how url from UI looks like?
        val pAndB = url
        // Exactly one slash, as in "proj/repo", means the value is used as the path unchanged.
        if (pAndB.split("/").count() == 2) {
            return PathAndBranch(pAndB)
        } else {
            val projectStart = pAndB.substringAfter("p/")
            val projectEnd = projectStart.substringBefore("/")
            // E.g. ".../p/proj/repositories/repo": after "p/" comes "proj/repositories/repo",
            // giving project "proj" and third segment "repo", so the result is "proj/repo"; fewer
            // than three segments yields a 404.
            val repoEnd = projectStart.split("/").getOrNull(2) ?: throw ClientErrorException(Localization.entityNotFoundCheckRepositoryURL(), 404)
            return PathAndBranch(projectEnd + "/" + repoEnd)
        }
    }

    override fun tweakGitCloneUrl(url: String): String {
        val re = URI(url)
        // Only clone URLs on this host are rewritten; any other URL is returned unchanged.
        if (re.host == "git.jetbrains.space") {
            val completeOrg = re.path.substringAfter("/").substringBefore("/")
            val orgExt = re.path.substringAfter("/$completeOrg/").substringBefore(".git")
            val projectName = orgExt.substringBefore("/")
            val repoNameWithPath = orgExt.substringAfter("/")
            // E.g. path "/org/proj/dir/repo.git" gives organisation "org", project "proj" and repo
            // path "dir/repo", producing the org's host with path "/p/proj/code/dir/repo/commits".
            return UriBuilder.fromPath("https://$completeOrg.jetbrains.space").path("/p/$projectName/code/$repoNameWithPath/commits").build().toString()
        }
        return url
    }

}
