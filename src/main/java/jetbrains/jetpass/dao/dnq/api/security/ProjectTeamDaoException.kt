package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.dao.api.DataAccessException

/**
 * A change of a project team that the team does not allow.
 */
class ProjectTeamDaoException(code: String, message: String) : DataAccessException(code, message) {
    companion object {
        /**
         * The holder named by [what] cannot be merged into the team.
         */
        fun unableToMerge(teamName: String, what: String) =
            ProjectTeamDaoException("unable-to-merge", "Unable to merge $what into $teamName")
    }
}
