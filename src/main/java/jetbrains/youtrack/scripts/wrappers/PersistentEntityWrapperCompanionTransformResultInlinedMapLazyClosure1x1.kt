/*
 * Lazily maps `source` through `companion.transformResult`, calling it once for each `next()` as
 * elements are requested and caching nothing.
 */
package jetbrains.youtrack.scripts.wrappers

class PersistentEntityWrapperCompanionTransformResultInlinedMapLazyClosure1x1(private val source: Iterable<Any?>,
                           private val companion: PersistentEntityWrapper.Companion): Iterator<Any?> {
    private val itr = source.iterator();

    override fun next(): Any? {
        return companion.transformResult(itr.next())
    }

    override fun hasNext(): Boolean {
        return itr.hasNext()
    }
}
