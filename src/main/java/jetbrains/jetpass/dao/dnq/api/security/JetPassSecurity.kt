package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.service.api.HubPrincipalManager
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.userManagement.persistence.dnq.XdProject
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asQuery
import kotlinx.dnq.query.asSequence
import mu.KLogger
import mu.KotlinLogging

/**
 * Security by permission keys: each operation needs its key in the project that [getProjectFor]
 * names for the entity, or globally when it names none.
 */
abstract class JetPassSecurity<XD : XdEntity> : Security<XD> {

    val hubPrincipalManager: HubPrincipalManager by SpringUtils.bean()
    val daoContainer: JetPassDAOContainer by SpringUtils.bean()

    protected abstract val createPermissionKey: String
    protected abstract val readPermissionKey: String
    protected abstract val updatePermissionKey: String
    protected abstract val deletePermissionKey: String

    /**
     * The project in which the permissions for the entity are checked; null checks them globally.
     */
    open fun getProjectFor(xd: XD?): XdProject? = null

    override fun canRead(xd: XD?, full: Boolean): Boolean =
        xd != null && hasPermission(readPermissionKey, getProjectFor(xd))

    override fun canUpdate(xd: XD?): Boolean = hasPermission(updatePermissionKey, getProjectFor(xd))

    override fun canDelete(xd: XD?): Boolean = hasPermission(deletePermissionKey, getProjectFor(xd))

    /**
     * The read key held globally passes the whole query; otherwise each entity is checked by [canRead].
     */
    override fun filter(unsecured: XdQuery<out XD>): XdQuery<XD> =
        checkPermission(unsecured) {
            if (hasPermission(readPermissionKey)) unsecured
            else unsecured.asSequence().filter { canRead(it) }.map { it.entity }.asIterable().asQuery(unsecured.entityType)
        }

    companion object {
        val logger: KLogger = KotlinLogging.logger {}
    }
}
