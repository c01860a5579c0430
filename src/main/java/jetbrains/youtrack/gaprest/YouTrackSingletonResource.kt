/*
 * Base for JSON resources that expose a single root entity: subclasses supply the raw
 * TransientEntity as value, and doGet returns it wrapped by XodusDatabase using baseType's Java
 * class.
 */
package jetbrains.youtrack.gaprest

import javax.ws.rs.Produces
import jetbrains.exodus.database.TransientEntity
import jetbrains.gap.resource.components.impl.DelegateBasedSubResourceGetter
import jetbrains.gap.resource.components.impl.SingletonRootEntityResource
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase
import kotlin.reflect.KClass

@Produces("application/json")
abstract class YouTrackSingletonResource<Type : DatabaseEntity>(override val baseType: KClass<out Type>) : SingletonRootEntityResource<DatabaseEntity>, DelegateBasedSubResourceGetter<DatabaseEntity> {
  abstract val value: TransientEntity

  override fun doGet(): DatabaseEntity? {
    return XodusDatabase.wrap(baseType.java, this.value)
  }
}
