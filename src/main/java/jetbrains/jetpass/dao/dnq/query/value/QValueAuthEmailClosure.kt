/*
 * Stands for XdEmailContact's email property, delegating reads, writes and metadata to that
 * property reference.
 */
package jetbrains.jetpass.dao.dnq.query.value

import jetbrains.jetpass.userManagement.persistence.dnq.XdEmailContact
import kotlin.reflect.KMutableProperty1

internal object QValueAuthEmailClosure : KMutableProperty1<XdEmailContact, String> by XdEmailContact::email
