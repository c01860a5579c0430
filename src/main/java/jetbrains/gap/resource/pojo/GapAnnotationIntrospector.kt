package jetbrains.gap.resource.pojo

import com.fasterxml.jackson.databind.AnnotationIntrospector
import com.fasterxml.jackson.databind.introspect.Annotated
import com.fasterxml.jackson.databind.introspect.AnnotatedMember
import com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector
import com.fasterxml.jackson.databind.introspect.NopAnnotationIntrospector
import jetbrains.gap.resource.Entity

open class GapAnnotationIntrospector : NopAnnotationIntrospector() {
    override fun findImplicitPropertyName(param: AnnotatedMember): String? {

        // for Kotlin's `var isWritable: Boolean` only `isWritable()` and `setWritable(value: Boolean)` are generated,
        // so a setter is mapped to the `is` name when such a method exists

        val name = param.name

        // Needs at least one character after "set" for the index at 3; "setWritable" maps to
        // "isWritable".
        if (name.startsWith("set") && (name.length >= 4)) {
            val isName = "is" + name[3].uppercaseChar() + name.substring(4)
            // Only methods declared on this class are checked, not inherited ones.
            if (param.declaringClass.declaredMethods.any { it.name == isName }) {
                return isName
            }
        }

        // Kotlin "is" getters keep their full name as the property name.
        if (name.isKotlinIsGetter())
            return name

        // let fallbacks (including JacksonAnnotationIntrospector) do the remaining work
        return super.findImplicitPropertyName(param)
    }


    override fun findDeserializer(a: Annotated): Any? {
        // switch base deserializer to untyped
        val rawType = a.annotated

        // Any subtype of Entity, not only Entity itself, gets the untyped deserializer.
        if (rawType is Class<*> && Entity.clazz.isAssignableFrom(rawType)) {
            // but if is entity interface, return UnTyped deserializer version
            @Suppress("UNCHECKED_CAST")
            return GapUntypedEntityDeserializer(rawType as Class<Entity>)
        }

        return super.findDeserializer(a)
    }


    companion object {

        fun create(): AnnotationIntrospector {
            // Jackson's introspector is primary; this one only answers where the primary returns
            // nothing.
            val introspector = AnnotationIntrospector.pair(JacksonAnnotationIntrospector(), GapAnnotationIntrospector())

            return introspector
        }
    }
}
