package jetbrains.jetpass.auth.module.openid.dnq.xd

import kotlinx.dnq.simple.PropertyConstraintBuilder
import kotlinx.dnq.simple.url

// Requires the last name schema property to hold a URL.
internal object XdOpenIDAuthModuleLastNameSchemaClosure2 : (PropertyConstraintBuilder<XdOpenIDAuthModule, String>) -> Unit {
    /**
     * Applied as a constraint block on the last name schema property, so any non-URL value fails
     * validation.
     */
    override fun invoke(builder: PropertyConstraintBuilder<XdOpenIDAuthModule, String>) {
        builder.url()
    }
}
