/*
 * Writes user details as a single JSON object. It puts down the id, auth module id and email that
 * all details share, then lets each subclass add its own fields inside the same object.
 */
package jetbrains.jetpass.auth.module.dnq.serialization

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.SerializerProvider
import com.fasterxml.jackson.databind.ser.std.StdSerializer
import jetbrains.jetpass.api.authority.details.UserDetails

abstract class UserDetailsSerializerBase<D : UserDetails>(clazz: Class<D>): StdSerializer<D>(clazz) {

    override fun serialize(details: D, jgen: JsonGenerator, provider: SerializerProvider) {
        jgen.obj {
            writeCommonInfo(jgen, details)
            writeModuleSpecificInfo(jgen, details)
        }
    }

    protected abstract fun writeModuleSpecificInfo(jgen: JsonGenerator, details: D)

    protected fun writeCommonInfo(jgen: JsonGenerator, details: D) {
        jgen.writeId(details.id)
        // A missing auth module passes a null id.
        jgen.writeAuthModule(details.authModule?.id)
        jgen.writeEmail(details.email)
    }
}
