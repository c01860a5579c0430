/*
 * Extends the settings data object with an import folder path, which is bound to the XML element
 * importFolder and named importSettings in JSON. The copy constructor first hands the source to
 * the SettingsJSON constructor and then copies importFolder. wrap returns an existing
 * ImportSettingsJSON unchanged and copies anything else.
 */
package jetbrains.jetpass.rest.dto;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonTypeName;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import jetbrains.jetpass.api.settings.ImportSettings;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "importSettings")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeName("importSettings")
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl = ImportSettingsJSON.class)
public class ImportSettingsJSON extends SettingsJSON implements ImportSettings {
    @XmlElement(name = "importFolder")
    private String importFolder;

    public ImportSettingsJSON() {
    }

    public ImportSettingsJSON(@NotNull final ImportSettings that) {
        super(that);
        setImportFolder(that.getImportFolder());
    }

    @Nullable
    public String getImportFolder() {
        return importFolder;
    }

    @XmlTransient
    public void setImportFolder(@Nullable final String importFolder) {
        this.importFolder = importFolder;
    }

    @NotNull
    public static ImportSettingsJSON wrap(@NotNull final ImportSettings that) {
        // No copy is made when the argument already is an ImportSettingsJSON, so the result is the
        // caller's own object.
        if (that instanceof ImportSettingsJSON) {
            return (ImportSettingsJSON) that;
        }
        return new ImportSettingsJSON(that);
    }
}
