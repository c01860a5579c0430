/*
 * Writes the JBA-specific part of user details to JSON: the same two properties, login and full
 * name, that JBAUserDetailsDeserializer reads.
 */
package jetbrains.jetpass.auth.module.jba.dnq.serialization

import com.fasterxml.jackson.core.JsonGenerator
import jetbrains.jetpass.auth.module.dnq.serialization.UserDetailsSerializerBase
import jetbrains.jetpass.auth.module.dnq.serialization.writeFullName
import jetbrains.jetpass.auth.module.dnq.serialization.writeLogin
import jetbrains.jetpass.auth.module.jba.rest.client.api.JBAUserDetails

class JBAUserDetailsSerializer : UserDetailsSerializerBase<JBAUserDetails>(JBAUserDetails::class.java) {
    /**
     * Takes the JBAUserDetails interface rather than the Impl class the deserializer builds, so
     * any implementation can be written.
     */
    override fun writeModuleSpecificInfo(jgen: JsonGenerator, details: JBAUserDetails) {
        jgen.writeLogin(details.login)
        jgen.writeFullName(details.fullName)
    }
}
