/*
 * Fallback payload for any eventKey that the base type's mapping does not list.
 */
package jetbrains.youtrack.integration.vcs.impl.bitbucket.standalone.api

open class BitbucketStandaloneUnknownEventPayload : BitbucketStandaloneEventPayload()
