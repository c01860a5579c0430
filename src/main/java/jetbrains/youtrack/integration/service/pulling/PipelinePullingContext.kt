/*
 * Holds the change processor for one pull run, plus a failure flag that only fail() can set.
 */
package jetbrains.youtrack.integration.service.pulling

import jetbrains.youtrack.integration.persistence.XdVcsChangeProcessor

open class PipelinePullingContext(open val processor: XdVcsChangeProcessor) {

    var failed = false
        private set

    fun fail() {
        failed = true
    }

}
