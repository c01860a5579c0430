/*
 * Exposes a stored custom-attribute mapping of an auth module through the
 * AuthModuleCustomAttributeMapping API, reading the persistent entity inside legacyTransactional
 * on every getter call.
 */
package jetbrains.jetpass.dao.dnq.authModule

import jetbrains.jetpass.api.authority.profile.ProfileAttributePrototype
import jetbrains.jetpass.auth.module.rest.client.api.AuthModuleCustomAttributeMapping
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.wrapIfCanReadOrNull
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModuleCustomAttributeMapping

internal class JetPassAuthModuleCustomAttributeMapping(
        val xd: XdAuthModuleCustomAttributeMapping,
        val container: JetPassDAOContainer
) : AuthModuleCustomAttributeMapping {

    override fun getMapping(): String? = legacyTransactional {
            xd.mapping
        }

    /**
     * The stored prototype goes through wrapIfCanReadOrNull with the container's profile attribute
     * prototype DAO, so callers must handle a null result.
     */
    override fun getAttributePrototype(): ProfileAttributePrototype? = legacyTransactional {
            xd.attributePrototype.wrapIfCanReadOrNull(container.jetPassProfileAttributePrototypeDAO)
        }
}
