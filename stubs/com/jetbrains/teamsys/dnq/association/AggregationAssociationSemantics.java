// Stand-in written for this program: link and property helpers over the in-memory entity store, written from their callers.
package com.jetbrains.teamsys.dnq.association;

import jetbrains.exodus.entitystore.Entity;

/**
 * Parent and child links: both ends are kept, and the child also records its parent under PARENT_LINK so that
 * getParent finds it. A child removed from its parent is deleted; one cleared from it is deleted at the flush unless linked again.
 */
public class AggregationAssociationSemantics {
    public static final String PARENT_LINK = "@parent";

    public static Entity getParent(Entity child) {
        return child == null ? null : child.getLink(PARENT_LINK);
    }

    public static void setOneToOne(Entity parent, String parentToChildLinkName, String childToParentLinkName, Entity child) {
        if (parent == null) {
            if (child != null) {
                Entity old = child.getLink(childToParentLinkName);
                if (old != null) old.deleteLinks(parentToChildLinkName);
                child.deleteLinks(childToParentLinkName);
                child.deleteLinks(PARENT_LINK);
            }
            return;
        }
        Entity oldChild = parent.getLink(parentToChildLinkName);
        if (oldChild != null && !oldChild.equals(child)) {
            parent.deleteLinks(parentToChildLinkName);
            oldChild.delete();
        }
        if (child == null) return;
        parent.setLink(parentToChildLinkName, child);
        child.setLink(childToParentLinkName, parent);
        child.setLink(PARENT_LINK, parent);
    }

    /** Makes [child] one of the children of [parent] (or, with a null parent, of no one). */
    public static void setManyToOne(Entity parent, String parentToChildLinkName, String childToParentLinkName, Entity child) {
        if (child == null) return;
        Entity old = child.getLink(childToParentLinkName);
        if (old != null) old.deleteLink(parentToChildLinkName, child);
        if (parent == null) {
            child.deleteLinks(childToParentLinkName);
            child.deleteLinks(PARENT_LINK);
            return;
        }
        parent.addLink(parentToChildLinkName, child);
        child.setLink(childToParentLinkName, parent);
        child.setLink(PARENT_LINK, parent);
    }

    public static void createOneToMany(Entity parent, String parentToChildLinkName, String childToParentLinkName, Entity child) {
        setManyToOne(parent, parentToChildLinkName, childToParentLinkName, child);
    }

    public static void removeOneToMany(Entity parent, String parentToChildLinkName, String childToParentLinkName, Entity child) {
        if (parent == null || child == null) return;
        parent.deleteLink(parentToChildLinkName, child);
        com.jetbrains.teamsys.dnq.database.EntityOperations.remove(child);
    }

    /** Unlinks the children; those not linked again by the flush are deleted there. */
    public static void clearOneToMany(Entity parent, String parentToChildLinkName) {
        if (parent == null) return;
        for (Entity child : parent.getLinks(parentToChildLinkName).toList()) child.deleteLinks(PARENT_LINK);
        parent.deleteLinks(parentToChildLinkName);
    }
}
