package jetbrains.youtrack.commands.restdoc

/**
 * Supplies a flag that is always true and takes no input.
 */
internal object CommandsRestDocClosure1x4x5x1 : () -> Boolean {
    override fun invoke(): Boolean {
        return true
    }
}
