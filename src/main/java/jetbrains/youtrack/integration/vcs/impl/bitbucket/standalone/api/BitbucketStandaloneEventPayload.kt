/*
 * Base type for Bitbucket webhook event bodies. Jackson reads the eventKey property and picks the
 * subclass from its value. Push events and pull-request events each map to their own payload
 * class, and any key not listed falls back to the unknown payload.
 */
package jetbrains.youtrack.integration.vcs.impl.bitbucket.standalone.api

import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo

/**
 * Because visible is true, the eventKey value is also stored in the eventKey field instead of
 * being consumed by type resolution.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "eventKey",
        defaultImpl = BitbucketStandaloneUnknownEventPayload::class,
        visible = true
)
/**
 * Six pr keys share one class, while pr:deleted gets a separate one.
 */
@JsonSubTypes(
        JsonSubTypes.Type(value = BitbucketStandalonePushPayload::class, name = "repo:refs_changed"),

        JsonSubTypes.Type(value = BitbucketStandalonePullRequestPayload::class, name = "pr:opened"),
        JsonSubTypes.Type(value = BitbucketStandalonePullRequestPayload::class, name = "pr:modified"),
        JsonSubTypes.Type(value = BitbucketStandalonePullRequestPayload::class, name = "pr:reviewer:approved"),
        JsonSubTypes.Type(value = BitbucketStandalonePullRequestPayload::class, name = "pr:reviewer:unapproved"),
        JsonSubTypes.Type(value = BitbucketStandalonePullRequestPayload::class, name = "pr:merged"),
        JsonSubTypes.Type(value = BitbucketStandalonePullRequestPayload::class, name = "pr:declined"),

        JsonSubTypes.Type(value = BitbucketStandaloneDeletePullRequestPayload::class, name = "pr:deleted")
)
abstract class BitbucketStandaloneEventPayload {
    companion object {
        const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssX"
    }

    @JsonProperty("eventKey") lateinit  var eventKey: String
    lateinit var date: String
    lateinit var actor: BitbucketStandaloneUser
}
