package jetbrains.youtrack.parser.api

/**
 * A prefix collection that reads the same values that are put into it.
 */
interface IdentityPrefixCollection<T> : PrefixCollection<T, T>
