/*
 * Gives Jackson a filter id for each bean class, field and plain getter, so property filters are
 * consulted for them. The id is the class or field name, or the property name derived from a
 * getter.
 */
package jetbrains.gap.resource.pojo

import com.fasterxml.jackson.annotation.JsonAnyGetter
import com.fasterxml.jackson.databind.introspect.Annotated
import com.fasterxml.jackson.databind.introspect.AnnotatedClass
import com.fasterxml.jackson.databind.introspect.AnnotatedField
import com.fasterxml.jackson.databind.introspect.AnnotatedMethod
import com.fasterxml.jackson.databind.introspect.NopAnnotationIntrospector
import org.glassfish.jersey.internal.util.ReflectionHelper

object GapNopAnnotationIntrospector : NopAnnotationIntrospector() {
    override fun findFilterId(a: Annotated): Any? {
        if (a is AnnotatedMethod) {
            val method = a.annotated
            // `@JsonAnyGetter` methods get no id and fall through to null below, so their dynamic
            // entries are not filtered by property name.
            if (ReflectionHelper.isGetter(method) && !isAllGetter(a)) {
                return ReflectionHelper.getPropertyName(method)
            }
        }
        return if (a is AnnotatedField || a is AnnotatedClass) a.name else null
    }

    private fun isAllGetter(thisIsAllGetter: AnnotatedMethod): Boolean {
        return thisIsAllGetter.annotations().any { it.annotationClass == JsonAnyGetter::class }
    }

}
