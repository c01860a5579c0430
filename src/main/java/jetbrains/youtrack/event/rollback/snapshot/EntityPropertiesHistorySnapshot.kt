/*
 * Copies an entity's current property and blob values into a map, then reverses them one property
 * event at a time. A rollback reads the value that held after the event, asks the event for the
 * value before it, and wraps the pair in an in-memory event. The map then holds the older value,
 * so the next, older event starts from it. Whatever remains after rolling back can be replayed as
 * add events for the entity's creation.
 */
package jetbrains.youtrack.event.rollback.snapshot

import java.io.InputStream
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.query.metadata.ModelMetaData
import jetbrains.exodus.query.metadata.PropertyMetaData
import jetbrains.exodus.query.metadata.PropertyType
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.events.XdEventType
import jetbrains.youtrack.event.persistent.changeHandler
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.event.rollback.CorruptedEvent
import jetbrains.youtrack.event.rollback.SingleEvent
import jetbrains.youtrack.event.rollback.getDebugInfo
import jetbrains.youtrack.event.rollback.getEventDebugInfo
import jetbrains.youtrack.event.rollback.toPropertyInMemoryEvent
import mu.KLogging

/**
 * Provide properties snapshot
 * memorize only modifiable property values of the entity
 * can rollback all modifiable properties to the state before the given event
 */

class EntityPropertiesHistorySnapshot(private val entity: Entity) {
  companion object : KLogging()

  private val properties = mutableMapOf<String, Any?>()

  /**
   * Resolved only when the first blob is captured and may be null, in which case every blob is
   * read as a raw stream.
   */
  private val entityMetaData by lazy { (ServiceLocator.getBean("modelMetaData") as ModelMetaData).getEntityMetaData(entity.type) }

  private val propMetaDataCache by lazy { mutableMapOf<String, PropertyMetaData?>() }

  private fun findPropertyMetaData(propName: String) = propMetaDataCache.getOrPut(propName) {
    entityMetaData?.getPropertyMetaData(propName)
  }

  /**
   * With no change handler, every property and blob name is captured.
   */
  init {
    val changeHandler = entity.changeHandler()
    entity.propertyNames.filter {
      changeHandler == null || (!changeHandler.isPropertyIgnored(it) && !changeHandler.isStubChange(it))
    }.forEach { prop ->
      properties[prop] = entity.getProperty(prop)
    }
    entity.blobNames.filter {
      changeHandler == null || (!changeHandler.isPropertyIgnored(it) && !changeHandler.isStubChange(it))
    }.forEach { blob ->
      val data = findPropertyMetaData(blob)
      // TEXT blobs are stored as strings; any other blob is kept as a stream and turned into a
      // string later by getProperty.
      if (data?.type == PropertyType.TEXT) {
        properties[blob] = entity.getBlobString(blob)
      } else {
        properties[blob] = entity.getBlob(blob)
      }
    }

  }

  fun rollback(event: XdAbstractEvent): SingleEvent {
    val prop = event.memberName ?: throw IllegalArgumentException("Cannot rollback non-property event ${getEventDebugInfo(event)}")
    // Tracks how far the rollback got: if getProperty throws, the finally block stores null; if
    // getOldPropertyValue throws, it stores the unchanged new value.
    var propertyState: Comparable<*>? = null
    try {
      val newValue: Comparable<*>? = getProperty(prop)
      propertyState = newValue
      val oldValue: Comparable<*>? = event.getOldPropertyValue(propertyState)
      propertyState = oldValue
      return event.toPropertyInMemoryEvent(prop, oldValue, newValue, null)
    } catch (re: RuntimeException) {
      val corruptedEvent = CorruptedEvent(event)
      logger.warn { "Skip corrupted event: ${getDebugInfo(corruptedEvent)}, ${re.message}" }
      return corruptedEvent
    } finally {
      // Also runs when a non-RuntimeException error propagates, but not for the missing-name
      // throw, which happens before the try.
      properties[prop] = propertyState
    }
  }

  @Throws(RuntimeException::class)
  fun getProperty(propName: String?): Comparable<*>? {
    val rawValue = properties[propName]
    // A null or missing name gives null; any value that is not Comparable is assumed to be a
    // stream and read into a string.
    return if (rawValue == null || rawValue is Comparable<*>) {
      rawValue as Comparable<*>?
    } else SingleEvent.blobToString(rawValue as InputStream)
  }

  /**
   * Null values are skipped; each other value becomes a MODIFY_PROPERTY event from null to its
   * current snapshot value, e.g. a title left at "A" after rolling back yields null to "A".
   */
  fun asAddEvents(creationEvent: XdAbstractEvent): List<SingleEvent> = properties.filter { it.value != null }.map {
    creationEvent.toPropertyInMemoryEvent(it.key, null, getProperty(it.key), XdEventType.MODIFY_PROPERTY)
  }
}
