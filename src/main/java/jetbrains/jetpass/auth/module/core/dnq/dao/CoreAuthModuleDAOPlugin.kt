/*
 * Registers the DAO plugin for CoreAuthModule and offers a bulk operation that marks every
 * password-based account as needing a password change, inside one transaction.
 */
package jetbrains.jetpass.auth.module.core.dnq.dao

import jetbrains.jetpass.auth.module.core.rest.client.api.CoreAuthModule
import jetbrains.jetpass.dao.api.authority.AuthModuleDAOPlugin
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.dnq.XdPasswordUserDetails

import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.ne
import kotlinx.dnq.query.query

import org.springframework.stereotype.Component

@Component
class CoreAuthModuleDAOPlugin : AuthModuleDAOPlugin<CoreAuthModule>() {
    override fun getType(): Class<CoreAuthModule> = CoreAuthModule::class.java

    fun requirePasswordChange() {
        legacyTransactional {
            // The query selects only entities whose flag is not already true, so accounts that are
            // already flagged are not written again.
            XdPasswordUserDetails.query(XdPasswordUserDetails::passwordChangeRequired ne true).asSequence().forEach {
                it.passwordChangeRequired = true
            }
        }
    }
}
