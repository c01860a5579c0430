/*
 * Contract for entity access checks: per-entity read, update and delete predicates plus query
 * filtering.
 */
package jetbrains.jetpass.dao.dnq.api.security

import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.XdQuery

interface Security<XD : XdEntity> {

    fun canRead(xd: XD?, full: Boolean = false): Boolean

    fun canUpdate(xd: XD?): Boolean

    fun canDelete(xd: XD?): Boolean

    fun filter(unsecured: XdQuery<out XD>): XdQuery<XD>
}
