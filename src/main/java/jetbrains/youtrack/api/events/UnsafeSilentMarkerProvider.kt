/*
 * Exposes one mutable flag, isSilentUnsafe, which implementers both read and write.
 */
package jetbrains.youtrack.api.events

interface UnsafeSilentMarkerProvider {

    var isSilentUnsafe: Boolean
}
