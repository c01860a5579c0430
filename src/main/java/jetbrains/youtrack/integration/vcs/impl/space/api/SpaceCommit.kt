/*
 * Commit record whose message and time getters fall back to alternate fields when empty.
 */
package jetbrains.youtrack.integration.vcs.impl.space.api

class SpaceCommit {
    lateinit var id: String
    private var message: String? = null
    var fullMessage: String = ""
        get() = if (field.isNotBlank()) field else message!!

    lateinit var author: SpaceUser
    private var authorDate: Long = 0L
    var authorTime: Long = 0L
        get() = if (field != 0L) field else authorDate

    lateinit var committer: SpaceUser
    private var commitDate: Long = 0L
    var commitTime: Long = 0L
        get() = if (field != 0L) field else commitDate

    lateinit var refs:List<String>
    var files: Int = 0
}
