/*
 * One shared, list-backed sequence with no elements, which callers cast to whatever element type
 * they need.
 */
package jetbrains.jetpass.sequence.impl

object EmptySequence : ListSequence<Any>(emptyList())
