/*
 * Wraps XdOrganization's mutable created timestamp property in an object that forwards every
 * property operation to it.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganization
import kotlin.reflect.KMutableProperty1
import org.joda.time.DateTime

internal object OrganizationFieldExecutorBundleClosure2 : KMutableProperty1<XdOrganization, DateTime> by XdOrganization::created
