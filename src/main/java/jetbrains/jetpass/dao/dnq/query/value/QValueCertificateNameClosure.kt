/*
 * Stands for XdCertificate's name property, delegating reads, writes and metadata to that property
 * reference.
 */
package jetbrains.jetpass.dao.dnq.query.value

import jetbrains.jetpass.userManagement.persistence.dnq.XdCertificate
import kotlin.reflect.KMutableProperty1

internal object QValueCertificateNameClosure : KMutableProperty1<XdCertificate, String> by XdCertificate::name
