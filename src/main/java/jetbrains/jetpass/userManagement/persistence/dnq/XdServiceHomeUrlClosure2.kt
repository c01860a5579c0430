/*
 * Constraint block that applies the library's url() constraint to a nullable String property of
 * XdService.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlinx.dnq.simple.PropertyConstraintBuilder
import kotlinx.dnq.simple.url

internal object XdServiceHomeUrlClosure2 : (PropertyConstraintBuilder<XdService, String?>) -> Unit {

    override fun invoke(it: PropertyConstraintBuilder<XdService, String?>) {
        it.url()
    }
}
