/*
 * Release channels ordered EAP, BETA, RELEASE. A channel matches any channel at the same position
 * or later.
 */
package jetbrains.jetpass.update

enum class Channel {
    EAP,
    BETA,
    RELEASE;

    fun matches(that: Channel) = this <= that
}
