package jetbrains.gap.resource.pojo

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.deser.std.StdDeserializer
import com.fasterxml.jackson.databind.jsontype.TypeDeserializer
import java.util.LinkedHashMap
import jetbrains.gap.resource.Entity

/**
 * Reads an entity sent by a client as plain JSON (objects to maps, arrays to lists) and makes a
 * POJO of the entity class that its "$type" names, or of the declared class.
 */
class GapUntypedEntityDeserializer(private val clazz: Class<Entity>) : StdDeserializer<Entity>(clazz) {
    @Suppress("UNCHECKED_CAST")
    override fun deserialize(p: JsonParser, ctxt: DeserializationContext): Entity? {
        val value = ctxt.readValue(p, Any::class.java)
        val map = value as? LinkedHashMap<String, Any?>
            ?: return ctxt.handleUnexpectedToken(clazz, p) as Entity?
        return toPojo(map, clazz)
    }

    /**
     * The "$type" property stays in the map, so the type is resolved here and not by Jackson.
     */
    override fun deserializeWithType(p: JsonParser, ctxt: DeserializationContext, typeDeserializer: TypeDeserializer): Any? =
        deserialize(p, ctxt)
}
