/*
 * Tags functions, properties or their accessors with any number of ApiScope values and an optional
 * name, which is empty by default.
 */
package jetbrains.youtrack.core.annotations

@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER)
annotation class ApiMethod(vararg val scopes: ApiScope, val name: String = "")
