/*
 * Another object wrapping XdOrganization's mutable created timestamp property, forwarding every
 * read and write to it by interface delegation.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganization
import kotlin.reflect.KMutableProperty1
import org.joda.time.DateTime

internal object OrganizationFieldExecutorBundleClosure5x1 : KMutableProperty1<XdOrganization, DateTime> by XdOrganization::created
