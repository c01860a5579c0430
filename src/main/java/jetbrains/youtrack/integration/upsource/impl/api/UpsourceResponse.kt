package jetbrains.youtrack.integration.upsource.impl.api

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * An rpc answer: either an error or a result.
 */
class UpsourceResponse {
    var error: UpsourceError? = null

    @JsonProperty("result")
    private var result: UpsourceResult? = null

    fun result(): UpsourceResult? = result
}
