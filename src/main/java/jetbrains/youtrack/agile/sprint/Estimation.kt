/*
 * Abstract base for estimation resources that adds nothing to Entity.
 */
package jetbrains.youtrack.agile.sprint

import jetbrains.gap.resource.Entity

abstract class Estimation : Entity()
