/*
 * Custom-attribute mapping for auth modules that wraps a stored profile attribute prototype and
 * always reports the same fixed mapping string.
 */
package jetbrains.jetpass.dao.dnq.authModule

import jetbrains.jetpass.auth.module.rest.client.api.AuthModuleCustomAttributeMapping
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.authority.profile.JetPassProfileAttributePrototype
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.dnq.XdProfileAttributePrototype

class EmptyJetPassAuthModuleCustomAttributeMapping(private val prototype: XdProfileAttributePrototype, val daoContainer: JetPassDAOContainer) :
    AuthModuleCustomAttributeMapping {

    /**
     * A new API wrapper is built inside a legacyTransactional block on every call, so reading the
     * stored entity happens within a transaction.
     */
    override fun getAttributePrototype(): JetPassProfileAttributePrototype = legacyTransactional {
        JetPassProfileAttributePrototype(prototype, daoContainer)
    }

    override fun getMapping() = ""
}
