/*
 * Access rules for hub feature entities: anyone may read any feature, no feature may be deleted,
 * and an update needs the low-level permission key.
 */
package jetbrains.jetpass.dao.dnq.api.feature

import jetbrains.jetpass.dao.dnq.api.security.Security
import jetbrains.jetpass.dao.dnq.api.security.hasPermission
import jetbrains.jetpass.service.api.HubPrincipalManager
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.userManagement.persistence.dnq.feature.XdHubFeature
import kotlinx.dnq.query.XdQuery

class JetPassFeatureSecurity : Security<XdHubFeature> {
    private val UPDATE_PERMISSION_KEY = "jetbrains.jetpass.low-level"

    val hubPrincipalManager: HubPrincipalManager by SpringUtils.bean()

    override fun canRead(xd: XdHubFeature?, full: Boolean): Boolean {
        return true
    }

    override fun canDelete(xd: XdHubFeature?): Boolean {
        return false
    }

    override fun canUpdate(xd: XdHubFeature?): Boolean {
        return hasPermission(UPDATE_PERMISSION_KEY)
    }

    /**
     * The query is returned unchanged, which matches canRead accepting every feature.
     */
    override fun filter(unsecured: XdQuery<XdHubFeature>): XdQuery<XdHubFeature> = unsecured
}
