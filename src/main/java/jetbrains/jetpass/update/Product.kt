/*
 * Holds one product's updates and picks the first one, in list order, whose channel is accepted by
 * the given channel and whose build is newer than the current build. Updates with a null channel
 * or build are skipped.
 */
package jetbrains.jetpass.update

class Product {
    var code: String? = null
    var name: String? = null
    var updates: List<Update> = listOf()

    fun findNewerUpdate(channel: Channel, currentBuild: Build) = updates
            .filter { u -> u.channel?.let { currentChannel -> channel.matches(currentChannel) } ?: false }
            .filter { u -> u.build?.let { updateBuild -> currentBuild.isOlder(updateBuild) } ?: false }
            .firstOrNull()
}
