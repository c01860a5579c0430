/*
 * Loads the old JKS key store from the trust store's raw "store" blob and "password" property. For
 * each trust store entry, it then copies the certificate stored under the entry's uuid alias into
 * that entry's own certificate field. If the key store cannot be loaded, all entries are cleared
 * and the migration stops. An entry whose certificate is missing or fails to encode is deleted on
 * its own. deserializeKeyStore wraps load failures in UserConstraintValidationException and always
 * tries to close the input stream.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.security.GeneralSecurityException
import java.security.KeyStore
import jetbrains.exodus.database.exceptions.UserConstraintValidationException
import jetbrains.jetpass.userManagement.persistence.dnq.XdTrustStore
import kotlinx.dnq.query.toList
import mu.KLogging

class MoveTrustStoreCertificateDataToTrustStoreEntry : MigrationImpl() {
    companion object : KLogging()

    override fun apply() {
        val trustStore = XdTrustStore.instance
        val store = try {
            deserializeKeyStore(
                input = PrimitiveAssociationSemantics.getBlob(trustStore.entity, "store"),
                password = PrimitiveAssociationSemantics.get(trustStore.entity, "password", String::class.java, null)
            )
        } catch (e: Exception) {
            logger.warn(e) { "Storage of trusted certificates is corrupted and will be wiped" }
            trustStore.entries.clear()
            return
        }

        /**
         * toList copies the entries first, so entries are deleted while iterating the copy rather
         * than the live query.
         */
        trustStore.entries.toList().forEach { trustStoreEntry ->
            try {
                val certificateBytes = store.getCertificate(trustStoreEntry.uuid)?.encoded
                    ?: throw GeneralSecurityException("Certificate ${trustStoreEntry.uuid} is missing")
                trustStoreEntry.certificate = ByteArrayInputStream(certificateBytes)
            } catch (e: GeneralSecurityException) {
                logger.warn(e) { "Trusted certificate ${trustStoreEntry.name} is corrupted and will removed" }
                trustStoreEntry.delete()
            }
        }
    }

    private fun deserializeKeyStore(input: InputStream?, password: String?): KeyStore = try {
        KeyStore.getInstance(XdTrustStore.JKS_STORE_TYPE).apply {
            try {
                // KeyStore.load with a null stream creates an empty key store. A missing blob then
                // makes getCertificate return null for every entry, so each entry is deleted.
                load(input, password?.toCharArray())
            } catch (cause: Exception) {
                throw UserConstraintValidationException("Cannot load KeyStore: ${cause.message}").apply { initCause(cause) }
            }
        }
    } finally {
        try {
            input?.close()
        } catch (e: IOException) {
            logger.warn("Cannot close stream", e)
        }
    }
}
