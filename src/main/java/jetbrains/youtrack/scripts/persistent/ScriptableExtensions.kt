package jetbrains.youtrack.scripts.persistent

import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.scripts.internals.logger
import jetbrains.youtrack.scripts.model.ScriptingObject
import jetbrains.youtrack.scripts.model.loadedScriptingObjectsLocal
import kotlinx.dnq.query.and
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import org.graalvm.polyglot.Value

fun Value.unwrap(): Any? = when {
    isNull -> null
    isString -> toString()
    isBoolean -> asBoolean()
    isNumber -> when {
        // Narrowest type first: 3 becomes Int, 3000000000 becomes Long, 0.5 becomes Float if it
        // fits, otherwise Double.
        fitsInInt() -> asInt()
        fitsInLong() -> asLong()
        fitsInFloat() -> asFloat()
        else -> asDouble()
    }
    // Guest objects that are not host objects are returned as the Value itself.
    !isHostObject -> this
    else -> asHostObject<Any>()
}

private fun <T : Any?> Value.getPropertyRaw(realProperty: String, property: String, jsType: String, javaType: Class<T>): Value? {
    if (!this.hasMember(realProperty)) {
        return null
    }

    return try {
        // A present member holding null is treated like a missing one.
        this.getMember(realProperty)?.takeIf { !it.isNull }
    } catch (e: Exception) {
        throw ScriptOutputPropertyException(property, jsType, arrayOf(javaType), cause = e)
    }
}

/**
 * Extracts property [this][Value]'s [property] and returns it typed according to [javaType].
 *
 * @return property's value cast to [javaType] or null if property is missing or null.
 * @throws ScriptOutputPropertyException if property has unexpected type
 */
@Suppress("UNCHECKED_CAST")
fun <T : Any?> Value.getProperty(property: String, jsType: String, javaType: Class<T>): T? {
    val realProperty = property.realProperty()
    val propertyRaw = getPropertyRaw(realProperty, property, jsType, javaType) ?: return null
    val propertyUnwrapped = with(propertyRaw) {
        when {
            javaType == String::class.java -> {
                if (isString) asString()
                else throw ScriptOutputPropertyException(property, jsType, arrayOf(javaType), actualClass = javaClass)
            }
            javaType == Boolean::class.javaPrimitiveType -> {
                if (isBoolean) asBoolean()
                else throw ScriptOutputPropertyException(property, jsType, arrayOf(javaType), actualClass = javaClass)
            }
            // Checked after String and Boolean, so asking for Value or a supertype such as Any
            // returns the Value itself rather than an unwrapped number.
            javaType.isAssignableFrom(javaClass) -> {
                javaType.cast(this)
            }
            // A number that does not fit, such as 2.5 requested as Int, falls through to the later
            // branches and ends in the mismatch exception.
            javaType == Int::class.javaPrimitiveType && fitsInInt() -> asInt()
            javaType == Long::class.javaPrimitiveType && fitsInLong() -> asLong()
            javaType == Double::class.javaPrimitiveType && fitsInDouble() -> asDouble()
            Iterable::class.java.isAssignableFrom(javaType) -> {
                if (hasArrayElements()) toIterable()
                else throw ScriptOutputPropertyException(property, jsType, arrayOf(javaType), actualClass = javaClass)
            }
            javaType == Value::class.java -> {
                this
            }
            else -> throw ScriptOutputPropertyException(property, jsType, arrayOf(javaType), actualClass = javaClass)
        }
    }
    return propertyUnwrapped as T
}

fun <T : Any?> Value.getRequiredProperty(property: String, jsType: String, javaType: Class<T>): T {
    return getProperty(property, jsType, javaType)
        ?.takeUnless {
            // Keeps a null JS Value, returned when javaType is Value, from counting as a present
            // required property.
            it is Value && it.isNull
        }
        ?: throw ScriptOutputPropertyException(property, jsType, arrayOf(javaType), empty = emptyValueFor(property))
}

fun <T : Any> Value.getRequiredDisjunctiveNullableProperty(propertyAliases: List<String>, jsType: String, javaType: Class<T>): T? {
    // The alias is chosen by presence alone, so a present but null member yields null instead of
    // throwing.
    val property = propertyAliases.firstOrNull { this.hasMember(it.realProperty()) }
        ?: throw ScriptOutputPropertyException(propertyAliases.joinToString(" || "), jsType, arrayOf(javaType), empty = EmptyValue.UNDEFINED)

    return getProperty(property, jsType, javaType)
}

fun <T : Any> Value.getRequiredDisjunctiveProperty(propertyAliases: List<String>, jsType: String, javaType: Class<T>): T {
    // Every alias is read, so a mismatched type under any alias throws even when an earlier alias
    // already matched; a present null under one alias moves on to the next.
    return propertyAliases.mapNotNull {
        getProperty(it, jsType, javaType)
    }.firstOrNull()
        ?: throw ScriptOutputPropertyException(propertyAliases.joinToString(" || "), jsType, arrayOf(javaType), empty = EmptyValue.NULL)
}

fun Value.getRequiredProperty(property: String, jsType: String, vararg javaTypes: Class<*>): Any {
    return getProperty(property, jsType, *javaTypes)
        ?: throw ScriptOutputPropertyException(property, jsType, javaTypes, empty = emptyValueFor(property))
}

/**
 * For union of [javaTypes] set is returned.
 * Javascript type does not map 1-1 to JVM implementation types so property typed csv can end up in multiple different Java types (e.g. array, Set, LinkedHashSet).
 * **Note** that [javaTypes] earlier in the list have priority over later when check is performed and edge cases like custom implementation of [List] can cause unexpected results.
 * The following [jsType] syntax is expected: [String], [Set], [List], [String]|[Number]
 */
fun Value.getProperty(property: String, jsType: String, vararg javaTypes: Class<*>): Any? {
    // Splitting "[String]|[Number]" on brackets and bars yields the type names in the same order
    // as javaTypes; empty trailing pieces are dropped, but empty pieces in between stay and count
    // toward the size check.
    val jsTypes = jsType.split("[\\[\\]\\|]".toRegex()).dropLastWhile { it.isEmpty() }
    if (jsTypes.size != javaTypes.size) {
        throw IllegalArgumentException("JS types count is not equal to Java types count")
    }
    var actualClass: Class<*>? = null
    javaTypes.indices.forEach {
        try {
            // Each candidate is tried in order and the first non-null result wins; a type mismatch
            // is remembered and the loop moves on to the next candidate.
            val p = getProperty(property, jsTypes[it], javaTypes[it])
            if (p != null) {
                return p
            }
        } catch (e: ScriptOutputPropertyException) {
            // Only the last mismatch's actual class is kept, and it is reported only if no
            // candidate matched.
            actualClass = e.actualClass
        }
    }
    if (actualClass != null) {
        throw ScriptOutputPropertyException(property, jsType, javaTypes, actualClass)
    }

    return null
}

/**
 * Extracts property named [property] and returns it as [String] or null if property is missing.
 * @throws ScriptOutputPropertyException if property is not null and is not of type [String]
 */
fun Value.string(name: String) = getProperty(name, "string", String::class.java)

fun Value.requiredString(name: String) = getRequiredProperty(name, "string", String::class.java)

fun Value.requiredOptionalString(vararg aliases: String) = getRequiredDisjunctiveProperty(aliases.toList(), "string", String::class.java)

fun Value.requiredOptionalNullableString(vararg aliases: String) = getRequiredDisjunctiveNullableProperty(aliases.toList(), "string", String::class.java)

/**
 * Extracts property named [property] and returns it as [Boolean] or null if property is missing.
 * @throws ScriptOutputPropertyException if property is not null and is not of type [Boolean]
 */
fun Value.getBooleanProperty(property: String) =
    getProperty(property, "boolean", Boolean::class.java)

/**
 * Extracts property named [property] and returns it as [Long] or null if property is missing.
 * @throws ScriptOutputPropertyException if property is not null and is not of type [Long]
 */
fun Value.getLongProperty(property: String) =
    getProperty(property, "number", Long::class.java)

/**
 * Only the segment after the last dot is looked up, so "a.b" reads member "b" of this object, not
 * a nested path.
 */
private fun String.realProperty(): String = substringAfterLast(".")

/**
 * Tells a member that is present with a null value apart from one that is absent, so the error can
 * name null or undefined.
 */
private fun Value.emptyValueFor(property: String) = when (hasMember(property.realProperty())) {
    true -> EmptyValue.NULL
    false -> EmptyValue.UNDEFINED
}

fun Value.toIterable(): Iterable<Value> {
    if (!hasArrayElements()) {
        throw IllegalArgumentException("$this is not an array")
    }

    // The elements are copied into a list eagerly, so later changes to the JS array are not
    // reflected.
    return (0 until arraySize).map { getArrayElement(it) }
}

private fun XdScript.findUsage(project: XdProject): XdScriptUsage? =
    XdScriptUsage.query((XdScriptUsage::script eq this) and (XdScriptUsage::project eq project)).firstOrNull()

fun XdScript.attach(project: XdProject): XdScriptUsage {
    // An existing usage is re-enabled rather than duplicated, so each script and project pair has
    // at most one usage.
    val usage = findUsage(project)?.apply {
        enabled = true
    }
    return usage ?: XdScriptUsage.new(this, project)
}

fun XdScript.detach(project: XdProject): XdScriptUsage? {
    return findUsage(project)?.apply { enabled = false }
}

fun XdScript.getParameter(project: XdProject, declaredName: String): XdScriptParameter? = findUsage(project)?.getParameter(declaredName)

fun XdScript.setParameter(project: XdProject, declaredName: String, actualName: String): XdScriptParameter {
    // A parameter can be set before the script is attached; the usage created here is passed
    // false, unlike the one created by attach.
    val usage = findUsage(project) ?: XdScriptUsage.new(this, project, false)
    return usage.setParameter(declaredName, actualName)
}

fun XdScriptPackage.attach(project: XdProject): List<XdScriptUsage> = rules.asIterable().map { it.attach(project) }

/**
 * Rules with no usage in the project are skipped, so the result can be shorter than the rule list.
 */
fun XdScriptPackage.detach(project: XdProject): List<XdScriptUsage> = rules.asIterable().mapNotNull { it.detach(project) }

val XdScript.scriptingObject: ScriptingObject?
    get() = try {
        loadedScriptingObjectsLocal.getScriptingObject(this)
    } catch (e: Exception) {
        // A load failure is logged and reported as null so callers can go on without this script.
        logger.warn("Can't load script $name", e)
        null
    }
