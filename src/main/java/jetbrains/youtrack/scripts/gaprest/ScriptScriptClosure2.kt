package jetbrains.youtrack.scripts.gaprest

import jetbrains.gap.resource.metadata.Delegate
import jetbrains.gap.resource.metadata.simple
import jetbrains.youtrack.gaprest.db.helpers.CachingTextWrapper

/**
 * Makes the delegate of the script body: the blob text, kept in a weak cache between reads.
 */
internal object ScriptScriptClosure2 : () -> Delegate<Script, String?> {
    override fun invoke(): Delegate<Script, String?> = CachingTextWrapper(simple())
}
