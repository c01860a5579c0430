/*
 * Wraps a two-argument function and casts each result to XdQuery, so any other result type throws
 * ClassCastException.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import kotlinx.dnq.query.XdQuery

internal class GroupAndTeamFieldExecutorBundleAccessTupleClosure2(private val fn: (Any?, Any?) -> Any?) : (Any?, Any?) -> XdQuery<*> {
    override fun invoke(f1: Any?, f2: Any?): XdQuery<*> {
        return fn.invoke(f1, f2) as XdQuery<*>
    }
}
