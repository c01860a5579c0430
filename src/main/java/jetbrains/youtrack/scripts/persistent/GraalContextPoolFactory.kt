/*
 * Creates context pools from one injected ScriptingContextFactory. The predefined-rules pool is
 * built once in setup and shared, while evaluation and default pools are new on every call.
 */
package jetbrains.youtrack.scripts.persistent

import javax.annotation.PostConstruct
import kotlin.LazyThreadSafetyMode
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service
class GraalContextPoolFactory {
  @Autowired
  private lateinit var workflowContextFactory: ScriptingContextFactory
  @Volatile
  private lateinit var predefinedRulesPool: GraalContextPool

  companion object {
    private val predefinedContextPoolSize by lazy(LazyThreadSafetyMode.NONE) {
      // Read from a system property with a default; a value that is not a number throws
      // NumberFormatException on first access.
      System.getProperty("youtrack.workflow.pools.predefined.maxSize", "50").toInt()
    }
    val regularContextPoolSize by lazy(LazyThreadSafetyMode.NONE) {
      System.getProperty("youtrack.workflow.pools.regular.maxSize", "10").toInt()
    }
  }

  @PostConstruct
  fun setup() {
    // Runs after injection, because it needs workflowContextFactory; before that, reading
    // predefinedRulesPool throws.
    predefinedRulesPool = GraalContextPoolImpl(workflowContextFactory, predefinedContextPoolSize)
  }

  fun getPredefinedRulesPool() = predefinedRulesPool

  fun getEvaluationContextPool() : GraalContextPool{
    // Returns a new DummyContextPool on each call, so two callers never get the same pool.
    return DummyContextPool(workflowContextFactory)
  }

  fun newDefaultContextPool(): GraalContextPool = DummyContextPool(workflowContextFactory)
}
