package jetbrains.jetpass.core.lang

import java.lang.reflect.Method
import kotlin.reflect.KCallable

val KCallable<*>.strippedName get() = name.strippedName

val Method.strippedName get() = name.strippedName

private val String.strippedName: String
    get() {
        // Strips "get" first, then "is", so "getIsX" loses both.
        val propertyName = removePrefix("get").removePrefix("is")
        var isReadingLeadingAbbreviation = true
        // Lowercases a leading abbreviation but keeps its last capital, e.g. "getURLPath" becomes
        // "urlPath".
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
