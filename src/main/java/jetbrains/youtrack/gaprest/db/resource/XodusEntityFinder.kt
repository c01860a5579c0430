/*
 * Finds a database entity by the id carried on a request value, using the parent's session, and
 * wraps the stored entity as the requested class. Every doFind variant ends in the three-argument
 * form; the single-argument one uses the implementing object's parent.
 */
package jetbrains.youtrack.gaprest.db.resource

import javax.ws.rs.BadRequestException

import jetbrains.exodus.database.TransientEntity
import jetbrains.exodus.entitystore.EntityRemovedInDatabaseException
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.impl.link.FindComponent
import jetbrains.gap.resource.pojo.sourceClazz
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase

interface XodusEntityFinder<ParentType : DatabaseEntity, T : DatabaseEntity> : FindComponent<T> {
  val parent: ParentType

  @Deprecated(
    level = DeprecationLevel.WARNING,
    message = "Use doFind without parent instead",
    replaceWith = ReplaceWith("doFind(value)")
  )
  fun doFind(parent: ParentType, value: T): T? {
    return doFind(parent, value, value.sourceClazz())
  }

  override fun doFind(value: T): T? {
    return doFind(parent, value, value.sourceClazz())
  }

  fun doFind(parent: ParentType, value: DatabaseEntity, clazz: Class<out T>): T? {
    // A value with no id is a client error, so it becomes a 400 response instead of a null result.
    if (!value.provides(Entity::id)) throw BadRequestException("Cannot find database entity without id")
    return parent.session.run {
      // An unparseable id or a removed entity both mean not found; each return leaves doFind
      // itself, not only the run block.
      try {
        getEntity(toEntityId(value.id)) as TransientEntity
      } catch (e: IllegalArgumentException) {
        return null
      } catch (e: EntityRemovedInDatabaseException) {
        return null
      }
    }.run {
      XodusDatabase.wrap(clazz, this)
    }
  }
}
