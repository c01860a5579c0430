package jetbrains.jetpass.rest.api.resource

import javax.servlet.http.HttpServletRequest

import jetbrains.jetpass.api.IdItem
import jetbrains.jetpass.rest.api.resource.DAOResource.DAOEntitySubresource.LinkDAOSubresource

internal class DAOResourceDAOEntitySubresourceLinkDAOSubresourceUpdateElementClosure(
        private val owner: LinkDAOSubresource,
        private val parentEntity: IdItem,
        private val childKey: String,
        private val request: HttpServletRequest,
        private val childBody: Any) : () -> Unit {
    override fun invoke() {
        // Unlike delete, this runs without its own legacyTransactional block, so the caller must
        // supply any transaction the DAO needs.
        val childEntity = owner.resolveChild(parentEntity, childKey, request)
        owner.linkDAO.updateChild(parentEntity, childEntity, childBody, request)
    }
}
