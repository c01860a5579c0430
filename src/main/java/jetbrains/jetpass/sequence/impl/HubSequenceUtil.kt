/*
 * Turns nullable iterables, Kotlin sequences and varargs into hub sequences. Null or empty varargs
 * input gives the shared EmptySequence instead of a new object.
 */
package jetbrains.jetpass.sequence.impl

import jetbrains.jetpass.sequence.Sequence

public fun <T> Iterable<T>?.asHubSequence() : Sequence<T> {
    return when (this) {
        // The unchecked cast holds because EmptySequence contains no elements of any type.
        null -> EmptySequence as Sequence<T>
        is Sequence<*> -> this as Sequence<T>
        else -> ListSequence(this)
    }
}

public fun <T> kotlin.sequences.Sequence<T>?.asHubSequence() : ListSequence<T> {
    // A non-null Kotlin sequence is copied into a list here, so it is consumed once, right away.
    return if (this == null) EmptySequence as ListSequence<T>
    else ListSequence(this.asIterable())
}

public fun <T> hubSequenceOf(vararg elements: T): ListSequence<T>
        = if (elements.size == 0) EmptySequence as ListSequence<T> else ListSequence(elements.toList())
