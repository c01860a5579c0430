/*
 * Grants every check: creation, reading, updating and deleting all return true for any entity,
 * including null, and filtering returns the query it was given unchanged.
 */
package jetbrains.jetpass.dao.dnq.api.security

import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.XdQuery

class JetPassAllowAllSecurity<XD : XdEntity> : CreateGlobalSecurity<XD> {
    override fun canCreate(): Boolean = true
    override fun canRead(xd: XD?, full: Boolean): Boolean = true
    override fun canUpdate(xd: XD?): Boolean = true
    override fun canDelete(xd: XD?): Boolean = true
    /**
     * Returns the same query unfiltered.
     */
    override fun filter(unsecured: XdQuery<out XD>): XdQuery<XD> = unsecured
}
