// Stand-in written for this program: a handle whose result does not depend on links.
package jetbrains.exodus.entitystore.iterate;

import jetbrains.exodus.entitystore.EntityIterableType;
import jetbrains.exodus.entitystore.PersistentEntityStore;

public abstract class ConstantEntityIterableHandle extends EntityIterableHandleBase {

    protected ConstantEntityIterableHandle(PersistentEntityStore store, EntityIterableType type) {
        super(store, type);
    }
}
