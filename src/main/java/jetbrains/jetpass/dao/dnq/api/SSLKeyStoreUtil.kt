package jetbrains.jetpass.dao.dnq.api

import jetbrains.jetpass.api.ssl.KeyStore
import jetbrains.jetpass.userManagement.persistence.dnq.XdKeyStore
import kotlinx.dnq.XdEntity
import kotlin.reflect.KMutableProperty1

/**
 * Links the key store that the item names (it must be readable); a missing key store or one without
 * an id leaves the link unchanged.
 */
fun <XD : XdEntity> setSSLKeyStoreIfNotEmpty(xd: XD, property: KMutableProperty1<XD, XdKeyStore?>, keyStore: KeyStore?, container: JetPassDAOContainer) {
    if (keyStore?.id.isNullOrEmpty()) return
    property.set(xd, container.jetPassKeyStoreDAO.resolve(keyStore!!, checkReadable = true))
}
