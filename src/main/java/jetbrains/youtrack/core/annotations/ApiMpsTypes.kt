/*
 * Pairs each constant with its type name string, instant or dateTime.
 */
package jetbrains.youtrack.core.annotations

enum class ApiMpsTypes(val typeName: String) {
    INSTANT("instant"), DATE_TIME("dateTime")
}
