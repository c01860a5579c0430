/*
 * Removes a child from a parent entity through the owner's linkDAO when invoked, returning
 * nothing.
 */
package jetbrains.jetpass.rest.api.resource

import javax.servlet.http.HttpServletRequest

import jetbrains.jetpass.api.IdItem
import jetbrains.jetpass.dnq.legacyTransactional

internal class DAOResourceDAOEntitySubresourceLinkDAOSubresourceDeleteElementClosure<I : IdItem, CI : Any>(private val owner: DAOResource<I, *, *>.DAOEntitySubresource.LinkDAOSubresource<CI, *>, private val parentEntity: I, private val childKey: String, private val request: HttpServletRequest) : () -> Unit {
    override fun invoke() {
        // Looking the child up by key and removing it both run inside one legacyTransactional
        // block, so the removal never runs after a separate lookup.
        legacyTransactional {
            val childEntity = owner.resolveChild(parentEntity, childKey, request)
            with(owner.linkDAO) { parentEntity.removeChild(childEntity, request) }
        }
    }
}
