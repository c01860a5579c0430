/*
 * Wraps XdOrganization's mutable name property in an object forwarding all property operations to
 * it.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganization
import kotlin.reflect.KMutableProperty1

internal object OrganizationFieldExecutorBundleClosure3 : KMutableProperty1<XdOrganization, String> by XdOrganization::name
