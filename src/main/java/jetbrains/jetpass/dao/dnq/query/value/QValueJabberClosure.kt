/*
 * Stands for XdJabberContact's jabber property, delegating reads, writes and metadata to that
 * property reference.
 */
package jetbrains.jetpass.dao.dnq.query.value

import jetbrains.jetpass.userManagement.persistence.dnq.XdJabberContact
import kotlin.reflect.KMutableProperty1

internal object QValueJabberClosure : KMutableProperty1<XdJabberContact, String> by XdJabberContact::jabber
