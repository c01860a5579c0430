package jetbrains.jetpass.pojo.api;

import jetbrains.jetpass.api.NamedItem;

/**
 * Bean holding an id, its aliases and a name.
 */
public class NamedItemImpl extends IdItemImpl implements NamedItem {
    private String name;

    public NamedItemImpl() {
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(final String value) {
        name = value;
    }
}
