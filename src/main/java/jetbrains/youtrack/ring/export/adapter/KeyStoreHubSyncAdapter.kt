/*
 * Exports one stored SSL key entry to Hub as a key store and keeps the Hub copy in step. add
 * builds the request body through toStoreDto, creates the store through the long-timeout accounts
 * client, and writes the returned id into the entity's hubUuid. update and remove then address the
 * Hub store by that id. A 409 on creation is resolved by looking the key up by name and adopting
 * the first match's id.
 */
package jetbrains.youtrack.ring.export.adapter

import java.io.ByteArrayOutputStream
import java.security.GeneralSecurityException
import java.io.IOException

import javax.ws.rs.WebApplicationException

import jetbrains.jetpass.client.accounts.KeyStoreClient
import jetbrains.jetpass.rest.dto.KeyStoreDataJSON
import jetbrains.jetpass.rest.dto.KeyStoreJSON
import jetbrains.youtrack.api.ring.HubExportResult
import jetbrains.youtrack.core.ssl.XdStorage
import jetbrains.youtrack.core.ssl.XdStorageEntry
import jetbrains.youtrack.ring.hubUuidNotNull
import jetbrains.youtrack.ring.hubUuid
import jetbrains.youtrack.ring.client.hubClient
import jetbrains.youtrack.ring.client.ringApi
import jetbrains.youtrack.ring.export.FailureExportResult
import jetbrains.youtrack.ring.export.SuccessExportResult
import jetbrains.youtrack.ring.persistence.persistentLog

import mu.KLogging

import org.apache.commons.codec.binary.Base64

class KeyStoreHubSyncAdapter : XdEntityHubSyncAdapter<XdStorageEntry>() {

    /**
     * The getter runs on every access, so each call goes through whatever hubClient holds at that
     * moment.
     */
    private val client: KeyStoreClient
        get() = hubClient.accountsClientWithLongTimeouts.storeClient

    override fun add(youtrackEntity: XdStorageEntry): HubExportResult =
        try {
            val created = client.createKeyStore(toStoreDto(youtrackEntity), null)
            youtrackEntity.hubUuid = created.id
            SuccessExportResult(created.id!!, "SSL key ${youtrackEntity.name} exported to Hub")
        } catch (e: WebApplicationException) {
            // The name lookup runs for any WebApplicationException, before the status is checked;
            // only a 409 with at least one match becomes a success, and every other error becomes
            // a FailureExportResult carrying the exception.
            val stores = ringApi.keyStoreDAO.getByName(youtrackEntity.name)
            // 409 Conflict: a key with this name already exists in Hub, link to it
            if(e.response.status == 409 && stores.isNotEmpty()) {
                val id = stores.first()!!.id
                youtrackEntity.hubUuid = id
                SuccessExportResult(id, "SSL key ${youtrackEntity.name} linked to existing Hub key")
            } else {
                FailureExportResult("SSL key  ${youtrackEntity.name}  cannot be exported to Hub", e)
            }
        }

    override fun update(youtrackEntity: XdStorageEntry) {
        try {
            // Relies on hubUuid having been set by add, either from creation or from linking.
            client.updateKeyStore(youtrackEntity.hubUuidNotNull, toStoreDto(youtrackEntity))
        } catch (e: WebApplicationException) {
            // Hub errors on update are logged, not rethrown, so the caller sees no failure; the
            // response body goes to the logger and the exception message to the persistent log.
            val hubMessage = e.response.readEntity(String::class.java)
            logger.warn(hubMessage, e)
            persistentLog.warn("Unable to update keystore in Hub: ${e.message}")
        }

    }

    override fun remove(youtrackEntity: XdStorageEntry) {
        // Exceptions from the delete are not caught here and reach the caller.
        client.deleteKeyStore(youtrackEntity.hubUuidNotNull)
    }

    // Repacks the single key entry into a standalone PKCS12 store, Base64-encoded for Hub
    private fun toStoreDto(keyEntry: XdStorageEntry): KeyStoreJSON {
        val keyStoreSettings = KeyStoreJSON()
        try {
            keyStoreSettings.setName(keyEntry.name)
            val keyStorageJSON = KeyStoreDataJSON()
            val newKeyStore = java.security.KeyStore.getInstance("PKCS12")
            // load(null) initializes an empty in-memory store; setEntry fails on a store that was
            // never loaded.
            newKeyStore.load(null)
            // The same default password opens the entry in the source storage and protects it in
            // the new store.
            val pwd = java.security.KeyStore.PasswordProtection(XdStorage.DEFAULT_PASSWORD_CHARS)
            // The entry is read under keystoreAlias from the source storage but saved under the
            // entry's name in the new store.
            newKeyStore.setEntry(
                keyEntry.name,
                keyEntry.storage.store.getEntry(keyEntry.keystoreAlias, pwd),
                pwd)
            logger.info("Keystore created for key entry ${keyEntry.name}")
            val byteOutStream = ByteArrayOutputStream()
            newKeyStore.store(byteOutStream, XdStorage.DEFAULT_PASSWORD_CHARS)
            byteOutStream.close()
            // Any line breaks are removed, so the Base64 text goes to Hub as a single line.
            keyStorageJSON.bytes = String(Base64.encodeBase64(byteOutStream.toByteArray()), Charsets.UTF_8).replace("\n", "")
            keyStorageJSON.password = "123456"
            keyStoreSettings.data = keyStorageJSON
        } catch (e: GeneralSecurityException){
            throw RuntimeException(e)
        } catch (e: IOException) {
            throw RuntimeException(e)
        }

        return keyStoreSettings
    }

    companion object : KLogging()
}
