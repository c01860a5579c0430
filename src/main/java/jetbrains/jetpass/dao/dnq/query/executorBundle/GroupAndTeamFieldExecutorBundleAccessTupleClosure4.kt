/*
 * Wraps a one-argument function and casts its result to XdQuery, so any other result type throws
 * ClassCastException.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import kotlinx.dnq.query.XdQuery

internal class GroupAndTeamFieldExecutorBundleAccessTupleClosure4(private val fn: (Any?) -> Any?) : (Any?) -> XdQuery<*> {
    override fun invoke(f1: Any?): XdQuery<*> {
        return fn.invoke(f1) as XdQuery<*>
    }
}
