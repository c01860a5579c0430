/*
 * Presents a stored service entity through the API Service interface, reading each field inside a
 * transaction on the wrapped entity. Linked resources, permissions, default roles and viewers are
 * turned into API sequences by the container's DAOs or by wrapping each role. The secret is never
 * read from storage; it is only what the constructor received.
 */
package jetbrains.jetpass.dao.dnq.api

import java.util.Calendar
import jetbrains.jetpass.api.Service
import jetbrains.jetpass.api.UntrustedRedirectURI
import jetbrains.jetpass.api.authority.AuthorityHolder
import jetbrains.jetpass.api.security.Permission
import jetbrains.jetpass.api.security.Resource
import jetbrains.jetpass.api.security.access.RoleSource
import jetbrains.jetpass.dao.dnq.api.authority.JetPassAuthorityHolder
import jetbrains.jetpass.dao.dnq.api.security.JetPassRole
import jetbrains.jetpass.dao.dnq.api.sequence.UnionSequence
import jetbrains.jetpass.dao.dnq.api.settings.JetPassLicenseSettings
import jetbrains.jetpass.sequence.Sequence
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganizationRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectTeam
import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import kotlinx.dnq.query.filterIsInstance
import org.joda.time.DateTimeZone

class JetPassService(
        xd: XdService,
        container: JetPassDAOContainer,
        private val secret: String? = null,
        val isJustCreated: Boolean = false
) : JetPassAuthorityHolder<XdService>(xd, container), Service {

    /**
     * Worked out once, on first access: a just-created service is full without a check; otherwise
     * the service DAO's security decides whether this entity can be read.
     */
    override val isFull: Boolean by lazy { isJustCreated || container.jetPassServiceDAO.security.canRead(xd, true) }

    override fun getKey(): String = transaction { xd.key }

    override fun getApplicationName(): String? = transaction { xd.applicationName }

    override fun getVersion(): String? = transaction { xd.version }

    override fun getVendor(): String? = transaction { xd.vendor }

    /**
     * The stored time is shifted to UTC before conversion, so the Calendar's zone is always UTC,
     * whatever zone the value was stored in.
     */
    override fun getReleaseDate(): Calendar? = transaction { xd.releaseDate?.withZone(DateTimeZone.UTC)?.toCalendar() }

    override fun getHomeUrl(): String? = transaction { xd.homeUrl }

    override fun getUserUriPattern(): String? = transaction { xd.userUriPattern }

    override fun getGroupUriPattern(): String? = transaction { xd.groupUriPattern }

    override fun getIconUrl(): String? = transaction { xd.iconURI }

    override fun getResources(): Sequence<Resource> = transaction { xd.resources.toSequence(container.jetPassResourceDAO) }

    override fun getPermissions(): Sequence<Permission> = transaction { xd.permissions.toSequence(container.jetPassPermissionDAO) }

    override fun getDefaultRoles(): Sequence<JetPassRole> = transaction { xd.defaultRoles.toSequence { JetPassRole(it, container) } }

    override fun getBaseUrls(): Iterable<String> = transaction(true, emptyList()) { xd.baseURLs }

    override fun getRedirectUris(): Iterable<String> = transaction(true, emptyList()) { xd.redirectURIs }

    override fun getUntrustedRedirectUris(): Iterable<UntrustedRedirectURI> = transaction(true, emptyList()) { xd.untrustedRedirectURIs }

    override fun getViewers(): Iterable<AuthorityHolder> = transaction(true) {
        // Only viewers that are user groups or project teams appear, each wrapped by its own DAO;
        // the two parts are joined into one sequence.
        UnionSequence(
                xd.viewers.filterIsInstance(XdBaseUserGroup).toSequence(container.jetPassUserGroupDAO),
                xd.viewers.filterIsInstance(XdProjectTeam).toSequence(container.jetPassProjectTeamDAO)
        )
    }

    /**
     * Verified and trusted are the same stored flag.
     */
    override fun isVerified(): Boolean = isTrusted()

    override fun isTrusted(): Boolean = transaction { xd.trusted }

    /**
     * Null when no license is stored; otherwise the settings share the package-wide license cache.
     */
    override fun getLicenseSettings(): JetPassLicenseSettings? = transaction(true, null) {
        xd.license?.let {
            JetPassLicenseSettings(it, container, licenseCache)
        }
    }

    /**
     * Both maps are always empty, so a service reports no project or organization role sources.
     */
    override val projectRoleSources: Map<XdProjectRole, List<RoleSource>> = emptyMap()

    override val organizationRoleSources: Map<XdOrganizationRole, List<RoleSource>> = emptyMap()

    /**
     * Non-null only when the creating DAO passed the secret it just generated or received.
     */
    override fun getSecret(): String? = secret

    /**
     * A service named "billing" prints as "service:billing".
     */
    override fun toString(): String = transaction { "service:${xd.name}" }
}
