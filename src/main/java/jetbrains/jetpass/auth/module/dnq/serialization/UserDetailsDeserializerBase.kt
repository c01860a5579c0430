/*
 * A Jackson deserializer base for user details. It reads the whole JSON value as a tree, lets the
 * subclass create the details object, fills in the shared fields and then hands over to the
 * subclass for module-specific fields. The auth module comes from the constructor, not from the
 * JSON. The authModuleId field must still be present, though it only appears in error messages.
 */
package jetbrains.jetpass.auth.module.dnq.serialization

import com.fasterxml.jackson.core.JsonLocation
import com.fasterxml.jackson.core.JsonParseException
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.deser.std.StdDeserializer

import jetbrains.jetpass.api.authority.module.AuthModule
import jetbrains.jetpass.auth.module.dnq.serialization.UserDetailsFields.AUTH_MODULE_ID
import jetbrains.jetpass.auth.module.dnq.serialization.UserDetailsFields.EMAIL
import jetbrains.jetpass.auth.module.dnq.serialization.UserDetailsFields.ID
import jetbrains.jetpass.auth.module.dnq.serialization.UserDetailsFields.VERIFIED
import jetbrains.jetpass.dao.api.ItemNotFoundException
import jetbrains.jetpass.pojo.api.authority.BaseUserDetailsImpl
import jetbrains.jetpass.pojo.api.authority.profile.EmailContactImpl

abstract class UserDetailsDeserializerBase<D : BaseUserDetailsImpl, M : AuthModule>
constructor(
    clazz: Class<D>,
    protected var authModule: M?
) : StdDeserializer<D>(clazz) {

    /**
     * Common fields are read before module-specific ones, so a subclass can see or overwrite id,
     * module and email.
     */
    override fun deserialize(parser: JsonParser, context: DeserializationContext): D {
        val node = parser.readValueAsTree<JsonNode>()
        val details = createUserDetailsImpl()
        readCommonInfo(node, details)
        readModuleSpecificInfo(node, details)
        return details
    }

    protected fun readCommonInfo(node: JsonNode, details: D) {
        details.setId(node.getText(ID))

        // A missing or null authModuleId fails with JsonParseException before the module is
        // checked.
        val authModuleId = node.getText(AUTH_MODULE_ID)
            ?: throw JsonParseException("Field '" + AUTH_MODULE_ID + "' is not found in the user details json", JsonLocation.NA)
        // The id from the JSON is not used to look up a module. If authModule is null,
        // ItemNotFoundException reports that id. Otherwise the module given to the constructor is
        // attached.
        details.setAuthModule(authModule?: throw ItemNotFoundException(AuthModule::class.java.getSimpleName(), authModuleId))
        // Email is optional; when present it is an object whose own "email" and "verified" entries
        // become EmailContactImpl.
        node.getObject(EMAIL)?.also {
            details.setEmail(EmailContactImpl(it.getText(EMAIL), it.getBoolean(VERIFIED)))
        }
    }

    protected abstract fun createUserDetailsImpl(): D

    protected abstract fun readModuleSpecificInfo(node: JsonNode, details: D)
}
