/*
 * The error part of an Upsource rpc answer; its code and message default to null.
 */
package jetbrains.youtrack.integration.upsource.impl.api

class UpsourceError {
    var code: Int? = null
    var message: String? = null
}
