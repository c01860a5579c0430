/*
 * Wraps a Jackson StdSerializer or StdDeserializer in a new ObjectMapper so one user-details
 * object can be written to a JSON string or read back from one. Each call builds its own mapper
 * and module and registers the receiver. Any IOException becomes a DataAccessException that names
 * the auth module. The last two functions take the serializer or deserializer as a plain argument
 * and get separate JVM names.
 */
package jetbrains.jetpass.auth.module.dnq.serialization

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.deser.std.StdDeserializer
import com.fasterxml.jackson.databind.module.SimpleModule
import com.fasterxml.jackson.databind.ser.std.StdSerializer
import java.io.IOException
import jetbrains.jetpass.api.authority.details.UserDetails
import jetbrains.jetpass.dao.api.DataAccessException

/**
 *
 * Utility methods for serializing and deserializing UserDetails.
 *
 */

fun <T> StdSerializer<T>.serialize(userDetails: UserDetails): String {
    val mapper = ObjectMapper()
    val module = SimpleModule()
    // The serializer is registered under its handledType(), so only values of that class use it
    // and other types keep Jackson's defaults.
    module.addSerializer(handledType(), this)
    mapper.registerModule(module)

    try {
        return mapper.writeValueAsString(userDetails)
    } catch (ex: IOException) {
        // When authModule is null, the message starts with "null".
        throw DataAccessException("${userDetails.authModule?.name} user details serialization error", ex)
    }
}

@Suppress("UNCHECKED_CAST")
fun <T> StdDeserializer<T>.deserialize(jsonUserDetails: String, authModuleName: String): UserDetails {
    val mapper = ObjectMapper()
    val module = SimpleModule()
    // handledType() returns Class<*>, so it is cast to fit addDeserializer's Class<T> parameter.
    module.addDeserializer(handledType() as Class<T>, this)
    mapper.registerModule(module)

    try {
        // If the handled type is not a UserDetails, this cast throws ClassCastException, which is
        // not wrapped.
        return mapper.readValue(jsonUserDetails, handledType()) as UserDetails
    } catch (ex: IOException) {
        throw DataAccessException("${authModuleName} user details deserialization error", ex)
    }
}

/** The same as [StdSerializer.serialize], called with the serializer as the first argument. */
@JvmName("serializeWith")
fun <T> serialize(serializer: StdSerializer<T>, userDetails: UserDetails): String = serializer.serialize(userDetails)

/** The same as [StdDeserializer.deserialize], called with the deserializer as the first argument. */
@JvmName("deserializeWith")
fun <T> deserialize(deserializer: StdDeserializer<T>, jsonUserDetails: String, authModuleName: String): UserDetails =
    deserializer.deserialize(jsonUserDetails, authModuleName)
