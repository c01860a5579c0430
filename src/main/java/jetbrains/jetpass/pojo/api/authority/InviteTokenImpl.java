package jetbrains.jetpass.pojo.api.authority;

import java.util.ArrayList;
import java.util.List;

import jetbrains.jetpass.api.Alias;
import jetbrains.jetpass.api.authority.InviteToken;
import jetbrains.jetpass.pojo.api.IdItemImpl;

/**
 * Bean copy of an invite token: its id and aliases as they were when copied.
 */
public class InviteTokenImpl extends IdItemImpl implements InviteToken {

    public InviteTokenImpl() {
    }

    public InviteTokenImpl(final InviteToken that) {
        setId(that.getId());
        if (that.getAliases() != null) {
            final List<Alias> aliases = new ArrayList<Alias>();
            for (final Alias alias : that.getAliases()) {
                aliases.add(alias);
            }
            setAliases(aliases);
        }
    }
}
