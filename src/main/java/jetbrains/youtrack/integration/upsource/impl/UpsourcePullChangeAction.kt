/*
 * Fetches one commit by hash over Upsource REST and stores its converted record on the context; a
 * commit that is not found leaves the context untouched.
 */
package jetbrains.youtrack.integration.upsource.impl

import jetbrains.youtrack.core.legacy.transactional

class UpsourcePullChangeAction(private val hash: String):
    UpsourcePullAction {
    override fun process(context: UpsourcePipelineContext) {
        val upsourceHubResourceKey = transactional { context.processor.upsourceHubResourceKey }

        val commit = context.upsourceRest.getCommit(upsourceHubResourceKey, hash) ?: return

        transactional { context.commit = toDto(context.processor, commit) }
    }
}
