/*
 * Holds operation names as string constants: five general operations plus OWN variants for read,
 * update and delete.
 */
package jetbrains.jetpass.service.api.builtin

object BuiltinOperation {
    const val CREATE = "CREATE"
    const val READ_BASIC = "READ BASIC"
    const val READ = "READ"
    const val UPDATE = "UPDATE"
    const val DELETE = "DELETE"

    const val READ_OWN = "READ OWN"
    const val UPDATE_OWN = "UPDATE OWN"
    const val DELETE_OWN = "DELETE OWN"
}
