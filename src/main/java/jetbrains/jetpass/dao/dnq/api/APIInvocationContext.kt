/*
 * Exposes the API version as a property that reads and writes APIVersion.current.
 */
package jetbrains.jetpass.dao.dnq.api

import jetbrains.jetpass.api.APIVersion

object APIInvocationContext {
    var apiVersion: APIVersion
        get() = APIVersion.current.get()
        set(value) {
            APIVersion.current.set(value)
        }
}
