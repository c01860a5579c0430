package jetbrains.jetpass.dao.dnq.api.authority

import jetbrains.exodus.query.NodeBase
import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.settings.LicenseSettings
import jetbrains.jetpass.dao.api.permissionCache.PermissionCache
import jetbrains.jetpass.dao.api.permissionCache.PermissionQuery
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.daoTransaction
import jetbrains.jetpass.dao.dnq.api.security.JetPassUserSecurity
import jetbrains.jetpass.dao.dnq.query.QueryExecutor
import jetbrains.jetpass.dao.dnq.api.webauthn.WebauthnService
import jetbrains.jetpass.service.api.HubPrincipalManager
import jetbrains.jetpass.spring.bean
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import jetbrains.jetpass.userManagement.persistence.license.HubLicenseCache
import jetbrains.jetpass.userManagement.settings.HubInstanceCache
import kotlinx.dnq.query.eq
import kotlinx.dnq.util.getDBName

/**
 * Each cache and service is looked up lazily through the bean() delegate, so it resolves from the
 * Spring context on first use rather than at file load.
 */
private val licenseCache: HubLicenseCache by bean()

private val instanceCache: HubInstanceCache by bean()

private val permissionCache: PermissionCache by bean()

private val hubPrincipalManager: HubPrincipalManager by bean()

private val webauthnService: WebauthnService by bean()

/**
 * The users (and the guest) of the service: looked up by id or login, created with a login, and
 * asked for their permissions through the permission cache.
 */
class JetPassUserDAO(container: JetPassDAOContainer) : JetPassAuthorityHolderMutableDAO<User, XdBaseUser>(container) {
    override val entityType = XdBaseUser

    override val apiType: Class<User> = User::class.java

    override val security = JetPassUserSecurity()

    override val queryExecutor = QueryExecutor(XdBaseUser, security)

    override fun wrapEntity(xd: XdBaseUser): JetPassUser = JetPassUser(xd, container)

    override fun resolveOrNull(id: String): XdBaseUser? = XdBaseUser.resolve(id)

    override fun nameFilter(name: String): NodeBase = XdBaseUser::login.getDBName() eq name

    override fun canCreate(item: User?): Boolean = security.canCreate()

    override fun createEntity(item: User): XdBaseUser = XdUser.new(item.login)

    /**
     * Writes the fields the item carries; a null field leaves the stored value.
     */
    override fun updateEntity(xd: XdBaseUser, item: User) {
        item.login?.let { xd.login = it }
        item.name?.let { xd.visibleName = it }
        item.isBanned?.let { xd.banned = it }
        item.banReason?.let { xd.banReason = it }
        super.updateEntity(xd, item)
    }

    override fun getPermissionQuery(authorityHolderId: String): PermissionQuery = permissionCache.user(authorityHolderId)

    /**
     * The user takes a seat of the license (the caller may update the license settings).
     */
    fun addLicense(user: User, licenseSettings: LicenseSettings): LicenseSettings = daoTransaction(container) {
        val xdLicense = container.jetPassSettingsDAO.resolveLicense(licenseSettings)
        resolve(user, checkReadable = true).licenses.add(xdLicense)
        container.jetPassSettingsDAO.wrapEntity(xdLicense) as LicenseSettings
    }

    fun removeLicense(user: User, licenseSettings: LicenseSettings) = daoTransaction(container) {
        val xdLicense = container.jetPassSettingsDAO.resolveLicense(licenseSettings)
        resolve(user, checkReadable = true).licenses.remove(xdLicense)
    }
}
