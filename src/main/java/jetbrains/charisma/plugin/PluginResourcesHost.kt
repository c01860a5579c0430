package jetbrains.charisma.plugin

import javax.ws.rs.NotFoundException
import javax.ws.rs.Path
import javax.ws.rs.PathParam
import jetbrains.charisma.main.findById
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.impl.delegate.ReadOnlyEntityWithSubResources
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase
import kotlinx.dnq.XdEntity

/**
 * An entity that a root resource found for the caller: GET reads it, and each sub-path is served by the
 * [PluginResource] of that path, else by the entity's own sub-resource of that name.
 */
open class PluginResourcesHost<T : Entity>(value: T, private val plugins: List<PluginResource<T>>) : ReadOnlyEntityWithSubResources<T>(value) {
    @Path("{path}")
    override fun getSubResource(@PathParam("path") path: String): Any = super.getSubResource(path)

    override fun doGetSubResource(path: String): Any =
            plugins.firstOrNull { it.path == path }?.invoke(value) ?: super.doGetSubResource(path)
}

/**
 * The host of the REST entity for the stored entity found by the id (else by the entity id), when the caller
 * may read it; 404 otherwise, so an entity the caller may not read looks like a missing one.
 */
fun <T : DatabaseEntity> hostOf(clazz: Class<T>, entityType: String, id: String, found: XdEntity?, plugins: List<PluginResource<T>>): PluginResourcesHost<T> {
    val entity = found?.let { XodusDatabase.wrap(clazz, it.entity) }
            ?: findById(clazz.kotlin, id)?.takeIf { it.entity.type == entityType }
    return PluginResourcesHost(entity?.takeIf { it.canAccess() } ?: throw NotFoundException("No ${entityType.lowercase()} '$id'"), plugins)
}
