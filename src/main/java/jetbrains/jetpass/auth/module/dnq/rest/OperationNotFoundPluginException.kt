/*
 * A DataWriteException for a REST plugin operation that doesn't exist. It has a fixed error code
 * and a message that names the operation and the module type.
 */
package jetbrains.jetpass.auth.module.dnq.rest

import jetbrains.jetpass.dao.api.DataWriteException

class OperationNotFoundPluginException(
    val type: String,
    val operation: String
) : DataWriteException(
    OPERATION_NOT_FOUND, "Operation [$operation] is not found for the type [$type]"
) {

    companion object {
        const val OPERATION_NOT_FOUND = "rest-extension-operation-not-found"
    }
}
