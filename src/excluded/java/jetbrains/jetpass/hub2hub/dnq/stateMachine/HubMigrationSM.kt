/*
 * Declares the notifications that move a migration through upload, extraction, analysis, conflict
 * resolution and merge, or end it by cancel or failure.
 */
package jetbrains.jetpass.hub2hub.dnq.stateMachine

import java.nio.file.Path

import jetbrains.jetpass.hub2hub.conflicts.ConflictReport

interface HubMigrationSM {

    fun archiveUploaded(path: Path)

    fun cancel()

    fun extracted()

    fun failed(message: String?)

    fun analyzed(report: ConflictReport)

    fun resolved()

    fun merged()
}
