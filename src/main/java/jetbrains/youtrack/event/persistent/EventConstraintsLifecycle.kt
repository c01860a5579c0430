/*
 * Registers, at application start, directed zero-to-many associations from real and imported
 * events to issues, one for each added-values or removed-values link name of every issue link
 * prototype. Names from removed link prototypes are registered only when some event still holds
 * such a link. Each registration first checks that the target type exists in the model metadata.
 * It then adds the association under a lock on that metadata, skipping names already present.
 */
package jetbrains.youtrack.event.persistent

import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.query.LinkNotNull
import jetbrains.exodus.query.metadata.AssociationEndCardinality
import jetbrains.exodus.query.metadata.AssociationType
import jetbrains.exodus.query.metadata.ModelMetaDataImpl
import jetbrains.youtrack.api.application.AppLifecycleListener
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.persistent.XdIssueLinkPrototype
import jetbrains.youtrack.persistent.XdRemovedIssueLinkPrototype
import jetbrains.youtrack.persistent.cleanup.issue.BeforeDeleteIssueAppLifecycleListener
import kotlinx.dnq.query.isNotEmpty
import kotlinx.dnq.query.query
import mu.KLogging
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component
@LocalScoped
class EventConstraintsLifecycle : BeforeDeleteIssueAppLifecycleListener, AppLifecycleListener {

  /**
   * Returned from dependencies, so the lifecycle framework can start this listener before this
   * one.
   */
  @Autowired
  private lateinit var issueLinkPrototypeInit: AppLifecycleListener

  @Autowired
  private lateinit var modelMetaData: ModelMetaDataImpl

  override val dependencies: List<AppLifecycleListener> get() {
    return listOf(issueLinkPrototypeInit)
  }

  override fun start() {
    XdIssueLinkPrototype.all().mapAssociationNames().forEach { associationName ->
      registerLinkAssociation(XdRealEvent.entityType, associationName, XdIssue.entityType)
      registerLinkAssociation(XdImportedEvent.entityType, associationName, XdIssue.entityType)
    }

    // removed link prototypes are registered only while events still reference them
    val removedLinks = XdRemovedIssueLinkPrototype.all().mapAssociationNames().filter {
      // LinkNotNull matches events that have a target under this link name, so isNotEmpty is true
      // when any event still references it.
      XdAbstractEvent.query(LinkNotNull(it)).isNotEmpty
    }

    removedLinks.forEach { associationName ->
      registerLinkAssociation(XdRealEvent.entityType, associationName, XdIssue.entityType)
      registerLinkAssociation(XdImportedEvent.entityType, associationName, XdIssue.entityType)
    }
  }

  /**
   * Nothing is undone on stop; registered associations stay in the metadata.
   */
  override fun stop() {
  }

  companion object : KLogging()

  fun registerLinkAssociation(
    sourceEntityType: String, sourceToTargetLinkName: String, targetEntityType: String, targetEntity: Entity? = null) {
    /**
     * An unknown target type is only logged at debug level and no association is added. The
     * message is built lazily, and targetEntity only adds detail to it; start never passes one.
     */
    if (modelMetaData.getEntityMetaData(targetEntityType) == null) {
      logger.debug {
        val targetEntityInfo = if (targetEntity == null) "" else " in ${targetEntity.toIdString()}"
        val linkInfo = "$sourceToTargetLinkName[$sourceEntityType->$targetEntityType]$targetEntityInfo"
        "Could not register association $linkInfo, no registered $targetEntityType entity type in model metadata"
      }
    } else synchronized(modelMetaData) {
      // Check and add share one lock on modelMetaData, so two callers of this method cannot both
      // add the same name.
      if (!modelMetaData.hasAssociation(sourceEntityType, targetEntityType, sourceToTargetLinkName)) {
        // Directed association with 0..n cardinality from the event type to the target type under
        // the given link name.
        modelMetaData.addAssociation(sourceEntityType, targetEntityType, AssociationType.Directed, sourceToTargetLinkName,
                                     AssociationEndCardinality._0_n, false, true, false, true, null, null,
                                     false, false, false, false)
      }
    }
  }
}
