/*
 * Replaces the root service's icon with a stored file made from the main application's icon URL,
 * read as a data URI.
 */
package jetbrains.hub.server.migration

import com.intellij.hub.core.data.uri.DataURI
import jetbrains.jetpass.service.bean.JetPassMainAppImpl
import jetbrains.jetpass.spring.bean
import jetbrains.jetpass.userManagement.persistence.dnq.XdRoots
import jetbrains.jetpass.userManagement.persistence.migration.MigrationImpl
import jetbrains.jetpass.userManagement.persistence.migration.PluggedMigrationImpl
import jetbrains.jetpass.userManagement.persistence.toPersistentFile

@Suppress("unused")
class Rebrand(override var previousMigration: MigrationImpl) : PluggedMigrationImpl() {
    val jetPass by bean<JetPassMainAppImpl>(required = false)

    override fun apply() {
        val dataURI = DataURI.parse(jetPass.jetPassService.iconUrl)
        val rootService = XdRoots.rootService
        // The old icon is deleted before the new one is assigned so the replaced icon does not
        // linger once the reference moves; when parse returns null the icon is simply cleared.
        rootService.icon?.delete()
        rootService.icon = dataURI?.toPersistentFile()
    }

}
