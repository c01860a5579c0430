/*
 * Carries the state of one pull for an Upsource change processor: the processor, the REST client
 * for Upsource, and a mutable current commit that is null unless one is passed in.
 */
package jetbrains.youtrack.integration.upsource.impl

import jetbrains.youtrack.integration.service.pulling.PipelinePullingContext
import jetbrains.youtrack.integration.upsource.impl.api.UpsourceRest
import jetbrains.youtrack.integration.upsource.persistence.UpsourceChangeDTO
import jetbrains.youtrack.integration.upsource.persistence.XdUpsourceChangesProcessor

class UpsourcePipelineContext(override val processor: XdUpsourceChangesProcessor, val upsourceRest: UpsourceRest, commit: UpsourceChangeDTO? = null) : PipelinePullingContext(processor) {
    var commit: UpsourceChangeDTO? = commit
}
