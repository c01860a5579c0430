package jetbrains.youtrack.parser.api

/**
 * Key of a writable prefix tree that takes values of type N and yields values of type T.
 */
interface PrefixCollectionKey<N, T> : PrefixIterableKey<T>
