/*
 * Turns a script's Client function into a factory of Client objects. Each create call runs the
 * function with the import context, adapts the returned script object, and hands back a proxy that
 * logs its invocations.
 */
package jetbrains.youtrack.imports.model

import java.lang.reflect.Proxy
import jetbrains.youtrack.imports.api.Client
import jetbrains.youtrack.imports.api.ClientFactory
import jetbrains.youtrack.imports.runtime.ClientInvocationsLoggingHandler
import jetbrains.youtrack.imports.runtime.JsClientAdapter
import jetbrains.youtrack.imports.runtime.importContext
import jetbrains.youtrack.scripts.model.ScriptingObject
import mu.KLogger
import org.graalvm.polyglot.Value

public class ScriptingClientFactory(clientScriptName: String,
                                    private val clientPrototype: Value) : ScriptingObject(clientScriptName)
, ClientFactory {
    override val logger: KLogger
        get() {
            return jetbrains.youtrack.imports.runtime.logger
        }

    override fun create(): Client {
        // Each call executes the script function anew, so every created client gets its own script
        // object.
        val clientObject = clientPrototype.execute(Value.asValue(importContext)) as Value
        val clientAdapter = JsClientAdapter(clientObject)
        // Wrap the script-backed client so that its invocations get logged
        return Proxy.newProxyInstance(this.javaClass.classLoader, arrayOf<Class<out Any>>(Client::class.java),
                ClientInvocationsLoggingHandler(clientAdapter)) as Client
    }
}
