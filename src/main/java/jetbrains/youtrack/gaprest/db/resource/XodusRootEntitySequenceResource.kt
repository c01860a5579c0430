/*
 * Serves a JSON collection of root entities of one mapped type. It lists them through the current
 * store's query engine, resolves single elements by persistent id, and exposes each element as a
 * resource whose sub-paths are resolved by delegation. The optional filter narrows listings in
 * applySecurity. Updates are always refused with 403, while creation and deletion come from the
 * creator and deleter interfaces.
 */
package jetbrains.youtrack.gaprest.db.resource

import javax.ws.rs.ForbiddenException
import javax.ws.rs.Path
import javax.ws.rs.PathParam
import javax.ws.rs.Produces
import javax.ws.rs.core.MediaType

import jetbrains.exodus.entitystore.EntityRemovedInDatabaseException
import jetbrains.exodus.entitystore.PersistentEntityId
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.impl.DelegateBasedSubResourceGetter
import jetbrains.gap.resource.components.impl.entity.RootEntitySequenceResource
import jetbrains.gap.resource.components.impl.entity.RootSequenceElementResource
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.GapStoreProvider
import jetbrains.youtrack.gaprest.db.session
import jetbrains.youtrack.gaprest.db.filter.EntityQueryContext
import jetbrains.youtrack.gaprest.db.mapping.TypeMapping

import kotlin.reflect.KClass

@Produces(MediaType.APPLICATION_JSON)
open class XodusRootEntitySequenceResource(
  val provider: GapStoreProvider,
  val typeMapping: TypeMapping,
  val filter: ((DatabaseEntity) -> Boolean)? = null
) : RootEntitySequenceResource<DatabaseEntity>, XodusEntityCreator<DatabaseEntity>, XodusEntityDeleter<DatabaseEntity> {

  /**
   * Entity type name used for queries; open, so subclasses can query a type other than the
   * mapping's base entity type.
   */
  protected open val type: String = typeMapping.baseEntityType.entityType

  override val baseType: KClass<out DatabaseEntity> get() = typeMapping.baseType.kotlin


  override fun assertUpdateAccess() {
    throw ForbiddenException()
  }

  override fun getAll(): Sequence<DatabaseEntity> {
      val treeKeepingEntities = provider.currentStore.queryEngine.queryGetAll(type)
      // Wrapping is lazy: each raw entity is wrapped only when the sequence reaches it.
      return treeKeepingEntities.asSequence().map { typeMapping.wrap(it) }
    }

  /**
   * An unparseable id, a removed entity and an entity the caller cannot access all give the same
   * not-found error, so a hidden entity looks like a missing one.
   */
  override fun getElementById(id: String): Any = try {
    typeMapping.wrap(
      provider.currentStore.session.getEntity(PersistentEntityId.toEntityId(id))
    )
  } catch (e: IllegalArgumentException) {
    throw elementNotFound(id)
  } catch (e: EntityRemovedInDatabaseException) {
    throw elementNotFound(id)
  }.let {
    if (it.canAccess())
      getElementResource(it)
    else
      throw elementNotFound(id)
  }

  override fun getElementResource(element: DatabaseEntity): Any {

    class ElementResource(val element: DatabaseEntity, entity: Entity, resource: RootEntitySequenceResource<DatabaseEntity>) :
      RootSequenceElementResource<DatabaseEntity>(element, resource), DelegateBasedSubResourceGetter<DatabaseEntity> {

      /**
       * Re-declares the sub-resource locator with a JAX-RS path parameter, so requests below an
       * element reach the inherited lookup.
       */
      @Path("{path}")
      override fun getSubResource(@PathParam("path") path: String): Any {
        return super.getSubResource(path)
      }
    }

    return ElementResource(element, element, this)
  }

  override fun applySecurity(values: Sequence<DatabaseEntity>): Sequence<DatabaseEntity> {
    // With no filter every value passes; otherwise only entities for which the filter returns true
    // remain.
    if (filter == null) return values
    return values.filter(filter)
  }

  /**
   * The query context is built on the current store's query engine with an empty setup block.
   */
  fun getQueryContext(): EntityQueryContext = EntityQueryContext.new(provider.currentStore.queryEngine) { }

}
