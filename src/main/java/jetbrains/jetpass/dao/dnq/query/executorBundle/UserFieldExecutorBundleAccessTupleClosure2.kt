/*
 * Wraps an untyped two-argument function so callers receive its result cast to a query.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import kotlinx.dnq.query.XdQuery

class UserFieldExecutorBundleAccessTupleClosure2(private val fn: (Any?, Any?) -> Any?) : (Any?, Any?) -> XdQuery<*> {

    override fun invoke(f1: Any?, f2: Any?): XdQuery<*> = fn(f1, f2) as XdQuery<*>
}
