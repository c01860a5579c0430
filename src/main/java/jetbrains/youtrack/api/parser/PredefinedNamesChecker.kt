/*
 * A single check that tells whether a name is a predefined field name.
 */
package jetbrains.youtrack.api.parser

interface PredefinedNamesChecker {
    fun isPredefinedFieldName(name: String): Boolean
}
