/*
 * Each access builds a new state machine over the migration, whose current stage lives on the
 * entity itself.
 */
@file:JvmName("StateMachineUtils")

package jetbrains.jetpass.hub2hub.dnq.stateMachine

import jetbrains.jetpass.hub2hub.dnq.XdHubMigration

val XdHubMigration.stateMachine: HubMigrationSM
    get() = HubMigrationSMImpl(this)
