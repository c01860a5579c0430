/*
 * Each step is a no-argument function that logs what it is about to export and then calls an
 * adapter from hubAdapterFactory with local data. Classes 1x2 to 1x4 hold the exporter and run
 * their work through its shutdownSafe. The 1x5xN objects have no state and bulk-export one kind of
 * stored entity each, after loading every instance into a list.
 */
package jetbrains.youtrack.ring.export

import jetbrains.charisma.persistent.xdApplicationMetaData
import jetbrains.youtrack.core.persistent.XdOrganization
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.issue.XdProjectPin
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.security.DefaultRole
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.ssl.XdTrustStorage
import jetbrains.youtrack.ring.export.dto.ExportGroupHubDtoBuilder
import jetbrains.youtrack.ring.export.dto.ExportUserHubDtoBuilder
import kotlinx.dnq.query.toList

// The steps of the incremental export into the user-management service, in their order.

/**
 * Registers or updates the services of this application.
 */
internal class IncrementalExporterExportClosure1x1(private val exporter: IncrementalExporter) : () -> Unit {
    override fun invoke() {
        IncrementalExporter.logger.info("Updating services...")
        // Nothing here catches errors and shutdownSafe is not used, so a failing update ends the
        // loop and the services after it are not updated.
        exporter.services.forEach { it.update() }
    }
}

/**
 * Exports the application metadata.
 */
internal class IncrementalExporterExportClosure1x2(private val exporter: IncrementalExporter) : () -> Unit {
    override fun invoke() {
        exporter.shutdownSafe {
            IncrementalExporter.logger.info("Exporting application metadata...")
            hubAdapterFactory.getMetadataConfigAdapter().export(xdApplicationMetaData)
        }
    }
}

/**
 * Exports the notification config and the keys it uses.
 */
internal class IncrementalExporterExportClosure1x3(private val exporter: IncrementalExporter) : () -> Unit {
    override fun invoke() {
        // The prepared 1x3x1 object is passed to shutdownSafe as its action.
        exporter.shutdownSafe(IncrementalExporterExportClosure1x3x1)
    }
}

/**
 * Exports the permissions, then the default roles that hold them.
 */
internal class IncrementalExporterExportClosure1x4(private val exporter: IncrementalExporter) : () -> Unit {
    override fun invoke() {
        exporter.shutdownSafe {
            IncrementalExporter.logger.info("Exporting permissions...")
            // Both lists come from enum values, so every declared permission and default role is
            // sent, not only those stored or in use.
            hubAdapterFactory.getPermissionAdapter().bulkExport(Permission.values().toList())
            IncrementalExporter.logger.info("Exporting default roles...")
            hubAdapterFactory.getDefaultRoleAdapter().bulkExport(DefaultRole.values().toList())
        }
    }
}

internal object IncrementalExporterExportClosure1x5x1 : () -> Unit {
    override fun invoke() {
        IncrementalExporter.logger.info("Exporting trusted certificates...")
        // Only the entries of the storage returned by XdTrustStorage.get() are exported, collected
        // with toList first.
        hubAdapterFactory.getTrustStoreAdapter().bulkExport(XdTrustStorage.get().entries.toList())
    }
}

internal object IncrementalExporterExportClosure1x5x2 : () -> Unit {
    override fun invoke() {
        IncrementalExporter.logger.info("Exporting organizations...")
        // toList loads every organization before the single bulkExport call.
        hubAdapterFactory.getOrganizationAdapter().bulkExport(XdOrganization.all().toList())
    }
}

internal object IncrementalExporterExportClosure1x5x3 : () -> Unit {
    override fun invoke() {
        IncrementalExporter.logger.info("Exporting users...")
        // A new ExportUserHubDtoBuilder is created on each run, and every user is loaded before
        // export.
        hubAdapterFactory.getUserAdapter(ExportUserHubDtoBuilder()).bulkExport(XdUser.all().toList())
    }
}

internal object IncrementalExporterExportClosure1x5x4 : () -> Unit {
    override fun invoke() {
        IncrementalExporter.logger.info("Exporting groups...")
        // A new ExportGroupHubDtoBuilder is created on each run, and every group is loaded before
        // export.
        hubAdapterFactory.getGroupAdapter(ExportGroupHubDtoBuilder()).bulkExport(XdUserGroup.all().toList())
    }
}

internal object IncrementalExporterExportClosure1x5x6 : () -> Unit {
    override fun invoke() {
        IncrementalExporter.logger.info("Exporting projects...")
        // toList loads every project before the single bulkExport call.
        hubAdapterFactory.getProjectAdapter().bulkExport(XdProject.all().toList())
    }
}

internal object IncrementalExporterExportClosure1x5x7 : () -> Unit {
    override fun invoke() {
        IncrementalExporter.logger.info("Exporting pinned projects...")
        // Every project pin is loaded and sent, whoever pinned it.
        hubAdapterFactory.getPinnedProjectsAdapter().bulkExport(XdProjectPin.all().toList())
    }
}
