/*
 * Imports private or secret key entries from an uploaded key store into one persisted key storage
 * entity. The stream import tries each supported store type in turn, rewinding the stream after
 * each failure, then passes the loaded KeyStore to the main import. That import copies every key
 * entry into the shared store under the alias of an XdStorageEntry, re-protected with the default
 * password. It persists the store only when at least one key was copied, and reports failures
 * through reportException, returning null instead of throwing.
 */
package jetbrains.youtrack.core.ssl

import java.io.IOException
import java.io.InputStream
import java.security.KeyStore
import java.util.HashSet

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.l10n.LocalizationObject
import jetbrains.youtrack.core.l10n.LocalizedLogicException
import jetbrains.youtrack.core.legacy.LegacyStoreContainer

import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.singleton.XdSingletonEntityType

class XdKeyStorage(entity: Entity) : XdStorage(entity) {

    companion object : XdSingletonEntityType<XdKeyStorage>("KeyStorage", LegacyStoreContainer) {
        /**
         * Order matters: guessTypeAndLoad tries JKS before PKCS12 and keeps the first type that
         * loads.
         */
        private val STORE_TYPES = listOf("JKS", "PKCS12")

        /**
         * Matches the singleton's entries by exact name and returns null when none matches.
         */
        fun findKeyByNameOrNull(name: String): XdStorageEntry? {
            return get().entries.filter { it.name.eq(name) }.firstOrNull()
        }

        override fun XdKeyStorage.initSingleton() {
            with(XdStorage) { initStorage("Key Storage") }
        }
    }

    fun import(src: KeyStore, password: String, storageEntry: XdStorageEntry? = null): Collection<XdStorageEntry>? =
            try {
                logger.info("Starting to import key store of type ${src.type}")
                val dest = store
                if (!src.aliases().hasMoreElements()) {
                    logger.info("Attempted to import empty key store")
                    HashSet<XdStorageEntry>()
                } else {
                    val imported = HashSet<XdStorageEntry>()
                    // Certificate-only aliases are skipped, so a store holding only trusted
                    // certificates ends in the "no private key" branch below.
                    src.aliases().asSequence()
                            .filter { src.isKeyEntry(it) }

                            .mapTo(imported) {
                                // With no target entry, each key gets a fresh entry created from
                                // its source alias; with a target, every key is written under that
                                // one entry's alias.
                                val newEntry = (storageEntry ?: XdStorageEntry.new(it))
                                val alias = newEntry.keystoreAlias
                                dest.setEntry(
                                        alias, src.getEntry(it, KeyStore.PasswordProtection(password.toCharArray())),
                                        KeyStore.PasswordProtection(DEFAULT_PASSWORD_CHARS))
                                logger.info("'$it' key imported successfully" + (if (alias != it) " under alias $alias" else ""))
                                // mapTo adds newEntry only after this lambda returns, so imported
                                // is non-empty here from the second key onward, which is when the
                                // single-key limit is reported.
                                if (storageEntry == null) entries.add(newEntry) else {
                                    // A given target entry can only hold a single key
                                    if (imported.isNotEmpty()) {
                                        reportException(null, LocalizationObject("KeyStorage.Source_keystore_contains_more_than_one_entry"))
                                    }
                                }
                                newEntry
                            }
                            .takeIf { it.isNotEmpty() }
                            ?.also {
                                // Persisting happens once, after the loop, and only when some key
                                // was copied.
                                persistStore(dest)
                                logger.info("Imported ${src.type} key store. Number of imported private/secret keys: ${it.size}")
                            }
                            ?: run {
                                logger.info("Imported ${src.type} key store did not contain any private/secret key.")
                                reportException(null, LocalizationObject("KeyStorage.The_key_store_did_not_contain_any_private_key"))
                                null
                            }
                }
            } catch (e: Exception) {
                reportException(e, LocalizationObject("KeyStorage.Failed_to_import_key_store_of_type_{0}", src.type))
                null
            }

    fun import(content: InputStream, password: String, entry: XdStorageEntry?): Collection<XdStorageEntry>? {
        // When every store type fails to load, guessTypeAndLoad throws rather than returning null.
        val src = guessTypeAndLoad(content, password) ?: return null
        return import(src, password, entry)
    }


    private fun guessTypeAndLoad(importStoreStream: InputStream, password: String): KeyStore? {
        // Allow rewinding the stream between attempts with different store types
        importStoreStream.mark(10 * 1024 * 1024)
        for (type in STORE_TYPES) {
            try {
                return loadFromStream(importStoreStream, type, password)
            } catch (e: Exception) {
                logger.warn("Falied to import key store of type $type", e)
                try {
                    importStoreStream.reset()
                } catch (ioe: IOException) {
                    logger.error("Fail", ioe)
                }
            }
        }
        // Reached only when every type in STORE_TYPES failed to load.
        throw LocalizedLogicException(LocalizationObject("KeyStorage.Failed_to_import_key_store_unknown_type_or_other_error_See_log_files_for_more_details"))
    }
}
