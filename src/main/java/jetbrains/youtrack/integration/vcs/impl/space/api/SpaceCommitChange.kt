/*
 * Pairs a revision with its list of change units.
 */
package jetbrains.youtrack.integration.vcs.impl.space.api

class SpaceCommitChange {
    lateinit var revision: String
    lateinit var changes: List<SpaceChangeUnit>
}
