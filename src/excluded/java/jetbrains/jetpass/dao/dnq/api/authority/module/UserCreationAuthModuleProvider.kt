package jetbrains.jetpass.dao.dnq.api.authority.module

import jetbrains.jetpass.spring.bean
import jetbrains.jetpass.userManagement.persistence.license.HubLicenseCache

/**
 * Resolved through the bean delegate on first access rather than at file load.
 */
private val licenseCache : HubLicenseCache by bean()
