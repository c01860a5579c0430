/*
 * Resolves enum-like entities from the store's cache of enum values, keyed by the value's source
 * class simple name and its id, and wraps the cached entity as that class. The deprecated variant
 * reads the session from the parent argument, which shadows the property; the override reads it
 * from the implementing object's parent.
 */
package jetbrains.youtrack.gaprest.db.resource

import jetbrains.gap.resource.components.impl.link.FindComponent
import jetbrains.gap.resource.pojo.sourceClazz
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase

interface XodusEnumFinder<ParentType : DatabaseEntity, T : DatabaseEntity> : FindComponent<T> {
  val parent: ParentType

  @Deprecated(
    level = DeprecationLevel.WARNING,
    message = "Use doFind without parent instead",
    replaceWith = ReplaceWith("doFind(value)")
  )
  fun doFind(parent: ParentType, value: T): T? {
    return parent.session.run {
      val cachedEnumValue = store.getCachedEnumValue(value.sourceClazz().simpleName, value.id)
      // A missing cache entry throws instead of returning null, so callers never receive a
      // not-found result from this finder.
      if (cachedEnumValue != null)
        XodusDatabase.wrap(value.sourceClazz(), newEntity(cachedEnumValue))
      else
        throw IllegalStateException("No cached enum value")
    }
  }


    override fun doFind(value: T): T? {
        return parent.session.run {
          val cachedEnumValue = store.getCachedEnumValue(value.sourceClazz().simpleName, value.id)
          if (cachedEnumValue != null)
            XodusDatabase.wrap(value.sourceClazz(), newEntity(cachedEnumValue))
          else
            throw IllegalStateException("No cached enum value")
        }
    }
}
