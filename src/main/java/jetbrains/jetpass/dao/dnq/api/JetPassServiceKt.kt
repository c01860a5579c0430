/*
 * Provides the license cache bean, shared by this package's service wrappers.
 */
@file:JvmName("JetPassServiceKt")

package jetbrains.jetpass.dao.dnq.api

import jetbrains.jetpass.spring.bean
import jetbrains.jetpass.userManagement.persistence.license.HubLicenseCache

internal val licenseCache: HubLicenseCache by bean()
