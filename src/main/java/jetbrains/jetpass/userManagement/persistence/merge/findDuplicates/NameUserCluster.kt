package jetbrains.jetpass.userManagement.persistence.merge.findDuplicates

import java.util.Locale

/**
 * Logins and user names of the auth modules, compared without case and surrounding blanks.
 */
class NameUserCluster : UserDuplicateCluster() {

    override fun normalize(key: String) = key.trim().toLowerCase(Locale.getDefault())

    companion object {

        var ID = "Name"

        fun getLazy(clusters: MutableMap<String, UserDuplicateCluster>) =
            clusters.getOrPut(ID) { NameUserCluster() }
    }
}
