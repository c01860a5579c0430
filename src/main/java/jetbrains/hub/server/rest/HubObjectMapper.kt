/*
 * Builds one Jackson ObjectMapper and hands it to JAX-RS as the resolver for every type.
 * Configuration runs once, in field initialization: a module that turns a scalar into a Jabber or
 * e-mail contact, lenient reading of unknown properties, omission of empty values on output, a
 * paired annotation introspector, and then registerHubSubtypes on the finished mapper.
 */
package jetbrains.hub.server.rest

import com.fasterxml.jackson.annotation.JsonInclude.Include
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.Version
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.introspect.AnnotationIntrospectorPair
import com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector
import com.fasterxml.jackson.databind.module.SimpleModule

import javax.ws.rs.ext.ContextResolver
import javax.ws.rs.ext.Provider

import jetbrains.jetpass.client.hub.registerHubSubtypes
import jetbrains.jetpass.rest.common.JetPassAnnotationIntrospector
import jetbrains.jetpass.rest.dto.ContactJSON
import jetbrains.jetpass.rest.dto.EmailJSON
import jetbrains.jetpass.rest.dto.JabberJSON

@Provider
public class HubObjectMapper : ContextResolver<ObjectMapper> {
    /**
     * Created once per provider instance, so every resolved type shares the same mapper and its
     * settings.
     */
    private val mapper = configure(ObjectMapper())

    private fun configure(mapper: ObjectMapper): ObjectMapper {

        // Reads a bare contact value as a Jabber or e-mail contact, depending on the field name
        mapper.registerModule(SimpleModule("BackwardCompatibility module", Version(0, 1, 0, "0.1", "jetpass", "hub")).apply {
            addDeserializer(ContactJSON::class.java, object : JsonDeserializer<ContactJSON>() {
                // Uses the current token's text, so it expects a scalar. Only the field name
                // "jabber" yields JabberJSON; any other name, including null at the root, yields
                // EmailJSON. For example, "email": "a@b" gives an EmailJSON whose email is "a@b".
                override fun deserialize(parser: JsonParser, ctxt: DeserializationContext): ContactJSON {
                    val res: ContactJSON
                    val value = parser.getText()
                    if (parser.getCurrentName() == "jabber") {
                        res = JabberJSON().apply { setJabber(value) }
                    } else {
                        res = EmailJSON().apply { email = value }
                    }
                    return res
                }
            })
        })

        // Input properties with no matching DTO member are skipped instead of raising an error.
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
        // Null and empty values, such as empty strings and collections, are left out of serialized
        // output.
        mapper.setSerializationInclusion(Include.NON_EMPTY)

        // JetPassAnnotationIntrospector is consulted first, and Jackson's standard introspector
        // answers whatever it leaves unresolved.
        mapper.setAnnotationIntrospector(AnnotationIntrospectorPair(JetPassAnnotationIntrospector(), JacksonAnnotationIntrospector()))
        mapper.registerHubSubtypes()
        return mapper
    }

    /**
     * The class argument is ignored, and the shared mapper is returned for any type.
     */
    public override fun getContext(clazz: Class<*>): ObjectMapper {
        return mapper
    }
}
