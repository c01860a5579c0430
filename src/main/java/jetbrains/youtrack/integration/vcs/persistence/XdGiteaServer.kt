/*
 * Defines the Gitea server entity, whose factory enables each new server but sets no default url.
 */
package jetbrains.youtrack.integration.vcs.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.annotations.ApiJsDocIgnore
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdNaturalEntityType

@ApiJsDocIgnore
class XdGiteaServer(entity: Entity) : XdVcsHostingServer(entity) {
    companion object : XdNaturalEntityType<XdGiteaServer>("GiteaServer", LegacyStoreContainer) {
        override fun new(init: XdGiteaServer.() -> Unit) = super.new {
            enabled = true
            // Called after enabled is set, so the caller can still turn the server off.
            init()
        }

        const val TYPE = "Gitea"
    }

    override val integrationType: String = TYPE
}
