/*
 * Serves workflow scripting type metadata as indented JSON at scripting.json. Each GET reloads the
 * projects inside a transaction, filters the type list and serializes it with a mapper configured
 * once per resource instance.
 */
package jetbrains.youtrack.scripts.meta.rest

import com.fasterxml.jackson.annotation.JsonTypeInfo
import com.fasterxml.jackson.databind.MapperFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.SerializationFeature
import com.fasterxml.jackson.databind.introspect.AnnotationIntrospectorPair
import com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector
import com.fasterxml.jackson.databind.jsontype.BasicPolymorphicTypeValidator
import com.fasterxml.jackson.databind.type.TypeFactory
import com.fasterxml.jackson.module.jaxb.JaxbAnnotationIntrospector

import javax.servlet.http.HttpServletRequest
import javax.ws.rs.GET
import javax.ws.rs.Path
import javax.ws.rs.Produces
import javax.ws.rs.core.Context
import javax.ws.rs.core.Response

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.Resource
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.scripts.access.AccessControlDomain
import jetbrains.youtrack.scripts.gaprest.yDataLoader
import jetbrains.youtrack.scripts.meta.YClazz

import org.springframework.stereotype.Component

@Path("scripting.json")
@Component
class ScriptingMetaResource : Resource<Entity> {
  @Context
  private lateinit var request: HttpServletRequest

  /**
   * Values declared as Object get their type name written as an extra property, and properties are
   * sorted alphabetically so that the output order is stable across requests.
   */
  private val objectMapper: ObjectMapper = run {
    val objectMapper = ObjectMapper()
    val typeResolver = ObjectMapper.DefaultTypeResolverBuilder.construct(
      ObjectMapper.DefaultTyping.JAVA_LANG_OBJECT,
      BasicPolymorphicTypeValidator.builder().build()
    )
    typeResolver.init(JsonTypeInfo.Id.NAME, null)
    typeResolver.inclusion(JsonTypeInfo.As.PROPERTY)
    objectMapper.setDefaultTyping(typeResolver)
    objectMapper.enable(SerializationFeature.INDENT_OUTPUT)
    objectMapper.enable(MapperFeature.SORT_PROPERTIES_ALPHABETICALLY)
    // Jackson annotations are consulted first, and JAXB annotations fill in where Jackson has
    // none, so the XmlTransient, XmlElement and XmlAttribute markers on the meta classes also
    // shape the JSON.
    objectMapper.setAnnotationIntrospector(
      AnnotationIntrospectorPair(JacksonAnnotationIntrospector(), JaxbAnnotationIntrospector(TypeFactory.defaultInstance()))
    ) // Enable JAXB annotations
    return@run objectMapper
  }

  @GET
  @Produces("application/json")
  fun get(): Response {
    return Response.ok(yTypesString).build()
  }

  /**
   * Serializes the workflow scripting types to JSON, keeping only classes
   * that have a description not starting with "$ignore".
   */
  val yTypesString: String
    get() {
      val yProjects = transactional {
        yDataLoader.getYProjects(AccessControlDomain.WORKFLOW)
      }
      // Every type that is not a YClazz passes. A YClazz whose description is null is dropped,
      // because the safe call yields null and null == false is false.
      return objectMapper.writeValueAsString(
        yProjects.types.filter { it !is YClazz || it.description?.startsWith("\$ignore") == false }
      )
    }
}
