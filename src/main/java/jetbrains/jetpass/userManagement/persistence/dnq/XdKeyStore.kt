/*
 * Stores one key entry as an entity holding base64 keystore bytes and a password. Every write goes
 * through copy, which loads the input as PKCS12 or JKS, requires exactly one key entry, and
 * re-stores it in a fresh PKCS12 container under a random UUID password. Reads (certificates,
 * keyPair, loadKeyManagers) go through get, which parses the stored bytes as PKCS12 with the
 * stored password. That matches what write produces.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import com.jetbrains.teamsys.dnq.database.IncomingLinkViolation

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.security.KeyStore
import java.security.PrivateKey
import java.security.cert.Certificate
import java.util.UUID

import javax.net.ssl.KeyManager
import javax.net.ssl.KeyManagerFactory
import javax.xml.bind.DatatypeConverter

import jetbrains.exodus.database.exceptions.DataIntegrityViolationException
import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.api.ssl.KeyStoreData
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.notification.NotificationException
import jetbrains.jetpass.pojo.api.ssl.KeyStoreDataImpl
import jetbrains.jetpass.userManagement.persistence.ssl.CantRemoveKeyStoreException
import jetbrains.jetpass.userManagement.persistence.ssl.CertificateData

import kotlinx.dnq.xdRequiredBlobStringProp
import kotlinx.dnq.xdRequiredStringProp
import mu.KotlinLogging

private val logger = KotlinLogging.logger {}

class XdKeyStore(entity: Entity) : XdUUIDObject(entity) {

    companion object : XdUUIDObjectNaturalEntityType<XdKeyStore>("KeyStore") {
        /**
         * The name is assigned only when it is non-null. Write runs copy, so unreadable or
         * multi-key data throws and aborts creation.
         */
        fun new(name: String?, data: KeyStoreData) = new {
            initUUID()
            name?.let { this.name = it }
            write(data)
        }

        private val PKCS12_STORE_TYPE = "PKCS12"

        /**
         * Order matters: guessTypeAndLoad tries PKCS12 first, then JKS.
         */
        private val STORE_TYPES = arrayOf(PKCS12_STORE_TYPE, "JKS")
    }

    var name by xdRequiredStringProp(unique = true, trimmed = true)

    /**
     * Base64 text of the PKCS12 bytes produced by copy.
     */
    var data by xdRequiredBlobStringProp()
    /**
     * The random UUID from copy. It also serves as the key-entry password in keyPair and
     * loadKeyManagers.
     */
    var password by xdRequiredStringProp()

    override val presentation: String get() = name

    /**
     * get is called again for each alias, so the store is reparsed per certificate. A certificate
     * that fails to read is logged and dropped rather than failing the whole list.
     */
    val certificates: Iterable<CertificateData>
        get() = get().aliases().asSequence().mapNotNull { alias ->
            try {
                val cert = get().getCertificate(alias)
                CertificateData(cert)
            } catch (ex: Exception) {
                logger.warn(ex) { "Failed to read certificate: $alias - skipped" }
                null
            }
        }.toList()

    /**
     * Picks the first alias whose key, recovered with the store password, is a PrivateKey, and
     * pairs it with that alias's certificate. If no alias yields one, it errors.
     */
    val keyPair: Pair<PrivateKey, Certificate>
        get() = get().let { keyStore ->
            keyStore.aliases().asSequence().mapNotNull(XdKeyStoreKeyPairClosure(keyStore, this)).firstOrNull()
                    ?: error("SSL Key Store \"$name\" is malformed")
        }

    /**
     * The stored data is re-encoded through copy, so each call returns new bytes under a new
     * random password, not the stored ones.
     */
    fun read(): KeyStoreData = copy(KeyStoreDataImpl(data, password))

    fun write(data: KeyStoreData) {
        copy(data).let { copy ->
            this.data = copy.bytes
            this.password = copy.password
        }
    }

    /**
     * The store password is passed as the key password. This works because copy protects the entry
     * with the same password it stores with.
     */
    fun loadKeyManagers(): Array<KeyManager> = legacyTransactional {
        get().let { keyStore ->
            KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).also { keyManagerFactory ->
                keyManagerFactory.init(keyStore, password.toCharArray())
            }.keyManagers
        }
    }

    fun createIncomingLinksException(linkViolations: List<IncomingLinkViolation>): DataIntegrityViolationException {
        return legacyTransactional {
            CantRemoveKeyStoreException(this@XdKeyStore, linkViolations)
        }
    }

    private fun copy(data: KeyStoreData): KeyStoreData {
        // Input may be in any of the supported keystore types; a null result here, or bytes that
        // fail to load, reject the write.
        val loaded = data.guessTypeAndLoad() ?: throw RuntimeException("Failed to load keystore data")
        // Key entries are read with the store password, so the input's key must be protected by
        // that same password.
        val givenPassword = KeyStore.PasswordProtection(data.password.toCharArray())
        val entryList = loaded.aliases().asSequence()
                .filter(loaded::isKeyEntry)
                .map(XdKeyStoreCopyEntryListClosure2(loaded, givenPassword))
                .toList()
        // Only key entries count. For example, one key plus two trusted certificates passes, and
        // the certificates are not carried over.
        when {
            entryList.isEmpty() -> throw RuntimeException("Keys are not found")
            entryList.size > 1 -> throw RuntimeException("KeyStores with multiple entries are not supported")
        }

        // create completely new KeyStore container
        val newPassword = UUID.randomUUID().toString()
        val password = KeyStore.PasswordProtection(newPassword.toCharArray())
        KeyStore.getInstance(PKCS12_STORE_TYPE)
                .apply {
                    // load(null, null) initialises an empty store. setEntry requires this first.
                    load(null, null)
                    entryList.forEach { setEntry(it.alias, it.entry, password) }
                }.let {
                    return ByteArrayOutputStream().use { out ->
                        it.store(out, newPassword.toCharArray())
                        KeyStoreDataImpl(DatatypeConverter.printBase64Binary(out.toByteArray()), newPassword)
                    }
                }
    }

    private fun KeyStoreData.guessTypeAndLoad(): KeyStore? {
        // Null or empty bytes return null, which copy turns into "Failed to load keystore data".
        if (bytes.isNullOrEmpty()) return null
        val bytesOfStore = DatatypeConverter.parseBase64Binary(this.bytes)
        var failure: NotificationException? = null
        // An IOException mentioning an incorrect password stops at once. Any other IOException is
        // recorded and the next type is tried. Other exceptions are only logged. For example, JKS
        // bytes fail as PKCS12, then load as JKS and are returned, and the recorded failure is
        // discarded.
        for (storeType in STORE_TYPES) {
            try {
                return KeyStore.getInstance(storeType).apply {
                    ByteArrayInputStream(bytesOfStore).use {
                        load(it, password.toCharArray())
                    }
                }
            } catch (ex: IOException) {
                "Failed to load as store: $storeType".let { msg ->
                    logger.warn(ex, XdKeyStoreGuessTypeAndLoadClosure2(msg))
                    if (ex.message?.contains("password was incorrect") == true) throw NotificationException(
                            "ssl_keystore_invalid_password", msg, false
                    )
                    failure = NotificationException("ssl_keystore_invalid", msg, false)
                }
            } catch (ex: Exception) {
                logger.warn(ex, XdKeyStoreGuessTypeAndLoadClosure3(storeType))
            }
        }
        // Only a recorded IOException is thrown. If every type failed with some other exception,
        // null is returned.
        failure?.let { throw it }
        return null
    }

    /**
     * Parses only as PKCS12. Failures are logged and rethrown unchanged.
     */
    internal fun get(): KeyStore = try {
        KeyStore.getInstance(PKCS12_STORE_TYPE).apply {
            ByteArrayInputStream(DatatypeConverter.parseBase64Binary(data)).use {
                load(it, password.toCharArray())
            }
        }
    } catch (ex: Exception) {
        logger.error(ex, XdKeyStoreGetClosure2(ex))
        throw ex
    }
}
