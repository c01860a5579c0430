package jetbrains.jetpass.dao.dnq.query.executorBundle

import kotlinx.dnq.query.XdQuery

// Adapts a generic one-argument function to one that returns an XdQuery
internal class GroupFieldExecutorBundleAccessTupleClosure4(private val fn: (Any?) -> Any?) : (Any?) -> XdQuery<*> {
    /**
     * A non-XdQuery or null result from fn throws ClassCastException.
     */
    override fun invoke(f1: Any?): XdQuery<*> = fn(f1) as XdQuery<*>
}
