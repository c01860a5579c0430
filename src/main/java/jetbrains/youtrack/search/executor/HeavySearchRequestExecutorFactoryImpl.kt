/*
 * Registered as a Spring service. Each call builds a new HeavySearchRequestExecutor, so the state
 * one executor gathers is never shared with another call's executor.
 */
package jetbrains.youtrack.search.executor

import jetbrains.youtrack.search.parser.SearchRequestExecutor
import org.springframework.stereotype.Service

@Service("heavySearchRequestExecutorFactory")
class HeavySearchRequestExecutorFactoryImpl : HeavySearchRequestExecutorFactory {

    public override fun createExecutor(): SearchRequestExecutor<List<String>> {
        return HeavySearchRequestExecutor()
    }
}
