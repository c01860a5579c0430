/*
 * Stands for XdKeyStore's name property, delegating reads, writes and metadata to that property
 * reference.
 */
package jetbrains.jetpass.dao.dnq.query.value

import jetbrains.jetpass.userManagement.persistence.dnq.XdKeyStore
import kotlin.reflect.KMutableProperty1

internal object QValueKeyStoreNameClosure : KMutableProperty1<XdKeyStore, String> by XdKeyStore::name
