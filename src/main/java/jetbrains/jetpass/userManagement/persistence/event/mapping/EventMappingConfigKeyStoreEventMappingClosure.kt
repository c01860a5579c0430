/*
 * Sets up the XdKeyStore to KeyStore mapping with UUID object handling. It adds the data and
 * password properties, each with a null getter.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.ssl.KeyStore
import jetbrains.jetpass.userManagement.persistence.dnq.XdKeyStore

internal object EventMappingConfigKeyStoreEventMappingClosure : (TypeDescriptorBuilder<XdKeyStore, KeyStore>) -> Unit {
    override fun invoke(builder: TypeDescriptorBuilder<XdKeyStore, KeyStore>) {
        builder.mapUUIDObject()
        builder.map(KeyStoreDataProperty, null)
        builder.map(KeyStorePasswordProperty, null)
    }
}
