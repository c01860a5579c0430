package jetbrains.youtrack.search.prefixTree

/**
 * The prefix tree that PrefixIterableFactoryImpl.createPrefixTreeExtension makes: a plain prefix tree that
 * other classes may extend.
 */
open class PrefixTreeEx<T> : PrefixTree<T>()
