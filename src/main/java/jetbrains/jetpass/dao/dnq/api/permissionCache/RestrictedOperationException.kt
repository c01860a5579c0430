package jetbrains.jetpass.dao.dnq.api.permissionCache

import jetbrains.exodus.database.exceptions.DataIntegrityViolationException

/**
 * A change of the store refused because the [operation] would break the [constraint]; the DAO
 * layer reports it to the caller as a security violation with both codes and the [parameters].
 */
open class RestrictedOperationException(
    val constraint: Constraint,
    val operation: Operation,
    val code: String,
    message: String,
    val parameters: Map<String, String> = emptyMap()
) : DataIntegrityViolationException(message) {

    /**
     * A rule that the data must keep, named by its code.
     */
    interface Constraint {
        val code: String
    }

    enum class Operation(val code: String) {
        CREATE("create"),
        UPDATE("update"),
        DELETE("delete")
    }
}
