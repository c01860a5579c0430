/*
 * Copies properties from a possibly partial entity `that` into the receiver. Each copy is guarded
 * by that.provides(property), so properties `that` does not carry are left untouched. Values are
 * set by reflection, nested entities are merged through updateFrom, and collections are refilled
 * in place. Reflective InvocationTargetExceptions are unwrapped to their target.
 */
@file:JvmName("HelpersKt")

package jetbrains.gap.resource

import java.lang.reflect.InvocationTargetException
import kotlin.reflect.KMutableProperty1
import kotlin.reflect.KProperty1
import kotlin.sequences.Sequence

/**
 * The body computes the new value from `that`, cast to the receiver's own type.
 */
fun <Source : Entity, Type> Source.apply(that: Entity, property: KMutableProperty1<Source, Type>, body: (Source) -> Type) {
    if (that.provides(property)) {
        this.let { wrapReflectionInvocation { property.set(it, body(that as Source)) } }
    }
}

/**
 * Keeps the receiver's nested instance and merges `that`'s nested value into it rather than
 * replacing the reference.
 */
fun <Source : Entity, Type : Entity> Source.update(that: Entity, property: KProperty1<Source, Type>) {
    if (that.provides(property)) {
        wrapReflectionInvocation { property.get(this).updateFrom(property.get(that as Source)) }
    }
}

fun <Source : Entity, Type : Entity> Source.applyCollection(that: Entity, property: KProperty1<Source, Collection<Type>>, body: (Source) -> Collection<Type>) {
    if (that.provides(property)) {
        // link collections are mutable whatever type the property declares
        val value = wrapReflectionInvocation { property.get(this) } as MutableCollection<Type>
        val target = body(that as Source)
        // Clearing and refilling keeps the same collection instance, so an empty target leaves it
        // empty.
        value.clear()
        value.addAll(target)
    }
}

fun <Source : Entity, Type> Source.apply(that: Entity, property: KMutableProperty1<Source, Type>) {
    if (that.provides(property)) {
        this.let { wrapReflectionInvocation { property.set(it, property.get(that as Source)) } }
    }
}

@JvmName("applyTo")
fun <Source : Entity, Type> apply(source: Source, that: Entity, property: KMutableProperty1<Source, Type>) = source.apply(that, property)

// Rethrows the original exception instead of the reflective wrapper
inline fun <R> wrapReflectionInvocation(invokable: () -> R): R {
    try {
        return invokable()
    } catch (e: InvocationTargetException) {
        throw e.targetException
    }
}

/**
 * Reuses the receiver if it is already a Sequence, otherwise wraps it lazily.
 */
fun <T> Iterable<T>.toSequenceIfNeeded(): Sequence<T> = (this as? Sequence<T>) ?: this.asSequence()
