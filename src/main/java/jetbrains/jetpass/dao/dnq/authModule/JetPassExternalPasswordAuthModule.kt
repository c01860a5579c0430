/*
 * Adapts an XdExternalPasswordAuthModule entity to ExternalPasswordAuthModule, reading each
 * setting inside legacyTransactional. It is abstract, so concrete module types must supply the
 * rest of the interface.
 */
package jetbrains.jetpass.dao.dnq.authModule

import jetbrains.jetpass.api.ssl.KeyStore
import jetbrains.jetpass.auth.module.rest.client.api.ExternalPasswordAuthModule
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdExternalPasswordAuthModule

abstract class JetPassExternalPasswordAuthModule<XD : XdExternalPasswordAuthModule>(xdModule: XD, container: JetPassDAOContainer) : JetPassExternalAuthModule<XD>(xdModule, container), ExternalPasswordAuthModule {

    override fun isAllowedToSavePassword(): Boolean {
        return legacyTransactional { xd.savePassword }
    }

    /**
     * The entity refers to its key by uuid; when no key is set, a null uuid is passed to
     * keyStoreDAO.get.
     */
    override fun getKeyStore(): KeyStore? = legacyTransactional { container.keyStoreDAO.get(xd.key?.uuid) }

    override fun getChangePasswordUri(): String? = legacyTransactional {
        xd.changePasswordUri
    }
}
