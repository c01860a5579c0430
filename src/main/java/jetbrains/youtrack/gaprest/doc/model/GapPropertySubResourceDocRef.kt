/*
 * Sub-resource reached through an entity property, with the property name as its path. getProperty
 * finds that name among the parent type's properties and throws if it is absent, and getType casts
 * that property's type to an entity type.
 */
package jetbrains.youtrack.gaprest.doc.model

import jetbrains.gap.resource.Entity
import kotlin.reflect.KClass
import kotlin.reflect.KProperty1

class GapPropertySubResourceDocRef<T: Entity>(entityType: KClass<T>,
                                              val property: KProperty1<*, *>): GapSubResourceDocRef<T>(entityType) {
    override val path = property.name

    override fun getProperty(typesHolder: GTypesHolder) =
            typesHolder.getEntityType(entityType).properties.first { it.name == property.name }

    override fun getType(typesHolder: GTypesHolder) =
            getProperty(typesHolder).typeRef.type as GEntityType

}
