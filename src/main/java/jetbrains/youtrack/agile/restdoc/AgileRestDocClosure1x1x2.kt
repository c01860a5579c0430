/*
 * Returns the ReleasedBuild.ANCIENT_TIMES constant on every call and takes no input.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.ReleasedBuild

object AgileRestDocClosure1x1x2 : () -> ReleasedBuild {
    override fun invoke() = ReleasedBuild.ANCIENT_TIMES
}
