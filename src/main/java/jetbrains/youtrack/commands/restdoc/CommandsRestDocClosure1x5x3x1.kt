package jetbrains.youtrack.commands.restdoc

/**
 * Supplies a flag that is always true and takes no input.
 */
internal object CommandsRestDocClosure1x5x3x1 : () -> Boolean {
    override fun invoke(): Boolean {
        return true
    }
}
