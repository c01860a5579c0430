/*
 * Runs a block and turns any throwable it raises into a logged EvaluationException, calling
 * revert() first when requested. wrapSpecifically picks a message by exception kind, and
 * createException reverts, logs and builds the result. Constraint violations get one numbered line
 * per cause. Export failures use the hub error message.
 */
package jetbrains.youtrack.scripts.internals

import jetbrains.exodus.database.exceptions.ConstraintsValidationException
import jetbrains.exodus.database.exceptions.DataIntegrityViolationException
import jetbrains.youtrack.api.ring.RingImporter.ExportFailedException
import jetbrains.youtrack.core.legacy.revert
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.persistentEntityStore
import jetbrains.youtrack.gaprest.transientEntityStore
import jetbrains.youtrack.scripts.sandbox.EvaluationException

import kotlinx.dnq.session
import kotlinx.dnq.toXd

import mu.KLogger

import org.graalvm.polyglot.PolyglotException

fun <R> KLogger.withScriptingAndDBExceptionsProcessing(revertTransactionOnFailure: Boolean = false, block: () -> R): R {
    return try {
        block()
    } catch (t: Throwable) {
        throw wrapSpecifically(revertTransactionOnFailure, t)
    }
}

private fun KLogger.wrapSpecifically(
    revertTransactionOnFailure: Boolean,
    t: Throwable
): Throwable = when (t) {
    is ConstraintsValidationException -> {
        // A cause with a field handler yields its index, entity type, optional detail, a colon and
        // its message. Without a handler it is just the index and message, for example "0: " plus
        // the message.
        val causes = t.causes.mapIndexed { index, cause ->
            "$index: ${cause.entityFieldHandler?.let { entityFieldHandler ->
                persistentEntityStore.getEntityType(entityFieldHandler.entityId.typeId).let {
                    it + getAdditionalEntityInfo(it, cause) + ": "
                }
            }
                ?: ""}${cause.message}"
        }.joinToString("\n")
        createException(revertTransactionOnFailure, t, causes)
    }
    is ExportFailedException -> {
        createException(revertTransactionOnFailure, t, t.hubErrorMessage)
    }
    else -> {
        createException(revertTransactionOnFailure, t, null)
    }
}

private fun KLogger.getAdditionalEntityInfo(entityType: String, cause: DataIntegrityViolationException): String = cause.entityId?.let {
    // Issues add their readable id and users their login in parentheses. A failed lookup is logged
    // as a warning and leaves the suffix empty rather than hiding the original error.
    try {
        val entity = transientEntityStore.session.getEntity(it)
        when (entityType) {
            XdIssue.entityType -> " (" + entity.toXd<XdIssue>().idReadable + ")"
            XdUser.entityType -> " (" + entity.toXd<XdUser>().login + ")"
            else -> ""
        }
    } catch (e: Exception) {
        warn(e) { "error trying to get entity information from exception" }
        null
    }
} ?: ""

private fun KLogger.createException(
    revertTransactionOnFailure: Boolean,
    t: Throwable,
    errorMessage: String?
): Throwable {
    if (revertTransactionOnFailure) {
        revert()
    }
    // Cancelled executions log only a warning with no stack trace; any other failure logs an error
    // with the throwable.
    if (t is PolyglotException && t.message == "Execution got cancelled") {
        warn("Script failed with error: Execution got cancelled")
    } else {
        error(t) { "Script failed with error: " + (errorMessage ?: t.message ?: "") }
    }
    // The message is null for exceptions other than constraint and export failures.
    return EvaluationException(errorMessage, t)
}
