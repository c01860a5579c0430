/*
 * Request body for the revision-list RPC, with limit defaulting to 100.
 */
package jetbrains.youtrack.integration.upsource.impl.api

class UpsourceRevisionsList {
    var projectId: String? = null
    var hash: String? = null
    var limit: Int? = 100
    var messageSubstring: List<String>? = null
}
