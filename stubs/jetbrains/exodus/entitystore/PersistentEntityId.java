// Stand-in written for this program: a small in-memory entity store, written from its callers.
package jetbrains.exodus.entitystore;

public class PersistentEntityId implements EntityId, java.io.Serializable {
    private final int typeId;
    private final long localId;

    public PersistentEntityId(int typeId, long localId) {
        this.typeId = typeId;
        this.localId = localId;
    }

    public PersistentEntityId(EntityId id) {
        this(id.getTypeId(), id.getLocalId());
    }

    public int getTypeId() { return typeId; }

    public long getLocalId() { return localId; }

    public int compareTo(EntityId o) {
        return typeId != o.getTypeId() ? Integer.compare(typeId, o.getTypeId()) : Long.compare(localId, o.getLocalId());
    }

    public boolean equals(Object o) {
        return o instanceof EntityId && ((EntityId) o).getTypeId() == typeId && ((EntityId) o).getLocalId() == localId;
    }

    public int hashCode() { return typeId * 31 ^ Long.hashCode(localId); }

    public String toString() { return typeId + "-" + localId; }

    public void toString(StringBuilder builder) { builder.append(typeId).append('-').append(localId); }

    public void toHash(jetbrains.exodus.entitystore.iterate.EntityIterableHandleBase.EntityIterableHandleHash hash) {
        hash.apply(typeId);
        hash.applyDelimiter();
        hash.apply(localId);
    }

    public static PersistentEntityId toEntityId(CharSequence representation) {
        String s = representation.toString();
        int dash = s.indexOf('-');
        if (dash <= 0) throw new IllegalArgumentException("Invalid entity id: " + s);
        try {
            return new PersistentEntityId(Integer.parseInt(s.substring(0, dash)), Long.parseLong(s.substring(dash + 1)));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid entity id: " + s, e);
        }
    }
}
