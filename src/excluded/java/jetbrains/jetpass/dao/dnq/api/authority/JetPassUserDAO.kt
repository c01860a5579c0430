package jetbrains.jetpass.dao.dnq.api.authority

import jetbrains.jetpass.dao.api.permissionCache.PermissionCache
import jetbrains.jetpass.dao.dnq.api.webauthn.WebauthnService
import jetbrains.jetpass.service.api.HubPrincipalManager
import jetbrains.jetpass.spring.bean
import jetbrains.jetpass.userManagement.persistence.license.HubLicenseCache
import jetbrains.jetpass.userManagement.settings.HubInstanceCache

/**
 * Each cache and service is looked up lazily through the bean() delegate, so it resolves from the
 * Spring context on first use rather than at file load.
 */
private val licenseCache: HubLicenseCache by bean()

private val instanceCache: HubInstanceCache by bean()

private val permissionCache: PermissionCache by bean()

private val hubPrincipalManager: HubPrincipalManager by bean()

private val webauthnService: WebauthnService by bean()
