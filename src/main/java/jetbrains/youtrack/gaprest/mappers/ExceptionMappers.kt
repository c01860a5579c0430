/*
 * Shared helpers for the mappers: the error-code strings placed in ApiError bodies, an entity type
 * name lookup inside the current store transaction, a request summary for log lines, and a check
 * for the analytics path.
 */
package jetbrains.youtrack.gaprest.mappers

import jetbrains.youtrack.core.persistent.persistentEntityStore
import jetbrains.youtrack.gaprest.filters.gapRequest

import webr.framework.controller.BaseApplication

const val INVALID_PROPERTIES = "invalid_properties"
const val INVALID_JSON = "invalid_json"
const val SERVER_ERROR = "server_error"
const val BAD_REQUEST = "bad_request"

fun getTypeByEntityID(entityTypeId: Int): String {
    val pes = persistentEntityStore
    val txn = pes.andCheckCurrentTransaction
    return pes.getEntityType(txn, entityTypeId)
}

fun getRequestInfo(): String {
    // Falls back to placeholder text when BaseApplication has no current request.
    val request = BaseApplication.getRequest() ?: return "<Request context is not available>"
    return "${request.method} ${request.requestURI} requested by ${request.getHeader("User-Agent")}"
}

fun isAnalytics() = gapRequest?.pathInfo == "/analytics"
