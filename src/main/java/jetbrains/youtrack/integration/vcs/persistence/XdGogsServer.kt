/*
 * Stores a Gogs hosting server as entity type GogsServer in the legacy store and reports the Gogs
 * integration type.
 */
package jetbrains.youtrack.integration.vcs.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.annotations.ApiJsDocIgnore
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdNaturalEntityType

@ApiJsDocIgnore
class XdGogsServer(entity: Entity) : XdVcsHostingServer(entity) {

    companion object : XdNaturalEntityType<XdGogsServer>("GogsServer", LegacyStoreContainer) {
        const val TYPE = "Gogs"

        override fun new(init: XdGogsServer.() -> Unit): XdGogsServer {
            return super.new {
                // Enabled is set before init runs, so a caller's block can still turn it off.
                enabled = true
                init()
            }
        }
    }

    override val integrationType: String
        get() = TYPE
}
