/*
 * Provides reflection helpers for the resource getters: returnType turns a Java reflected type
 * into a Kotlin class, and an assertUpdateAccess extension is defined on entities.
 */
package jetbrains.gap.resource.components.impl

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable
import java.lang.reflect.WildcardType
import jetbrains.gap.resource.Entity
import kotlin.reflect.KClass
import kotlin.reflect.KProperty1

// Resolves a reflected type to a class; collections resolve to their element type
fun <T : Any> returnType(type: Type): KClass<T> = when (type) {
    is Class<*> -> {
        type.kotlin as KClass<T>
    }
    is TypeVariable<*> -> {
        // A type variable resolves through its first bound, so T : Entity gives Entity.
        val bound = type.bounds[0]
        returnType(bound)
    }
    is WildcardType -> {
        // A wildcard resolves through its first upper bound, so ? extends Item gives Item.
        val bound = type.upperBounds[0]
        returnType(bound)
    }
    is ParameterizedType -> {
        // Nested cases recurse: List<? extends Item> reaches the wildcard and then Item. A Map is
        // not a Collection, so Map<K, V> resolves to the Map class itself.
        if (Collection::class.java.isAssignableFrom(type.rawType as Class<*>)) {
            returnType(type.actualTypeArguments[0])
        } else {
            returnType(type.rawType)
        }
    }
    else -> throw UnsupportedOperationException()
}

fun <Type : Entity> Type.assertUpdateAccess(property: KProperty1<Type, *>) {
    this.assertUpdateAccess(property)
}
