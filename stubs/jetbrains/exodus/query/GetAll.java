// Stand-in written for this program: query nodes evaluated against the in-memory entity store, written from their callers.
package jetbrains.exodus.query;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.query.metadata.ModelMetaData;

public class GetAll extends NodeBase {
    public Iterable<Entity> instantiate(String entityType, QueryEngine queryEngine, ModelMetaData metaData, InstantiateContext context) {
        return queryEngine.queryGetAll(entityType);
    }

    public NodeBase getClone() { return new GetAll(); }
}
