/*
 * Declares the database folder parameter under two keys, the hub one and the jetpass one.
 */
package jetbrains.hub.server.feature

import jetbrains.jetpass.service.api.JetPassMainApp
import jetbrains.mps.webr.configuration.parameters.runtime.parameter.ConfigurationParameterBuilder

/**
 * The folder is handed to the environment factory through JetPassMainApp.DATABASE_PATH.
 */
internal object HubConfigurationParametersPathToTheFolderWithDatabaseFilesClosure2
    : (ConfigurationParameterBuilder<String>) -> Unit by ({ builder ->
    builder.key("jetbrains.hub.database.location")
    builder.key("jetbrains.jetpass.database.location")
    // This action runs with the value that was read, so the holder is set only when the parameter
    // is applied.
    builder.apply { JetPassMainApp.DATABASE_PATH.set(it) }
})
