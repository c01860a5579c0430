/*
 * Indexes every TailEventMultiplier bean by its targetEntityType for lookup, and exposes the pool
 * through a top-level property that fetches it from the ServiceLocator by bean name.
 */
package jetbrains.youtrack.event.rollback

import jetbrains.springframework.configuration.runtime.ServiceLocator
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

/**
 * Tail event multipliers indexed by the entity type they handle.
 */
@Service
class TailEventMultiplierPool {

  @Autowired
  private lateinit var tailMultiplier: Collection<TailEventMultiplier>


  val multiplierByType: Map<String, TailEventMultiplier> by lazy {
    // The map is built on first access, after injection. If two multipliers share a type,
    // associateBy keeps the last one.
    tailMultiplier.associateBy { it.targetEntityType }
  }
}

val tailEventMultiplierPool: TailEventMultiplierPool
    get() = ServiceLocator.getBean("tailEventMultiplierPool") as TailEventMultiplierPool
