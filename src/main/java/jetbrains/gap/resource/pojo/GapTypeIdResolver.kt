package jetbrains.gap.resource.pojo

import com.fasterxml.jackson.annotation.JsonTypeInfo
import com.fasterxml.jackson.databind.DatabindContext
import com.fasterxml.jackson.databind.JavaType
import com.fasterxml.jackson.databind.jsontype.impl.TypeIdResolverBase
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.getTypeId

/**
 * Type ids of entities are the "$type" values: the short or custom name, or the class name.
 */
class GapTypeIdResolver : TypeIdResolverBase() {
    override fun idFromValue(value: Any): String = when {
        // A POJO of an entity class that was sent no "$type" answers null for it: its id is then that of the class
        value is POJO && value !is MappedPojo && value.map[POJOFactory.TYPE] == null ->
            value.sourceClazz.let { if (isShortAndCustomNamesEnabled()) getTypeId(it) else it.name }
        value is Entity -> value.`$type`
        else -> value.javaClass.name
    }

    override fun idFromValueAndType(value: Any?, suggestedType: Class<*>): String =
        if (value != null) idFromValue(value) else suggestedType.name

    override fun typeFromId(context: DatabindContext, id: String): JavaType? =
        EntityTypeResolver.getClassForId(id)?.let { context.constructType(it) }

    override fun getMechanism(): JsonTypeInfo.Id = JsonTypeInfo.Id.CUSTOM
}
