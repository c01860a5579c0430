/*
 * Turns getter and callable names into property-style names by dropping a get or is prefix and
 * lowercasing a leading abbreviation.
 */
package jetbrains.jetpass.core.lang

import java.lang.reflect.Method
import kotlin.reflect.KCallable

val KCallable<*>.strippedName get() = name.strippedName

val Method.strippedName get() = name.strippedName

private val String.strippedName: String
    get() {
        // Strips "get" first, then an "is" only where a capital follows it, so "issuer" keeps it.
        val propertyName = removePrefix("get").let { if (it.getOrNull(2)?.isUpperCase() == true) it.removePrefix("is") else it }
        var isReadingLeadingAbbreviation = true
        // getURLPath becomes URLPath; U, R and L are lowercased because a capital follows each,
        // and P is kept, giving urlPath. After the first kept character the flag stays false, so
        // later capitals keep their case.
        return propertyName.asSequence().mapIndexed { i, c ->
            if (isReadingLeadingAbbreviation && c.isUpperCase() && (
                i == 0 || propertyName.getOrNull(i + 1)?.isUpperCase() == true
            )
            ) {
                c.toLowerCase()
            } else {
                isReadingLeadingAbbreviation = false
                c
            }
        }.joinToString(separator = "")
    }
