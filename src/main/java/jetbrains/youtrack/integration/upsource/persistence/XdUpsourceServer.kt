/*
 * Persistent Upsource server, stored as the "UpsourceServer" entity type, that adds a serviceId to
 * the common VCS server. new creates an enabled server with the given url and serviceId, and
 * integrationType reports TYPE, the value UpsourceService also exposes.
 */
package jetbrains.youtrack.integration.upsource.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.annotations.ApiJsDocIgnore
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.integration.persistence.XdVcsServer
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdStringProp

@ApiJsDocIgnore
class XdUpsourceServer(entity: Entity) : XdVcsServer(entity) {
    companion object : XdNaturalEntityType<XdUpsourceServer>("UpsourceServer", LegacyStoreContainer) {
        const val TYPE = "Upsource"

        fun new(url: String, serviceId: String?): XdUpsourceServer = new {
            enabled = true
            this.url = url
            this.serviceId = serviceId
        }
    }

    /**
     * When this is null, UpsourceService.getReadRevisionsPermissionId returns null without asking
     * Hub.
     */
    var serviceId by xdStringProp()

    override val integrationType get() = TYPE
}
