/*
 * Reads JBA user details from JSON by supplying the JBA-specific hooks of
 * UserDetailsDeserializerBase for a given auth module.
 */
package jetbrains.jetpass.auth.module.jba.dnq.serialization

import com.fasterxml.jackson.databind.JsonNode
import jetbrains.jetpass.auth.module.dnq.serialization.UserDetailsDeserializerBase
import jetbrains.jetpass.auth.module.dnq.serialization.UserDetailsFields
import jetbrains.jetpass.auth.module.dnq.serialization.getText
import jetbrains.jetpass.auth.module.jba.api.user.details.JBAUserDetailsImpl
import jetbrains.jetpass.auth.module.jba.rest.client.api.JBAAuthModule

class JBAUserDetailsDeserializer(authModule: JBAAuthModule) : UserDetailsDeserializerBase<JBAUserDetailsImpl, JBAAuthModule>(JBAUserDetailsImpl::class.java, authModule) {
    /**
     * Returns a fresh, empty instance on every call, so no state is shared between deserialized
     * results.
     */
    override fun createUserDetailsImpl() = JBAUserDetailsImpl()

    override fun readModuleSpecificInfo(node: JsonNode, details: JBAUserDetailsImpl) {
        // Only login and full name are set here; each is read with getText under its
        // UserDetailsFields key.
        details.login = node.getText(UserDetailsFields.LOGIN)
        details.fullName = node.getText(UserDetailsFields.FULL_NAME)
    }
}
