package jetbrains.youtrack.integration.service.ci

import jetbrains.youtrack.integration.persistence.XdVcsChangeProcessor
import jetbrains.youtrack.integration.persistence.ci.XdAbstractBranchAction

/**
 * What the build processing needs to know of one build server integration.
 */
abstract class BuildProcessingAdapter(val buildProcessor: XdVcsChangeProcessor) {
    abstract val action: XdAbstractBranchAction

    abstract val lastBuildDate: Long

    abstract fun hasBuildTaxidermy(): Boolean

    abstract fun toNotificationDTO(): BuildServerMappingDTO
}
