/*
 * Provides the abstract REST entity base that visibility variants such as
 * CommandUnlimitedVisibility extend.
 */
package jetbrains.youtrack.commands.rest

import jetbrains.gap.resource.Entity
import jetbrains.youtrack.api.rest.RestPublic

@RestPublic
abstract class CommandVisibility : Entity()
