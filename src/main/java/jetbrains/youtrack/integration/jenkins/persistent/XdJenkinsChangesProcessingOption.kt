/*
 * Persistent enum of the ways Jenkins changes can be handled, ranging from not attaching them, to
 * attaching them, to also applying commands, optionally across all projects.
 */
package jetbrains.youtrack.integration.jenkins.persistent

import kotlinx.dnq.enumField
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer

import kotlinx.dnq.XdEnumEntity
import kotlinx.dnq.XdEnumEntityType

class XdJenkinsChangesProcessingOption(entity: Entity) : XdEnumEntity(entity) {
    companion object : XdEnumEntityType<XdJenkinsChangesProcessingOption>("JenkinsChangesProcessingOption", LegacyStoreContainer) {
        /**
         * The initialiser blocks are empty, so each value carries nothing beyond its property
         * name.
         */
        val DO_NOT_ATTACH by enumField { }
        val ATTACH by enumField { }
        val ATTACH_AND_APPLY_COMMANDS by enumField { }
        val ATTACH_AND_APPLY_COMMANDS_TO_ALL_PROJECTS by enumField { }
    }
}
