package jetbrains.youtrack.parser.api

/**
 * Key of a read-only prefix tree.
 */
interface PrefixIterableKeyKt<T> : PrefixIterableKey<T>
