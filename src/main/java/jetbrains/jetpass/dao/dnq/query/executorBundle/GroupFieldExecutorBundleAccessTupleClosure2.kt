package jetbrains.jetpass.dao.dnq.query.executorBundle

import kotlinx.dnq.query.XdQuery

// Adapts a generic two-argument function to one that returns an XdQuery
internal class GroupFieldExecutorBundleAccessTupleClosure2(private val fn: (Any?, Any?) -> Any?) : (Any?, Any?) -> XdQuery<*> {
    /**
     * A result that is not an XdQuery, including null, throws ClassCastException here.
     */
    override fun invoke(f1: Any?, f2: Any?): XdQuery<*> = fn(f1, f2) as XdQuery<*>
}
