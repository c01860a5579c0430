/*
 * Holds a shared flag that marks whether an Upsource discovery run is in progress.
 */
package jetbrains.youtrack.integration.upsource.impl

import java.util.concurrent.atomic.AtomicBoolean

import jetbrains.youtrack.core.annotations.LocalScoped

import org.springframework.stereotype.Service

@Service("upsourceAux")
@LocalScoped
class UpsourceAux {
  private val discovering = AtomicBoolean()

  val isDiscovering: Boolean
    get() = discovering.get()

  /**
   * Only one caller wins the false-to-true swap, and others get false until endDiscovery resets
   * the flag.
   */
  fun startDiscovery(): Boolean {
    return discovering.compareAndSet(false, true)
  }

  fun endDiscovery() {
    discovering.set(false)
  }
}
