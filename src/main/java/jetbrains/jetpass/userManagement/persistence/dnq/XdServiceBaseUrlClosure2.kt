/*
 * Constraint block that calls urls() on the builder for a nullable String property of XdService.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlinx.dnq.simple.PropertyConstraintBuilder

internal object XdServiceBaseUrlClosure2 : (PropertyConstraintBuilder<XdService, String?>) -> Unit {

    override fun invoke(it: PropertyConstraintBuilder<XdService, String?>) {
        it.urls()
    }
}
