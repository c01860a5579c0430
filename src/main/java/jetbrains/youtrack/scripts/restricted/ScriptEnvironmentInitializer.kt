/*
 * Fills a script environment map with callable proxies for each method that the registered
 * providers offer, keyed by the names the providers give them.
 */
package jetbrains.youtrack.scripts.restricted

import jetbrains.youtrack.api.workflow.ScriptEnvironmentMethodProvider
import jetbrains.youtrack.scripts.access.AccessControlDomain
import jetbrains.youtrack.scripts.persistent.unwrap
import org.graalvm.polyglot.proxy.ProxyExecutable
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component("scriptEnvironmentInitializer")
class ScriptEnvironmentInitializer {
    /**
     * Injection is optional: with no provider beans the list stays empty and init leaves the map
     * unchanged.
     */
    @Autowired(required = false)
    var providers: List<ScriptEnvironmentMethodProvider> = emptyList()

    fun init(environment: MutableMap<String, Any>, acd: AccessControlDomain) {
        // A later provider overwrites an earlier entry with the same key, since each assignment
        // replaces the map value.
        providers.forEach { provider ->
            provider.methodsToPopulate.forEach { (key, method) ->
                environment[key] = ProxyExecutable { args ->
                    val unwrappedArgsArray = args.map { it.unwrap() }.toTypedArray()
                    method.call(*unwrappedArgsArray)
                }
            }
        }
    }
}
