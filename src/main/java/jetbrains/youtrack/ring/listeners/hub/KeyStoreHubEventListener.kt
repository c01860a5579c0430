/*
 * Mirrors Hub keystores into local key storage. On add or update it fetches the keystore's data,
 * name and id from Hub, decodes the Base64 bytes and imports them with the password, passing any
 * local entry already tied to the same Hub id. On removal it deletes that matching entry. Passing
 * false to the base class means events authored by this service itself are ignored.
 */
package jetbrains.youtrack.ring.listeners.hub

import java.io.ByteArrayInputStream

import jetbrains.jetpass.api.event.Event
import jetbrains.jetpass.api.ssl.KeyStore
import jetbrains.jetpass.client.FieldPartial
import jetbrains.jetpass.client.accounts.KeyStoreClient
import jetbrains.jetpass.client.accounts.Partial
import jetbrains.youtrack.core.ssl.XdKeyStorage
import jetbrains.youtrack.core.ssl.XdStorageEntry
import jetbrains.youtrack.ring.client.hubClient
import jetbrains.youtrack.ring.hubUuid
import kotlinx.dnq.query.toList
import mu.KLogging

import org.apache.commons.codec.binary.Base64

class KeyStoreHubEventListener : FilteringHubEventListener<KeyStore>(false) {
    companion object : KLogging() {
        /**
         * Requests only the fields that addOrUpdateEntry reads: the data bytes and password, the
         * name and the id.
         */
        val PARTIAL: FieldPartial<Partial.KeyStore> = FieldPartial(
                Partial.KeyStore.DATA(Partial.KeyStoreData.BYTES, Partial.KeyStoreData.PASSWORD),
                Partial.KeyStore.NAME,
                Partial.KeyStore.ID
        )
    }

    override fun handleAdded(event: Event) = addOrUpdateEntry(event)

    override fun handleUpdated(event: Event) = addOrUpdateEntry(event)

    override fun handleRemoved(event: Event) {
        val entry = getEntry(event)
        entry?.delete()
    }

    private fun addOrUpdateEntry(event: Event) {
        val keyStoreClient = client()

        // If Hub returns no keystore or no data, the `!!` throws, and the base wrap counts the
        // event as failed.
        val keyStore = keyStoreClient.getKeyStore(event.getTargetId(), PARTIAL)!!
        val keyStoreData = keyStore.data!!

        // Newlines are stripped so that line-wrapped Base64 text decodes as one block.
        val console = Base64.decodeBase64(keyStoreData.bytes!!.replace(Regex("\n"), ""))

        val keys = XdKeyStorage.get().import(
                ByteArrayInputStream(console),
                keyStoreData.password!!,
                getEntry(event)
        )

        // A key count other than one is only logged. With zero or null keys the next statement
        // throws, and with several keys only the first is renamed.
        if (keys?.size != 1) {
            logger.error("Hub keystore ${event.getTargetId()} contains ${keys?.size} keys, 1 expected")
        }

        // Setting hubUuid to the Hub id is what lets getEntry find this entry on later updates and
        // on removal.
        keys!!.first().apply {
            name = keyStore.name!!
            hubUuid = keyStore.id
        }
    }

    /**
     * A linear scan over all storage entries comparing hubUuid with the event target id, which
     * returns null when none match.
     */
    private fun getEntry(event: Event) = XdKeyStorage.get().entries.toList().find { it.hubUuid == event.targetId }

    private fun client(): KeyStoreClient = hubClient.accountsClientWithLongTimeouts.storeClient
}
