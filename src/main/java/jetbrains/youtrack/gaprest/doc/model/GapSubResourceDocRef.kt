/*
 * Abstract base for documenting an entity's sub-resource: subclasses supply its path, and resolve
 * its property and type from a GTypesHolder.
 */
package jetbrains.youtrack.gaprest.doc.model

import jetbrains.gap.resource.Entity
import kotlin.reflect.KClass

abstract class GapSubResourceDocRef<T : Entity>(val entityType: KClass<T>
) : GapResourceDocRef() {
  abstract val path: String

  abstract fun getProperty(typesHolder: GTypesHolder): GEntityProperty?

  abstract fun getType(typesHolder: GTypesHolder): GEntityType
}
