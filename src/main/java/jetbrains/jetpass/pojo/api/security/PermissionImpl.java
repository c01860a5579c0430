/*
 * Stores each Permission attribute in its own field, on top of the id, aliases and name from
 * NamedItemImpl; getters return the fields as set, with no defaults or checks.
 */
package jetbrains.jetpass.pojo.api.security;

import jetbrains.jetpass.api.Service;
import jetbrains.jetpass.api.security.Permission;
import jetbrains.jetpass.pojo.api.NamedItemImpl;

/**
 * Bean holding a permission definition: its key, name, description, the entity type and operation
 * it grants, whether it is global, and its service; all stay null until set.
 */
public class PermissionImpl extends NamedItemImpl implements Permission {
    private String key;
    private String description;
    /**
     * Wrapper Boolean: null means not set, and unboxing it in a condition throws
     * NullPointerException.
     */
    private Boolean global;
    /**
     * Entity type and operation are free strings; nothing here checks them against a service's
     * resources.
     */
    private String entityType;
    private String operation;
    /**
     * Holds whatever Service object was passed, by reference, so later changes to that object show
     * through getService.
     */
    private Service service;

    public PermissionImpl() {
    }

    @Override
    public String getKey() {
        return key;
    }

    public void setKey(final String value) {
        key = value;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(final String value) {
        description = value;
    }

    @Override
    public Boolean isGlobal() {
        return global;
    }

    public void setGlobal(final Boolean value) {
        global = value;
    }

    @Override
    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(final String value) {
        entityType = value;
    }

    @Override
    public String getOperation() {
        return operation;
    }

    public void setOperation(final String value) {
        operation = value;
    }

    @Override
    public Service getService() {
        return service;
    }

    public void setService(final Service value) {
        service = value;
    }
}
