// Stand-in written for this program: entity type metadata of the in-memory entity store, written from its callers.
package jetbrains.exodus.query.metadata;

import java.util.List;

/** A unique index: the properties of an entity type whose values are unique together. */
public class Index {
    private final String ownerEntityType;
    private final List<String> fields;

    public Index(String ownerEntityType, List<String> fields) {
        this.ownerEntityType = ownerEntityType;
        this.fields = fields;
    }

    public String getOwnerEntityType() { return ownerEntityType; }

    public List<String> getFields() { return fields; }
}
