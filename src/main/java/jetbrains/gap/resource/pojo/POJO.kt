package jetbrains.gap.resource.pojo

import java.util.LinkedHashMap
import javax.ws.rs.BadRequestException
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.metadata.getPojo
import kotlin.reflect.KProperty

/**
 * An entity as a client sent it: its values stand in a map decoded from JSON (property name to
 * value); a POJO class is made for each entity class by POJOFactory.proxyClass.
 */
interface POJO {
    val map: Map<String, *>

    /**
     * The entity class that this POJO stands for.
     */
    val sourceClazz: Class<*>

    fun <Target> getPojo(property: KProperty<*>): Target = getPojo(this, property)
}

/**
 * Boxed classes by the name of their primitive type, as the generated POJO accessors need them.
 */
val PRIMITIVES_REV: Map<String, Class<*>> = mapOf(
    "int" to java.lang.Integer::class.java,
    "long" to java.lang.Long::class.java,
    "short" to java.lang.Short::class.java,
    "byte" to java.lang.Byte::class.java,
    "double" to java.lang.Double::class.java,
    "float" to java.lang.Float::class.java,
    "boolean" to java.lang.Boolean::class.java,
    "char" to java.lang.Character::class.java
)

val NUMBER_CLASSES: List<Class<*>> = listOf(
    java.lang.Integer::class.java,
    java.lang.Long::class.java,
    java.lang.Short::class.java,
    java.lang.Byte::class.java,
    java.lang.Double::class.java,
    java.lang.Float::class.java
)

/**
 * The entity class of a value: the source class of a POJO, else its own class.
 */
@Suppress("UNCHECKED_CAST")
fun <T : Entity> T.sourceClazz(): Class<out T> = if (this is POJO) sourceClazz as Class<out T> else javaClass

@JvmName("sourceClazzOf")
fun <T : Entity> sourceClazz(value: T): Class<out T> = value.sourceClazz()

fun <T> POJO.adapt(clazz: Class<out T>): T = adapt(this, clazz)

/**
 * Turns a value decoded from JSON into a value of clazz: maps and POJOs become POJOs of the entity
 * class that their "$type" names (when it is a subclass of clazz) or of clazz, lists are adapted
 * element by element, strings become enum constants, numbers the number type asked for.
 */
@Suppress("UNCHECKED_CAST")
fun <T> adapt(value: Any?, clazz: Class<out T>): T {
    return when (value) {
        null -> null as T
        is POJO -> when {
            value !is MappedPojo && clazz.isInstance(value) -> value as T
            Entity::class.java.isAssignableFrom(clazz) -> toPojo(value.map, clazz) as T
            else -> value as T
        }
        is Map<*, *> -> when {
            Entity::class.java.isAssignableFrom(clazz) -> toPojo(value, clazz) as T
            else -> value as T
        }
        is List<*> -> if (clazz.isArray || Collection::class.java.isAssignableFrom(clazz)) value as T else value.map { adapt(it, clazz) } as T
        is String -> if (clazz.isEnum) UncheckedEnum.valueOf(clazz, value) as T else value as T
        is Number -> adaptNumber(value, clazz) as T
        else -> value as T
    }
}

/**
 * A map sent as the value of property, as a POJO of clazz (or of the subclass its "$type" names).
 */
fun adaptMapProp(map: Map<*, *>, clazz: Class<*>, property: KProperty<*>): Any? {
    if (!Entity::class.java.isAssignableFrom(clazz)) return map
    return toPojo(map, clazz)
}

fun adaptNumber(value: Number, clazz: Class<*>): Any = when (clazz) {
    Int::class.javaPrimitiveType, Int::class.javaObjectType -> value.toInt()
    Long::class.javaPrimitiveType, Long::class.javaObjectType -> value.toLong()
    Short::class.javaPrimitiveType, Short::class.javaObjectType -> value.toShort()
    Byte::class.javaPrimitiveType, Byte::class.javaObjectType -> value.toByte()
    Double::class.javaPrimitiveType, Double::class.javaObjectType -> value.toDouble()
    Float::class.javaPrimitiveType, Float::class.javaObjectType -> value.toFloat()
    else -> value
}

@Suppress("UNCHECKED_CAST")
internal fun toPojo(map: Map<*, *>, clazz: Class<*>): Entity {
    val data = map as? LinkedHashMap<String, Any?> ?: LinkedHashMap(map as Map<String, Any?>)
    val typeId = data[POJOFactory.TYPE] as? String
    val named = typeId?.let { EntityTypeResolver.getClassForId(it) }
    // a type outside clazz's hierarchy is kept, so that the creator refuses it
    val target = named ?: clazz
    if (target == Entity::class.java) return MappedPojo(data)
    // a name that the resolver does not know is refused as the creator refuses a type of another kind
    if (named == null && typeId != null) throw BadRequestException("Can't create entity of type $typeId: subtype of $clazz expected")
    val proxy = POJOFactory.proxyClass<Entity>(target as Class<out Entity>)
    return proxy.getConstructor(LinkedHashMap::class.java).newInstance(data)
}
