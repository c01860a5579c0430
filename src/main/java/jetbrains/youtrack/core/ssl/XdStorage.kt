/*
 * Keeps a Java keystore as a blob on a persistent "Storage" entity and turns it back into a
 * KeyStore on demand. Each read parses storageBytes as JKS afresh through loadFromStream, and
 * changes reach the blob only when persistStore writes the serialized store back. Callers
 * therefore load the store, change it, then persist it, as removeEntry does. Failures go through
 * reportException, which logs them and throws a localized exception.
 */
package jetbrains.youtrack.core.ssl

import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.Certificate
import java.security.cert.CertificateException
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.l10n.CompositeLocalizationObject
import jetbrains.youtrack.core.l10n.Localization
import jetbrains.youtrack.core.l10n.LocalizationObject
import jetbrains.youtrack.core.l10n.LocalizedLogicException
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdBlobProp
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdChildren0_N
import mu.KLoggable

open class XdStorage(entity: Entity) : XdEntity(entity) {

    companion object : XdNaturalEntityType<XdStorage>("Storage", LegacyStoreContainer),
        KLoggable {
        /**
         * The same password both unlocks the store in loadStore and protects it when persistStore
         * writes it back.
         */
        const val DEFAULT_PASSWORD = "123456"
        val DEFAULT_PASSWORD_CHARS = DEFAULT_PASSWORD.toCharArray()

        override val logger = logger()

        fun new(name: String, init: XdStorage.() -> Unit = {}): XdStorage {
            // The name is set before init runs, so init sees the name and can still change it.
            return new_ {
                this.name = name
                this.init()
            }
        }

        // Sets the name and fills the storage with the bundled empty keystore
        fun XdStorage.initStorage(name: String) {
            this.name = name
            this.storageBytes = this.entity.javaClass.classLoader.getResourceAsStream("jetbrains/youtrack/keystore/empty.store")
        }
    }

    var name by xdRequiredStringProp(unique = true)
    var storageBytes by xdBlobProp()
    val entries by xdChildren0_N(XdStorageEntry::storage)

    /**
     * Throws NullPointerException if loadStore returns null instead of throwing.
     */
    val store : KeyStore get() {
        return loadStore()!!
    }

    /**
     * In this class reportException always throws, so null comes back only from a subclass whose
     * override returns normally.
     */
    fun loadStore() : KeyStore? {
        try {
            return loadFromStream(storageBytes, "JKS", DEFAULT_PASSWORD)
        } catch (e: Exception) {
            reportException(e, LocalizationObject("Storage.Error_initializing_a_store"))
            return null
        }
    }

    /**
     * Loads the store, deletes the alias, then saves the whole store; checked failures from either
     * step are reported with the alias.
     */
    fun removeEntry(alias: String?) {
        try {
            val store: KeyStore? = loadStore()
            store?.deleteEntry(alias)
            if (store != null) {
                persistStore(store)
            }
        } catch (e: KeyStoreException) {
            reportFailedToRemove(e, alias)
        } catch (e: NoSuchAlgorithmException) {
            reportFailedToRemove(e, alias)
        } catch (e: CertificateException) {
            reportFailedToRemove(e, alias)
        } catch (e: IOException) {
            reportFailedToRemove(e, alias)
        }
    }

    private fun reportFailedToRemove(e: Exception, alias: String?) {
        // A null alias shows as empty text in the message.
        val s = if (alias == null) "" else alias
        reportException(e, LocalizationObject("Storage.Failed_to_remove_entry_under_name_{0}", s))
    }

    fun persistStore(store: KeyStore) {
        // The store is fully serialized in memory before the blob is replaced, so a failing store
        // call leaves the old bytes in place.
        val out = ByteArrayOutputStream()
        store.store(out, DEFAULT_PASSWORD_CHARS)
        out.close()
        val inp: InputStream = ByteArrayInputStream(out.toByteArray())
        PrimitiveAssociationSemantics.setBlob(entity, "storageBytes", inp)
        inp.close()
    }

    protected open fun loadFromStream(stream: InputStream?, type: String?, password: String): KeyStore {
        val store = KeyStore.getInstance(type)
        // Per KeyStore.load, a null stream (an empty blob) yields a new empty keystore.
        store.load(stream, password.toCharArray())
        return store
    }

    /**
     * Returns null when the store fails to load or holds no entry under the alias.
     */
    internal fun getCertificate(alias: String?): Certificate? {
        val ks = loadStore()
        return try {
            ks?.getCertificate(alias)
        } catch (e: KeyStoreException) {
            logger.error("The keystore has not been loaded", e)
            null
        }

    }

    protected open fun reportException(e: Exception?, messagePart: Localization) {
        logger.error(messagePart.getDefaultMessage(), e)
        val message = CompositeLocalizationObject()
        message.append(messagePart)

        if (e != null) {
            val msg = e.message
            if (!msg.isNullOrEmpty()) {
                message.append(LocalizationObject("Storage._Reason_{0}", msg))
            }
            message.append(LocalizationObject("Storage.See_log_files_for_more_details"))
        }
        throw LocalizedLogicException(message)
    }
}
