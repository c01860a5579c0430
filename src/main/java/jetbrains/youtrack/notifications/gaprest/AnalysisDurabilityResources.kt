/*
 * Singleton admin resource at admin/analysisDurability. doGet wraps the one
 * XdNotificationDurability entity as an AnalysisDurability. GET and POST only add JAX-RS
 * annotations and produce JSON, and the other overrides delegate to the base class.
 */
package jetbrains.youtrack.notifications.gaprest

import javax.ws.rs.GET
import javax.ws.rs.POST
import javax.ws.rs.Path
import javax.ws.rs.Produces

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.impl.SingletonRootEntityResource
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.notifications.persistence.XdNotificationDurability

import kotlin.reflect.KClass

import org.springframework.stereotype.Component

@Component
@Path("admin/analysisDurability")
open class AnalysisDurabilityResources
    : SingletonRootEntityResource<AnalysisDurability> {

    override fun doGet(): AnalysisDurability? {
        // Every request reads the same stored entity, so every client sees and updates one shared
        // record.
        val entity = XdNotificationDurability.get().entity
        return XodusDatabase.wrap(AnalysisDurability::class.java, entity)
    }

    @GET
    @Produces("application/json")
    override fun getEntity(): Entity = super.getEntity()

    @POST
    @Produces("application/json")
    override fun post(entity: Entity?): Entity = super.post(entity)

    // Tells the base resource which entity class to build and update.
    override val baseType: KClass<out AnalysisDurability>
        get() = AnalysisDurability::class

    override fun assertCanAccess() = super.assertCanAccess()

    override fun assertUpdateAccess() = super.assertUpdateAccess()
    override fun doApply(entity: AnalysisDurability): AnalysisDurability =
            super.doApply(entity)
}
