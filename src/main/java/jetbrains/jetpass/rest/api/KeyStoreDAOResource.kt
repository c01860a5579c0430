/*
 * Publishes key stores at /keystores through the generic MutableDAOResource base. The only wiring
 * is the dao getter, which reads api.keyStoreDAO on each access.
 */
package jetbrains.jetpass.rest.api

import javax.ws.rs.Path

import jetbrains.jetpass.api.ssl.KeyStore
import jetbrains.jetpass.dao.dnq.api.ssl.JetPassKeyStoreDAO
import jetbrains.jetpass.oauth2.rest.security.OAuth
import jetbrains.jetpass.rest.api.resource.MutableDAOResource
import jetbrains.jetpass.rest.dto.KeyStoreJSON

@Path("/keystores")
@OAuth
class KeyStoreDAOResource : MutableDAOResource<KeyStore, KeyStoreJSON, JetPassKeyStoreDAO>() {
    override val dao: JetPassKeyStoreDAO get() = api.keyStoreDAO
}
