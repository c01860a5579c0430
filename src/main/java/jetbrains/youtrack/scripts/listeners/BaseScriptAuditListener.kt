/*
 * Base for listeners on one entity type: once Spring has injected the change multiplexer, each
 * instance registers itself for that type's changes.
 */
package jetbrains.youtrack.scripts.listeners

import jetbrains.exodus.database.ITransientChangesMultiplexer
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.listener.XdEntityListener
import kotlinx.dnq.listener.addListener
import org.springframework.beans.factory.InitializingBean
import org.springframework.beans.factory.annotation.Autowired

abstract class BaseScriptAuditListener<T : XdEntity>(entityType: XdEntityType<out T>) : XdEntityListener<T>, InitializingBean {

  /**
   * Narrowed from the out-projected type so addListener accepts it with this listener.
   */
  @Suppress("UNCHECKED_CAST")
  val entityType = entityType as XdEntityType<T>

  @Autowired
  lateinit var transientChangesMultiplexer: ITransientChangesMultiplexer

  /**
   * Spring calls this after autowiring, so the lateinit multiplexer is set by then.
   */
  override fun afterPropertiesSet() {
    transientChangesMultiplexer.addListener(entityType, this)
  }
}
