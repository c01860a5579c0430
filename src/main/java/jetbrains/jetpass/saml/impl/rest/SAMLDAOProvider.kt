/*
 * Registers the Spring-provided HK2 binder with JAX-RS so its bound services can be injected, and
 * returns true to report the feature as enabled.
 */
package jetbrains.jetpass.saml.impl.rest

import javax.ws.rs.core.Feature
import javax.ws.rs.core.FeatureContext
import javax.ws.rs.ext.Provider

import jetbrains.jetpass.spring.bean

@Provider
class SAMLDAOProvider : Feature {

    val springToHk2Binder: SpringToHk2Binder by bean()

    override fun configure(context: FeatureContext): Boolean {
        context.register(springToHk2Binder)
        return true
    }
}
