/*
 * Verifies a contact for the resolved user with the submitted ProfileJSON and returns the
 * resulting Profile.
 */
package jetbrains.jetpass.rest.api

import jetbrains.jetpass.api.authority.Profile
import jetbrains.jetpass.rest.dto.ProfileJSON

internal class UserDAOResourceUserDAOEntitySubresourceVerifyContactClosure(private val resource: UserDAOResource, private val entity: UserDAOResource.UserDAOEntitySubresource, private val body: ProfileJSON) : () -> Profile {
    override fun invoke() : Profile {
        // Only the entity's id goes to the DAO, not the entity itself.
        return resource.dao.verifyContact(entity.resolveEntity().id, body)
    }
}
