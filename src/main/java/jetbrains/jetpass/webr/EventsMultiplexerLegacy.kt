/*
 * Looks up the events multiplexer bean on every access and returns null when it cannot be
 * obtained, so callers can skip listener work instead of failing.
 */
package jetbrains.jetpass.webr

import jetbrains.exodus.core.execution.JobProcessor
import jetbrains.exodus.database.IEntityListener
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.EventsMultiplexer
import jetbrains.springframework.configuration.runtime.ServiceLocator
import mu.KLogging
import org.springframework.beans.factory.BeanCreationNotAllowedException

object EventsMultiplexerLegacy: KLogging() {
  /**
   * Null when no multiplexer is available.
   */
  fun getJobProcessorInstance(): JobProcessor? {
    val em = instance
    return em?.getAsyncJobProcessor();
  }

  /**
   * A BeanCreationNotAllowedException gives null silently; any other exception is logged as a
   * warning before returning null.
   */
  val instance: EventsMultiplexer?
    get() {
      try {
        return ServiceLocator.getBean( "eventsMultiplexer") as EventsMultiplexer;
      } catch (e: BeanCreationNotAllowedException) {
        // ignore
      } catch (e: Exception) {
        logger.warn("Can't access events multiplexer: " + e.javaClass.getName() + ": " + e.message);
      }
      return null;
    }

  /**
   * Both overloads do nothing when no multiplexer is available.
   */
  fun removeListenerSafe(e: Entity, listener: IEntityListener<*>) {
    val multiplexer = instance;
    if (multiplexer != null) {
      multiplexer.removeListener(e, listener);
    }
  }

  fun removeListenerSafe(type: String, listener: IEntityListener<*>) {
    val multiplexer = instance;
    if (multiplexer != null) {
      multiplexer.removeListener(type, listener);
    }
  }
}
