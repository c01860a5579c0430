/*
 * Removes TOTP two-factor authentication from the resolved user entity and answers 200 with an
 * empty body.
 */
package jetbrains.jetpass.rest.api

import javax.ws.rs.core.Response

internal class UserDAOResourceUserDAOEntitySubresourceRemove2FAClosure(private val resource: UserDAOResource, private val entity: UserDAOResource.UserDAOEntitySubresource) : () -> Response {
    override fun invoke() : Response {
        resource.dao.removeTotp(entity.resolveEntity())
        return Response.ok().build()
    }
}
