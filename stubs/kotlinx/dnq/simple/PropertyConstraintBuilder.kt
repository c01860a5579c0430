// Stand-in written for this program: checks of property values, written from their callers.
package kotlinx.dnq.simple

import kotlinx.dnq.XdEntity
import java.net.URI
import java.net.URL
import java.util.regex.Pattern

/** Collects the checks a property runs on its value before its transaction is written. */
class PropertyConstraintBuilder<R : XdEntity, in T> {
    internal val checks = ArrayList<(R, Any?) -> String?>()
    internal var requiredIf: (R.() -> Boolean)? = null

    /** Checks of the value given as constraint objects. */
    val constraints: MutableList<com.jetbrains.teamsys.dnq.database.PropertyConstraint<*>> = ArrayList()

    internal fun check(message: (Any?) -> String, test: (R, Any?) -> Boolean) {
        checks.add { entity, value -> if (value == null || test(entity, value)) null else message(value) }
    }
}

fun <R : XdEntity, T : String?> PropertyConstraintBuilder<R, T>.regex(pattern: Regex, message: String? = null) =
    check({ message ?: "should match ${pattern.pattern}" }) { _, v -> pattern.matches(v as String) }

fun <R : XdEntity, T : String?> PropertyConstraintBuilder<R, T>.email(pattern: Pattern? = null, message: String? = null) =
    check({ message ?: "is not a valid email" }) { _, v ->
        (pattern ?: Pattern.compile("[^@\\s]+@[^@\\s]+")).matcher(v as String).matches()
    }

fun <R : XdEntity, T : String?> PropertyConstraintBuilder<R, T>.url(message: String? = null) =
    check({ message ?: "is not a valid URL" }) { _, v -> runCatching { URL(v as String).toURI() }.isSuccess }

fun <R : XdEntity, T : String?> PropertyConstraintBuilder<R, T>.uri(message: String? = null) =
    check({ message ?: "is not a valid URI" }) { _, v -> runCatching { URI(v as String) }.isSuccess }

fun <R : XdEntity, T : Number?> PropertyConstraintBuilder<R, T>.min(min: Long, message: String? = null) =
    check({ message ?: "should be at least $min" }) { _, v -> (v as Number).toLong() >= min }

/** The property must have a value when the predicate holds for its entity. */
fun <R : XdEntity, T> PropertyConstraintBuilder<R, T>.requireIf(predicate: R.() -> Boolean) {
    requiredIf = predicate
}
