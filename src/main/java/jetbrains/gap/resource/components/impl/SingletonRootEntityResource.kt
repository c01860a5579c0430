package jetbrains.gap.resource.components.impl

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.EntityGetter
import jetbrains.gap.resource.components.EntityUpdater

/**
 * Root resource of a single entity: GET reads it, POST updates it in place.
 */
interface SingletonRootEntityResource<Type : Entity> : EntityGetter<Type>, EntityUpdater<Type>
