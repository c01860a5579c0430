/*
 * Maps primitive type names in scripting metadata to the boxed Java classes that hold their
 * values, and maps alternative custom-field type names onto those primitive names. Names are
 * looked up in TYPES first and fall back to SIMPLE_CF_TYPES.
 */
package jetbrains.youtrack.scripts.meta

import java.io.InputStream

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlType

import org.joda.time.Period

@XmlType(name = "primitiveType")
@XmlAccessorType(XmlAccessType.FIELD)
open class YPrimitiveType(name: String) : YType(name) {
  open fun getTypeClass(): Class<*>? {
    return getPrimitiveTypeClass(super.name)
  }

  companion object {
    const val DATE_TYPE = "instant"
    const val DATE_TIME_TYPE = "dateTime"
    const val INT_TYPE = "int"
    const val FLOAT_TYPE = "float"
    const val PERIOD_TYPE = "period"
    const val STRING_TYPE = "string"
    const val TEXT_TYPE = "text"
    private val TYPES: Map<String, Class<*>> = mapOf(
      INT_TYPE to kotlin.Int::class.javaObjectType,
      "long" to kotlin.Long::class.javaObjectType,
      FLOAT_TYPE to kotlin.Double::class.javaObjectType,
      "boolean" to kotlin.Boolean::class.javaObjectType,
      "void" to Void::class.java,
      STRING_TYPE to String::class.java,
      DATE_TYPE to kotlin.Long::class.javaObjectType,
      PERIOD_TYPE to Period::class.java,
      "blob" to InputStream::class.java,
      DATE_TIME_TYPE to kotlin.Long::class.javaObjectType,
      TEXT_TYPE to String::class.java
    )
    private val SIMPLE_CF_TYPES: Map<String, String> = mapOf(
      "integer" to INT_TYPE,
      "float" to FLOAT_TYPE,
      "date" to DATE_TYPE,
      "date and time" to DATE_TIME_TYPE,
      PERIOD_TYPE to PERIOD_TYPE,
      "readOnly" to STRING_TYPE,
      "text" to STRING_TYPE
    )
    /**
     * Set union, so names present in both maps, such as "float" and "text", appear once.
     */
    val primitiveTypes = TYPES.keys + SIMPLE_CF_TYPES.keys

    /**
     * Only TYPES keys are accepted: an alias such as "integer" is not mapped here and makes the !!
     * throw NullPointerException, so such names go through getPrimitiveTypeName first.
     */
    fun getPrimitiveTypeClass(name: String): Class<*> {
      return TYPES[name]!!
    }

    /**
     * Because TYPES is checked first, "text" stays "text" rather than becoming "string", "integer"
     * becomes "int", and an unknown name such as "foo" comes back unchanged.
     */
    fun getPrimitiveTypeName(name: String): String {
      return TYPES.let {
        if (it.containsKey(name)) name else SIMPLE_CF_TYPES[name]
      } ?: name
    }
  }
}
