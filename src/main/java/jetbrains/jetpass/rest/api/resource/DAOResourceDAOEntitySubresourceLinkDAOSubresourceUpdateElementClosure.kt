/*
 * Updates a child of a parent entity when invoked: the child is first resolved by key, then
 * linkDAO applies the request body to it.
 */
package jetbrains.jetpass.rest.api.resource

import javax.servlet.http.HttpServletRequest

import jetbrains.jetpass.api.IdItem

internal class DAOResourceDAOEntitySubresourceLinkDAOSubresourceUpdateElementClosure<I : IdItem, CI : Any, CJ : CI>(
        private val owner: DAOResource<I, *, *>.DAOEntitySubresource.LinkDAOSubresource<CI, CJ>,
        private val parentEntity: I,
        private val childKey: String,
        private val request: HttpServletRequest,
        private val childBody: CJ) : () -> Unit {
    override fun invoke() {
        // Unlike the delete closure, no legacyTransactional block is opened here.
        val childEntity = owner.resolveChild(parentEntity, childKey, request)
        with(owner.linkDAO) { parentEntity.updateChild(childEntity, childBody, request) }
    }
}
