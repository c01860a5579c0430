/*
 * Adds the shared URL constraint to the url property of the external module.
 */
package jetbrains.jetpass.userManagement.persistence.dnq.module

import jetbrains.jetpass.userManagement.persistence.dnq.urlext
import kotlinx.dnq.simple.PropertyConstraintBuilder

// Constraint block for the url property of XdExternalAuthModule.
internal object XdExternalAuthModuleUrlClosure2 : (PropertyConstraintBuilder<XdExternalAuthModule, String>) -> Unit {
    /**
     * Applies urlext to the builder given for that property.
     */
    override fun invoke(builder: PropertyConstraintBuilder<XdExternalAuthModule, String>) {
        builder.urlext()
    }
}
