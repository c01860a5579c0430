/*
 * Serves admin/notificationSupplement as a singleton root resource whose base type is
 * NotificationSupplement.
 */
package jetbrains.youtrack.notifications.gaprest

import javax.ws.rs.GET
import javax.ws.rs.POST
import javax.ws.rs.Path
import javax.ws.rs.PathParam
import javax.ws.rs.Produces

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.impl.DelegateBasedSubResourceGetter
import jetbrains.gap.resource.components.impl.SingletonRootEntityResource

import kotlin.reflect.KClass

@Path("admin/notificationSupplement")
class NotificationSupplementResource : SingletonRootEntityResource<NotificationSupplement>, DelegateBasedSubResourceGetter<NotificationSupplement> {

    override val baseType: KClass<out NotificationSupplement> get() = NotificationSupplement::class

    /**
     * Builds a new NotificationSupplement on each call, so this resource keeps no state between
     * requests.
     */
    override fun doGet(): NotificationSupplement {
        return NotificationSupplement()
    }
}
