/*
 * Builds trust managers from the stored trust store, which is a single entity made on first read
 * and owns its certificates. Its enabled certificates go into an empty in-memory JKS key store. A
 * trust manager over that store is joined with the JVM's default one in a CompositeTrustManager.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import java.security.KeyStore
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.userManagement.persistence.ssl.CompositeTrustManager
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.xdChildren0_N

/**
 * The certificates that the service trusts besides those the JVM trusts.
 */
class XdTrustStore(entity: Entity) : XdUUIDObject(entity) {
    companion object : XdUUIDObjectNaturalEntityType<XdTrustStore>("TrustStore") {
        const val JKS_STORE_TYPE = "JKS"

        val instance by xdSingleton()

        /**
         * Trust managers that accept what the JVM accepts and what the enabled certificates of the
         * store accept.
         */
        fun loadTrustManagers(): Array<TrustManager> {
            // Loading with null makes an empty key store; an unloaded one would throw on
            // setCertificateEntry.
            val custom = KeyStore.getInstance(JKS_STORE_TYPE).apply { load(null, null) }
            instance.entries.asSequence().filter { !it.disabled }.forEach {
                custom.setCertificateEntry(it.uuid, it.javaCertificate)
            }
            // A null key store makes the factory use the JVM's default trusted certificates.
            val jvmDefault = x509TrustManager(null)
            val own = x509TrustManager(custom)
            return arrayOf(CompositeTrustManager(jvmDefault, own))
        }

        private fun x509TrustManager(keyStore: KeyStore?): X509TrustManager =
            TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).run {
                init(keyStore)
                // first() throws when the factory yields no X509TrustManager.
                trustManagers.filterIsInstance<X509TrustManager>().first()
            }
    }

    val entries: XdMutableQuery<XdCertificate> by xdChildren0_N(XdCertificate::store)
}
