package jetbrains.jetpass.auth.module.jba.dnq.dao

import jetbrains.jetpass.auth.module.jba.dnq.xd.XdJBAAuthModule
import jetbrains.jetpass.auth.module.jba.rest.client.api.JBAAuthModule
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.authModule.JetPassExternalPasswordAuthModule
import jetbrains.jetpass.dnq.legacyTransactional

/**
 * Exposes the stored account-server module settings through the REST API type: the external
 * password module and whether new accounts may register.
 */
class JetPassJBAAuthModule(xdModule: XdJBAAuthModule,
                           container: JetPassDAOContainer) : JetPassExternalPasswordAuthModule<XdJBAAuthModule>(xdModule, container), JBAAuthModule {
    override fun isRegistrationEnabled(): Boolean = legacyTransactional { xd.register }
}
