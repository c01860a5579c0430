/*
 * Defines the GitHub server entity; its factory creates servers that are enabled and point at the
 * github.com URL, and each reports "GitHub" as its integration type.
 */
package jetbrains.youtrack.integration.vcs.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.annotations.ApiJsDocIgnore
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdNaturalEntityType

@ApiJsDocIgnore
class XdGitHubServer(entity: Entity) : XdVcsHostingServer(entity) {
    companion object : XdNaturalEntityType<XdGitHubServer>(
            "GithubServer",
            LegacyStoreContainer) {
        const val URL = "https://github.com"
        const val TYPE = "GitHub"

        /**
         * Sets the defaults before init runs, so the caller's block can override enabled or url.
         */
        override fun new(init: XdGitHubServer.() -> Unit): XdGitHubServer {
            return super.new {
                enabled = true
                url = URL
                init()
            }
        }
    }

    override val integrationType get() = TYPE
}
