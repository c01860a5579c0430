package jetbrains.charisma.keyword;

import java.util.Locale;
import jetbrains.charisma.parser.filter.BaseFieldValue;
import jetbrains.charisma.parser.filter.PrefixTreeInstaller;
import jetbrains.youtrack.api.l10n.BeansKt;
import jetbrains.youtrack.core.l10n.ILocalizer;
import jetbrains.youtrack.persistent.XdApplicationMetaData;
import jetbrains.youtrack.parser.api.PrefixCollectionKey;

/**
 * Puts one value, named by a localized message, into a prefix tree: under its name in the
 * application's locale and, when that is not the default locale, also under its default-locale
 * name (matched when typed, not suggested).
 */
public abstract class LocalizedValueInstaller<T, V extends BaseFieldValue<?>> extends PrefixTreeInstaller<T, V> {

    protected LocalizedValueInstaller(PrefixCollectionKey<? super V, ?> treeKey) {
        super(treeKey);
    }

    /**
     * The key of the message that names the value.
     */
    public abstract String getKey();

    public abstract V createValue(Locale locale, boolean shouldSuggest);

    public String getValueName(Locale locale) {
        return jetbrains.youtrack.core.l10n.BeansKt.getLocalizer().getMsgInLocale(getKey(), locale);
    }

    @Override
    public void install() {
        install(XdApplicationMetaData.Companion.getLocale());
    }

    public void install(Locale locale) {
        add(getTreeKey(), getValueName(locale), createValue(locale, true));
        if (!BeansKt.getLocalizationService().isDefaultLocale(locale)) {
            add(getTreeKey(), getValueName(ILocalizer.Companion.getDEFAULT_LOCALE()), createValue(ILocalizer.Companion.getDEFAULT_LOCALE(), false));
        }
    }

    /**
     * Removes the values that {@link #install(Locale)} put in for the locale.
     */
    public void uninstall(Locale locale) {
        Class<?> valueClass = createValue(locale, false).getClass();
        remove(getTreeKey(), getValueName(locale), valueClass::isInstance);
        if (!BeansKt.getLocalizationService().isDefaultLocale(locale)) {
            remove(getTreeKey(), getValueName(ILocalizer.Companion.getDEFAULT_LOCALE()), valueClass::isInstance);
        }
    }
}
