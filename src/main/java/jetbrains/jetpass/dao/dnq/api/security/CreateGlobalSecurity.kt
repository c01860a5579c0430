package jetbrains.jetpass.dao.dnq.api.security

import kotlinx.dnq.XdEntity

/**
 * Adds a check that needs no entity, since the entity does not exist before creation.
 */
interface CreateGlobalSecurity<XD : XdEntity> : Security<XD> {
    /**
     * checks whether creation is allowed
     */
    fun canCreate(): Boolean
}
