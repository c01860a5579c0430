/*
 * Marks properties with an array of ApiPropertyAccess entries and optional name and dbName
 * strings, both empty by default.
 */
package jetbrains.youtrack.core.annotations

@Target(AnnotationTarget.PROPERTY)
annotation class ApiProperty(val access: Array<ApiPropertyAccess>, val name: String = "", val dbName: String = "")
