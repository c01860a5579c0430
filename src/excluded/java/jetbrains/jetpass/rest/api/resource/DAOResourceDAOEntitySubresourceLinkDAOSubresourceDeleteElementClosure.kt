package jetbrains.jetpass.rest.api.resource

import javax.servlet.http.HttpServletRequest

import jetbrains.jetpass.api.IdItem
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.rest.api.resource.DAOResource.DAOEntitySubresource.LinkDAOSubresource

internal class DAOResourceDAOEntitySubresourceLinkDAOSubresourceDeleteElementClosure(private val owner: LinkDAOSubresource, private val parentEntity: IdItem, private val childKey: String, private val request: HttpServletRequest) : () -> Unit {
    override fun invoke() {
        // Resolving the child and removing it share one transaction, so the lookup and the removal
        // act on the same state.
        legacyTransactional {
            val childEntity = owner.resolveChild(parentEntity, childKey, request)
            owner.linkDAO.removeChild(parentEntity, childEntity, request)
        }
    }
}
