/*
 * Defines the GitLab server entity, whose factory enables each new server and sets the public
 * GitLab url first.
 */
package jetbrains.youtrack.integration.vcs.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.annotations.ApiJsDocIgnore
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdNaturalEntityType

@ApiJsDocIgnore
class XdGitLabServer(entity: Entity) : XdVcsHostingServer(entity) {
    companion object : XdNaturalEntityType<XdGitLabServer>("GitLabServer", LegacyStoreContainer) {
        override fun new(init: XdGitLabServer.() -> Unit) = super.new {
            enabled = true
            url = URL
            // Runs last, so any values the caller sets, such as a different url, override the
            // defaults.
            init()
        }

        const val TYPE = "GitLab"
        const val URL = "https://gitlab.com"
    }

    override val integrationType: String = TYPE
}
