// Stand-in written for this program: entity type metadata of the in-memory entity store, written from its callers.
package jetbrains.exodus.query.metadata;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class ModelMetaDataImpl implements ModelMetaData {
    private final Map<String, EntityMetaDataImpl> types = new LinkedHashMap<>();

    public void init() { }

    public synchronized void addEntityMetaData(EntityMetaDataImpl emd) {
        types.put(emd.getType(), emd);
        emd.setModelMetaData(this);
    }

    public synchronized EntityMetaData getEntityMetaData(String typeName) { return types.get(typeName); }

    public synchronized Collection<EntityMetaData> getEntitiesMetaData() { return new ArrayList<>(types.values()); }
}
