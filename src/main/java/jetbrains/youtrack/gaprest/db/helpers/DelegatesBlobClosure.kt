package jetbrains.youtrack.gaprest.db.helpers

import java.io.InputStream
import jetbrains.gap.resource.metadata.Delegate
import jetbrains.gap.resource.metadata.simple
import jetbrains.youtrack.gaprest.db.DatabaseEntity

/**
 * Makes the delegate of a blob property: the stream stored under the property's name.
 */
internal class DelegatesBlobClosure<Self : DatabaseEntity> : () -> Delegate<Self, InputStream?> {
    override fun invoke(): Delegate<Self, InputStream?> = BlobWrapper(simple())
}
