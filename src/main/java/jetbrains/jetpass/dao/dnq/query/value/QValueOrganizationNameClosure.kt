/*
 * Stands for XdOrganization's name property, delegating reads, writes and metadata to that
 * property reference.
 */
package jetbrains.jetpass.dao.dnq.query.value

import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganization
import kotlin.reflect.KMutableProperty1

internal object QValueOrganizationNameClosure : KMutableProperty1<XdOrganization, String> by XdOrganization::name
