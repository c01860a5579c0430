/*
 * Exposes the single sending-durability entity at admin/sendingDurability as a Spring component.
 * doGet fetches it with XdSendingDurability.get() and wraps its entity as SendingDurability.
 * baseType names the type this singleton resource serves.
 */
package jetbrains.youtrack.notifications.gaprest

import org.springframework.stereotype.Component

import javax.ws.rs.Path

import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.notifications.persistence.XdSendingDurability
import jetbrains.gap.resource.components.impl.SingletonRootEntityResource

import kotlin.reflect.KClass

@Path("admin/sendingDurability")
@Component
class SendingDurabilityResources : SingletonRootEntityResource<SendingDurability> {
    override val baseType: KClass<out SendingDurability>
        get() = SendingDurability::class

    override fun doGet(): SendingDurability? {
        return XodusDatabase.wrap(SendingDurability::class.java, XdSendingDurability.get().entity)
    }
}
