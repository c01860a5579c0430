/*
 * Registers a script runner that recognises import scripts exporting a Client function and wraps
 * each one in a ScriptingClientFactory. Scripts without that export yield null, while a malformed
 * property is rethrown as an error built from a message key naming the script. The runner uses the
 * import access-control domain and the import logger, and each contextPoolOf call returns a new
 * DummyContextPool over the import context factory.
 */
package jetbrains.youtrack.imports.persistence

import jetbrains.youtrack.imports.misc.createException
import jetbrains.youtrack.imports.model.ScriptingClientFactory
import jetbrains.youtrack.scripts.access.AccessControlDomain
import jetbrains.youtrack.scripts.model.ScriptingObject
import jetbrains.youtrack.scripts.persistent.AbstractScriptRunner
import jetbrains.youtrack.scripts.persistent.DummyContextPool
import jetbrains.youtrack.scripts.persistent.GraalContextPool
import jetbrains.youtrack.scripts.persistent.ScriptFullName
import jetbrains.youtrack.scripts.persistent.ScriptOutputPropertyException
import jetbrains.youtrack.scripts.persistent.getProperty
import mu.KLogger
import org.graalvm.polyglot.Value
import org.springframework.stereotype.Component

@Component("clientScriptRunner")
public open class ClientScriptRunner : AbstractScriptRunner<ScriptingClientFactory>() {
    /**
     * Evaluates to 2147483547; how this ranks against other runners is decided by the base class.
     */
    override val priority: Int = Integer.MAX_VALUE - 100

    override fun transform(scriptFullName: ScriptFullName, v: Value, isRefreshing: Boolean): ScriptingClientFactory? {
        return try {
            // Reads the script's Client export, expecting a function; when it is absent the script
            // is not a client script.
            val clientPrototype = v.getProperty("Client", "function", Value::class.java)
            if (clientPrototype == null) {
                null
            } else {
                ScriptingClientFactory(scriptFullName.toString(), clientPrototype)
            }
        } catch (e: ScriptOutputPropertyException) {
            throw createException(e, "ClientScriptRunner.Error_while_initializing_a_client_from_script_{0}", scriptFullName)
        }
    }

    override val accessControlDomain: AccessControlDomain
        get() {
            return AccessControlDomain.IMPORT
        }

    override val logger: KLogger
        get() {
            return jetbrains.youtrack.imports.runtime.logger
        }

    override fun contextPoolOf(scriptingObject: ScriptingObject): GraalContextPool {
        return DummyContextPool(importScriptingContextFactory)
    }
}
