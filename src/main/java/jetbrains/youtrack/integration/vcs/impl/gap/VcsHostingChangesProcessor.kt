package jetbrains.youtrack.integration.vcs.impl.gap

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistent.security.UserGroup
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.metadata.string
import jetbrains.youtrack.gaprest.db.helpers.directed
import jetbrains.youtrack.gaprest.db.util.applyLink
import jetbrains.youtrack.integration.gap.ChangesProcessor
import jetbrains.youtrack.integration.vcs.CredentialsDTO
import jetbrains.youtrack.integration.vcs.persistence.XdVcsHostingChangesProcessor

/**
 * Base REST view of a processor bound to a repository of a VCS hosting; subclasses know how the
 * hosting writes repository urls and where the credentials are kept.
 */
abstract class VcsHostingChangesProcessor : ChangesProcessor() {
    override val xdEntity: XdVcsHostingChangesProcessor by entityDelegate()
    abstract override val server: VcsHostingServer<*>?
    abstract val defaultServer: String

    var path: String? by string()
    var branch: String? by string()
    var committers: UserGroup? by directed(UserGroup::class.java).filter(securityFilter)
    var changesProcessingOption: VcsChangesProcessingOption? by directed(VcsChangesProcessingOption::class.java)

    abstract fun credentials(pojo: VcsHostingChangesProcessor?): CredentialsDTO

    abstract fun parseUrl(url: String, server: VcsHostingServer<*>): PathAndBranch

    open fun tweakGitCloneUrl(url: String): String = url

    override fun updateFrom(that: Entity) {
        super.updateFrom(that)
        applyLink(that, VcsHostingChangesProcessor::committers)
        applyLink(that, VcsHostingChangesProcessor::changesProcessingOption)
        if (that.provides(VcsHostingChangesProcessor::path)) {
            // a full repository or clone url is cut down to the part after the server url
            val server = this.server!!
            val url = tweakGitCloneUrl((that as VcsHostingChangesProcessor).path!!.trim()).removeSuffix(".git").removeSuffix("/")
            applyPathAndBranch(parseUrl(url.removePrefix(server.url.orEmpty().removeSuffix("/")).removePrefix("/"), server))
        }
        apply(that, VcsHostingChangesProcessor::branch)
    }

    open fun applyPathAndBranch(pathAndBranch: PathAndBranch) {
        xdEntity.path = pathAndBranch.path
        // the branch of the url is kept as a spec that includes it
        xdEntity.branch = pathAndBranch.branch?.let { "+:$it" }
    }
}
