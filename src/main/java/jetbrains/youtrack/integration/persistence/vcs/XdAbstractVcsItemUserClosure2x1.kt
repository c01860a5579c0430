package jetbrains.youtrack.integration.persistence.vcs

import jetbrains.exodus.entitystore.Entity

/**
 * Names one VCS item that still refers to a user being deleted.
 */
internal object XdAbstractVcsItemUserClosure2x1 : (Entity) -> CharSequence {
    override fun invoke(item: Entity): CharSequence = item.toString()
}
