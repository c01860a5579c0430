/*
 * Defines the contract for listing, finding, adding, removing and updating child items under a
 * parent; subclasses supply the listing, key, add and remove operations.
 */
package jetbrains.jetpass.rest.api.resource

import javax.servlet.http.HttpServletRequest

import jetbrains.jetpass.dnq.legacyTransactional

abstract class LinkDAO<PI, CI : Any, CJ : CI> {
    abstract fun PI.getChildren(request: HttpServletRequest): Iterable<CI>
    abstract val CI.childKey: String
    /**
     * Scans the children in order inside legacyTransactional and returns the first whose childKey
     * equals the given key, or null if none match.
     */
    open fun PI.findChild(childKey: String, request: HttpServletRequest): CI? {
        return legacyTransactional { getChildren(request).asSequence().find { it.childKey == childKey } }
    }

    abstract fun PI.addChild(child: CI, request: HttpServletRequest): CI
    abstract fun PI.removeChild(child: CI, request: HttpServletRequest): Unit
    /**
     * Unless overridden, updating a child falls back to DAOResource.UNSUPPORTED().
     */
    @Suppress("UNUSED_PARAMETER")
    open fun PI.updateChild(child: CI, childPatch: CI, request: HttpServletRequest): Unit = DAOResource.UNSUPPORTED()
}
