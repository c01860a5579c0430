package jetbrains.jetpass.userManagement.persistence.merge.findDuplicates

import java.util.Locale

class EmailUserCluster : UserDuplicateCluster() {

    override fun normalize(key: String) = key.trim().toLowerCase(Locale.getDefault())

    companion object {

        var ID = "Email"

        // Shares one email cluster per map, created on first request.
        fun getLazy(clusters: MutableMap<String, UserDuplicateCluster>) =
            clusters.getOrPut(ID) { EmailUserCluster() }

    }
}
