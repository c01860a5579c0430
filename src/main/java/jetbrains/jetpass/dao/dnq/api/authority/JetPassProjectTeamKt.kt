/*
 * Converts a project team into a JetPassTeamAsGroup over the same entity and container.
 */
@file:JvmName("JetPassProjectTeamKt")

package jetbrains.jetpass.dao.dnq.api.authority

import jetbrains.jetpass.dnq.legacyTransactional

fun JetPassProjectTeam.toTeamGroup(): JetPassTeamAsGroup = legacyTransactional { JetPassTeamAsGroup(xd, container) }
