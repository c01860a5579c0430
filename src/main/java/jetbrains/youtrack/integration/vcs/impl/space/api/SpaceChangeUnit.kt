package jetbrains.youtrack.integration.vcs.impl.space.api

/**
 * A single changed-file entry; changeType must be set before it is read.
 */
class SpaceChangeUnit {
    lateinit var changeType: String
}
