/*
 * Helpers that compare against, or temporarily override, the API version held by
 * APIInvocationContext. withAPIVersion sets a version, runs the action and restores the previous
 * value in finally, even when the action throws.
 */
@file:JvmName("APIInvocationContextKt")

package jetbrains.jetpass.dao.dnq.api

import jetbrains.jetpass.api.APIVersion

fun isApiRequested(apiVersion: APIVersion): Boolean {
    return APIInvocationContext.apiVersion >= apiVersion
}

inline fun <T> withAPIVersion(version: APIVersion, action: () -> T): T {
    // Saved first so that nested calls unwind to the outer version.
    val savedAPIVersion = APIInvocationContext.apiVersion
    APIInvocationContext.apiVersion = version
    try {
        return action()
    } finally {
        APIInvocationContext.apiVersion = savedAPIVersion
    }
}

inline fun <T> withLatestAPIVersion(action: () -> T): T {
    return withAPIVersion(APIVersion.LATEST, action)
}
