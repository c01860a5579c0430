/*
 * Stores a Space hosting server as entity type SpaceServer in the legacy store, holding
 * application credentials and app identity; new instances start enabled.
 */
package jetbrains.youtrack.integration.vcs.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.annotations.ApiJsDocIgnore
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdStringProp

@ApiJsDocIgnore
open class XdSpaceServer(entity: Entity) : XdVcsHostingServer(entity) {

    companion object : XdNaturalEntityType<XdSpaceServer>("SpaceServer", LegacyStoreContainer) {
        const val TYPE = "Space"

        override fun new(init: XdSpaceServer.() -> Unit): XdSpaceServer {
            return super.new {
                enabled = true
                init()
            }
        }
    }

    /**
     * Stored under the name applicationId; a non-null value makes XdSpaceChangesProcessor use
     * these credentials instead of its token.
     */
    var clientId by xdStringProp(dbName = "applicationId")
    var clientSecret by xdStringProp(dbName = "applicationSecret")
    var appId by xdStringProp()
    var appName by xdStringProp()

    override val integrationType: String
        get() = TYPE
}
