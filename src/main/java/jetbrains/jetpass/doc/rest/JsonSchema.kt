/*
 * Parses a classpath JSON resource, a list of maps, into a JsonStore once, on first use.
 */
package jetbrains.jetpass.doc.rest

import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper
import jetbrains.jetpass.doc.rest.model.JsonStore

object JsonSchema {

    /**
     * The default lazy mode is synchronized, so concurrent first readers parse the resource only
     * once.
     */
    val store: JsonStore by lazy {
        val mapper = ObjectMapper()
        val rawJsonSchema: List<Map<String, Any>> = mapper.readValue(JsonSchema::class.java.getResourceAsStream("/new.jsons.docs.json"), object : TypeReference<List<Map<String, Any>>>(){})
        JsonStore().apply {
            addAll(rawJsonSchema)
        }
    }

}
