/*
 * Lets the generic changes-processor code recognize Upsource processors and wrap them as
 * UpsourceChangesProcessor REST views.
 */
package jetbrains.youtrack.integration.upsource.gap

import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.integration.gap.ChangesProcessorAware
import jetbrains.youtrack.integration.persistence.XdVcsChangeProcessor
import jetbrains.youtrack.integration.upsource.persistence.XdUpsourceChangesProcessor
import org.springframework.stereotype.Component

@Component
class UpsourceChangesProcessorAware : ChangesProcessorAware {

  /**
   * Re-reads the processor's underlying entity as an UpsourceChangesProcessor without checking its
   * type; match performs the type check.
   */
  override fun wrap(processor: XdVcsChangeProcessor): UpsourceChangesProcessor = XodusDatabase.wrap(UpsourceChangesProcessor::class.java, processor.entity)

  override fun match(processor: XdVcsChangeProcessor): Boolean = processor is XdUpsourceChangesProcessor
}
