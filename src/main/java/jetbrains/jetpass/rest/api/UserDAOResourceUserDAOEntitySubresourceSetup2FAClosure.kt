/*
 * Sets up TOTP two-factor authentication for the resolved user entity and returns the secret
 * produced by the DAO.
 */
package jetbrains.jetpass.rest.api

import jetbrains.jetpass.api.authority.totp.TwoFactorAuthenticationSecret
import jetbrains.jetpass.rest.dto.Setup2FAJSON

internal class UserDAOResourceUserDAOEntitySubresourceSetup2FAClosure(private val resource: UserDAOResource, private val entity: UserDAOResource.UserDAOEntitySubresource, private val body: Setup2FAJSON) : () -> TwoFactorAuthenticationSecret {
    override fun invoke() : TwoFactorAuthenticationSecret {
        // A missing confirm flag in the body counts as false.
        return resource.dao.setupTotp(entity.resolveEntity(), body.confirm ?: false)
    }
}
