// Stand-in written for this program: base of the handles; a handle is told by its text form and hash.
package jetbrains.exodus.entitystore.iterate;

import jetbrains.exodus.entitystore.EntityIterableHandle;
import jetbrains.exodus.entitystore.EntityIterableType;
import jetbrains.exodus.entitystore.PersistentEntityStore;

public abstract class EntityIterableHandleBase implements EntityIterableHandle {

    private static final int[] NO_LINKS = new int[0];

    private final PersistentEntityStore store;
    private final EntityIterableType type;

    protected EntityIterableHandleBase(PersistentEntityStore store, EntityIterableType type) {
        this.store = store;
        this.type = type;
    }

    @Override
    public EntityIterableType getType() {
        return type;
    }

    @Override
    public Object getIdentity() {
        return toString();
    }

    @Override
    public int[] getLinkIds() {
        return NO_LINKS;
    }

    @Override
    public boolean isExpired() {
        return false;
    }

    /** Whether a cached result of this handle stays valid as the store changes. */
    public boolean isConsistent() {
        return true;
    }

    public void toString(StringBuilder builder) {
        builder.append(type.ordinal()).append('-');
    }

    public void hashCode(EntityIterableHandleHash hash) {
        hash.apply(type.ordinal());
        hash.applyDelimiter();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        toString(builder);
        return builder.toString();
    }

    @Override
    public int hashCode() {
        EntityIterableHandleHash hash = new EntityIterableHandleHash();
        hashCode(hash);
        return hash.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof EntityIterableHandle && getIdentity().equals(((EntityIterableHandle) obj).getIdentity());
    }

    /** Hash of a handle, built from the same parts as its text form. */
    public static final class EntityIterableHandleHash {
        private long hash = 17;

        public void apply(String s) {
            for (int i = 0; i < s.length(); i++) apply(s.charAt(i));
        }

        public void apply(long l) {
            hash = hash * 31 + l;
        }

        public void applyDelimiter() {
            apply('-');
        }

        @Override
        public int hashCode() {
            return Long.hashCode(hash);
        }
    }
}
