package jetbrains.youtrack.gaprest.doc.model

import jetbrains.gap.resource.Entity
import kotlin.jvm.internal.CallableReference
import kotlin.reflect.KClass
import kotlin.reflect.KProperty1

/*
 * Forms of the DSL calls taken by documentation written with property references held in objects
 * (PropertyReference1Impl and its mutable variant). Such a reference is a raw KProperty1, so it
 * matches none of the typed members; these declare the same things as the typed members.
 */

/**
 * Declares a property of the entity through a property reference object; as with the typed
 * member, each property may be declared once per entity.
 */
@Suppress("UNCHECKED_CAST")
fun <T : Entity> GapEntityDocRef<T>.property(prop: KProperty1<*, *>, tweak: GapPropertyDocRef<T, Any?>.() -> Unit) =
        property(prop as KProperty1<T, Any?>, tweak)

/**
 * Adds a sub-resource bound to an entity property given as a property reference object; the
 * parent entity is the class that declares the property.
 */
@Suppress("UNCHECKED_CAST")
fun GapDocContainer.subResource(property: KProperty1<*, *>, tweak: GapSubResourceDocRef<Entity>.() -> Unit) {
    val parent = (property as CallableReference).owner as KClass<Entity>
    val ref = GapPropertySubResourceDocRef(parent, property as KProperty1<Entity, *>)
    tweak.invoke(ref)
    subResources.add(ref)
}

/**
 * Adds a sub-resource bound to a path under the entity type, serving entities of resourceEntityType.
 */
fun <P : Entity> GapDocContainer.subResource(entityType: KClass<P>, path: String, resourceEntityType: KClass<out Entity>,
                                             tweak: GapSubResourceDocRef<P>.() -> Unit) {
    val ref = GapPathSubResourceDocRef(entityType, path, resourceEntityType)
    tweak.invoke(ref)
    subResources.add(ref)
}
