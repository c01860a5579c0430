// Stand-in written for this program: transactions over the in-memory entity store, written from their callers.
package com.jetbrains.teamsys.dnq.database;

import java.util.ArrayList;
import java.util.List;

/** Entities that link to one being deleted by a link that forbids it. */
public class IncomingLinkViolation {
    private final String linkName;
    private final List<String> description = new ArrayList<>();

    public IncomingLinkViolation(String linkName) { this.linkName = linkName; }

    public String getLinkName() { return linkName; }

    public void addEntity(String presentation) { description.add(presentation); }

    public List<String> getDescription() { return description; }
}
