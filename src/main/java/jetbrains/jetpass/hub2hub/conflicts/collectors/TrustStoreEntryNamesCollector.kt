/*
 * Supplies the Collector base with trust store certificates keyed by name: all certificates, each
 * one's name as the compared value, and the first certificate whose stored name field equals a
 * key.
 */
package jetbrains.jetpass.hub2hub.conflicts.collectors

import jetbrains.jetpass.hub2hub.executors.ExecutorsContainer
import jetbrains.jetpass.userManagement.persistence.dnq.XdCertificate
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.util.getDBName

class TrustStoreEntryNamesCollector(container: ExecutorsContainer) :
    Collector<String, XdCertificate>(container) {
    override fun all(): XdQuery<XdCertificate> = XdCertificate.all()
    override fun getValue(entity: XdCertificate): String? = entity.name
    override fun findFirst(key: String): XdCertificate? =
        all().firstOrNull(XdCertificate::name.getDBName(XdCertificate::class) eq key)
    override val propertyName: String get() = "name"
}
