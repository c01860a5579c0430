/*
 * Wraps an untyped one-argument function so callers receive its result cast to a query.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import kotlinx.dnq.query.XdQuery

class UserFieldExecutorBundleAccessTupleClosure4(private val fn: (Any?) -> Any?) : (Any?) -> XdQuery<*> {

    override fun invoke(f1: Any?): XdQuery<*> = fn(f1) as XdQuery<*>
}
