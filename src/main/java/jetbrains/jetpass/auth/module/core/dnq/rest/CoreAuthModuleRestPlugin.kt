/*
 * REST plugin for the core auth module that dispatches named operations; the only one handled,
 * requirePasswordChange, calls requirePasswordChange on the injected DAO plugin.
 */
package jetbrains.jetpass.auth.module.core.dnq.rest

import com.fasterxml.jackson.databind.JsonNode
import java.util.Locale
import javax.inject.Inject
import javax.servlet.http.HttpServletRequest
import jetbrains.jetpass.auth.module.core.dnq.dao.CoreAuthModuleDAOPlugin
import jetbrains.jetpass.auth.module.core.rest.client.api.CoreAuthModule
import jetbrains.jetpass.auth.module.dnq.rest.AuthModuleRestPlugin
import org.springframework.stereotype.Component

@Component
class CoreAuthModuleRestPlugin @Inject constructor(
    private val daoPlugin: CoreAuthModuleDAOPlugin
) : AuthModuleRestPlugin<CoreAuthModule>() {

    override fun invoke(request: HttpServletRequest, authModule: CoreAuthModule, operation: String, parameter: JsonNode?): Any? {
        // Both sides are lowercased with the same default locale, so "REQUIREPASSWORDCHANGE"
        // matches; any other name goes to throwOperationNotFound.
        when (operation.lowercase(Locale.getDefault())) {
            "requirePasswordChange".lowercase(Locale.getDefault()) -> {
                daoPlugin.requirePasswordChange()
            }
            else -> throwOperationNotFound(operation)
        }
        // A handled operation yields null.
        return null
    }
}
