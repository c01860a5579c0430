/*
 * Webhook body: an event name plus an optional repository section.
 */
package jetbrains.youtrack.integration.vcs.impl.space.api

class SpaceHookPayload {
    lateinit var event:String
    var repository: SpaceRepoWebHook? = null
}
