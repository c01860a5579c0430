package jetbrains.jetpass.pojo.api;

import java.util.List;

import jetbrains.jetpass.api.Alias;
import jetbrains.jetpass.api.IdItem;

/**
 * Bean holding an id and its aliases; both stay null until set.
 */
public class IdItemImpl implements IdItem {
    private String id;
    private List<Alias> aliases;

    public IdItemImpl() {
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(final String value) {
        id = value;
    }

    @Override
    public List<Alias> getAliases() {
        return aliases;
    }

    public void setAliases(final List<Alias> value) {
        aliases = value;
    }
}
