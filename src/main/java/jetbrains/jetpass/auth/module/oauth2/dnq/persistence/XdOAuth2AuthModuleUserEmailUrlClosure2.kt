/*
 * Adds the urlext constraint to the string property whose constraints this builder is configuring.
 */
package jetbrains.jetpass.auth.module.oauth2.dnq.persistence

import jetbrains.jetpass.userManagement.persistence.dnq.urlext
import kotlinx.dnq.simple.PropertyConstraintBuilder

internal object XdOAuth2AuthModuleUserEmailUrlClosure2 : (PropertyConstraintBuilder<XdOAuth2AuthModule, String>) -> Unit {
    override fun invoke(builder: PropertyConstraintBuilder<XdOAuth2AuthModule, String>) {
        // The result is Unit, so the return only ends the builder call.
        return builder.urlext()
    }
}
