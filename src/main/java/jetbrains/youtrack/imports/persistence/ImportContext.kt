/*
 * Supplies the scripting context for one plugin usage in an import. It resolves the main script
 * and package from the usage, sizes the network buffer around the configured upload limit, and
 * names its own HTTP-disabling property. It also carries mutable timing state for hub user
 * synchronisation.
 */
package jetbrains.youtrack.imports.persistence

import jetbrains.charisma.maintenance.MaintenanceUtil
import jetbrains.charisma.persistent.xdApplicationMetaData
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.imports.model.getMainScript
import jetbrains.youtrack.imports.sandbox.PersistentEvalParamsAdapter
import jetbrains.youtrack.persistent.XdPluginUsage
import jetbrains.youtrack.scripts.model.AbstractScriptingContext
import jetbrains.youtrack.scripts.persistent.XdScript
import jetbrains.youtrack.scripts.persistent.XdScriptPackage

class ImportContext(val pluginUsage: XdPluginUsage) : AbstractScriptingContext(PersistentEvalParamsAdapter(pluginUsage)) {

    override val relatedEntity: XdPluginUsage get() = pluginUsage

    override val mainScript: XdScript get() = pluginUsage.getMainScript()
    /**
     * Throws when no script package matches the usage's plugin name, and does so on each read of
     * the property.
     */
    override val relatedPackage: XdScriptPackage get() = XdScriptPackage.find(pluginUsage.pluginName) ?: throw IllegalStateException("No plugin found with name ${pluginUsage.pluginName}")

    /**
     * Read once, in a transaction, when the context is constructed, so later changes to the
     * setting do not affect this context.
     */
    private val maxUploadFileSize = transactional { xdApplicationMetaData.maxUploadFileSize }

    // Imports may download attachments, so the buffer must fit at least the max upload file size
    override val maxNetworkBufferSize: Long get() {
        // For example, a base limit of 10 MB gives 100 MB unless the upload limit is larger.
        return Math.max(super.maxNetworkBufferSize * 10, maxUploadFileSize)
    }

    override val networkBufferExceededMessage: String get() = localizer.localizedMsg("ImportContext.Response_size_exceeded_limit_of_{0}_You_can_increase_the_limit_using_The_Max_Upload_File_Size_in_General_settings", MaintenanceUtil.formatFileSizeNoParenthesis(maxNetworkBufferSize))

    override protected val disableHttpPropertyName: String
        get() = "jetbrains.youtrack.import.disableHttp"

    val hubSyncVariables = HubSyncVariables()

    data class HubSyncVariables(var preLastUserExportDuration: Long = 10_000L, var lastUserExportStart: Long =  System.currentTimeMillis() - 10_000, var lastUserExportEnd: Long = System.currentTimeMillis(), var adaptiveIncrease: Long = 0L)
}
