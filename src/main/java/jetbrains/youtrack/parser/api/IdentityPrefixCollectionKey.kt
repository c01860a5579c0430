package jetbrains.youtrack.parser.api

/**
 * Key of a writable prefix tree that yields the values put into it.
 */
interface IdentityPrefixCollectionKey<T> : PrefixCollectionKey<T, T>
