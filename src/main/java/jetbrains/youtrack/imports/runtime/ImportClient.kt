package jetbrains.youtrack.imports.runtime

import jetbrains.youtrack.imports.api.Client
import jetbrains.youtrack.imports.api.ClientFactory
import jetbrains.youtrack.imports.model.getMainScript
import jetbrains.youtrack.imports.persistence.clientScriptRunner

private const val CLIENT_CTX_KEY = "\$client\$"

/**
 * The client of the running import: made on first use by the factory that the usage's client
 * script defines, evaluated by the client script runner in the import's own Graal context (in a
 * transaction, as the script is read from the store), then kept in the import context.
 */
val client: Client
    get() = importContext.getObject(CLIENT_CTX_KEY) as? Client
            ?: (clientScriptRunner.doEvaluate(importContext.pluginUsage.getMainScript().fullName) as ClientFactory).create()
                    .also { importContext.setObject(CLIENT_CTX_KEY, it) }
