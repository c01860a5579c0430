/*
 * Describes an error reply as a flat set of snake_case fields: a short error string, a numeric
 * code, a description, a developer message, a URI, the name of the field involved and a list of
 * name-value parameters. The element names equal the field names, and the getters and setters keep
 * the same underscores, so each property is spelled the same in Java as in the serialized form.
 * toString gathers every field into an ordered map to give a readable text form.
 */
package jetbrains.jetpass.rest.dto;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.rest.dto.utils.JsonUtils;

import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "error")
@XmlAccessorType(XmlAccessType.FIELD)
public class ErrorJSON {
    @XmlElement(name = "error")
    private String error;

    /**
     * Boxed Integer, so an error without a code holds null rather than 0.
     */
    @XmlElement(name = "error_code")
    private Integer error_code;

    @XmlElement(name = "error_description")
    private String error_description;

    @XmlElement(name = "error_developer_message")
    private String error_developer_message;

    @XmlElement(name = "error_uri")
    private String error_uri;

    @XmlElement(name = "error_field")
    private String error_field;

    /**
     * Filled by setError_params from any Iterable through JsonUtils.iterableToList.
     * getError_params returns this same List, not a copy.
     */
    @XmlElement(name = "error_params")
    private List<NameValueJSON> error_params;

    @Nullable
    public String getError() {
        return error;
    }

    @Nullable
    public Integer getError_code() {
        return error_code;
    }

    @Nullable
    public String getError_description() {
        return error_description;
    }

    @Nullable
    public String getError_developer_message() {
        return error_developer_message;
    }

    @Nullable
    public String getError_uri() {
        return error_uri;
    }

    @Nullable
    public String getError_field() {
        return error_field;
    }

    @Nullable
    public Iterable<NameValueJSON> getError_params() {
        return error_params;
    }

    @XmlTransient
    public void setError(@Nullable String error) {
        this.error = error;
    }

    @XmlTransient
    public void setError_code(@Nullable Integer error_code) {
        this.error_code = error_code;
    }

    @XmlTransient
    public void setError_description(@Nullable String error_description) {
        this.error_description = error_description;
    }

    @XmlTransient
    public void setError_developer_message(@Nullable String error_developer_message) {
        this.error_developer_message = error_developer_message;
    }

    @XmlTransient
    public void setError_uri(@Nullable String error_uri) {
        this.error_uri = error_uri;
    }

    @XmlTransient
    public void setError_field(@Nullable String error_field) {
        this.error_field = error_field;
    }

    @XmlTransient
    public void setError_params(@Nullable Iterable<NameValueJSON> error_params) {
        this.error_params = JsonUtils.iterableToList(error_params);
    }

    @Override
    public String toString() {
        // LinkedHashMap keeps insertion order, so the text lists the keys in the order below, for
        // example {error=not_found, error_code=404, error_description=null, ...}. Unset fields
        // still appear with the value null.
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("error", error);
        map.put("error_code", error_code);
        map.put("error_description", error_description);
        map.put("error_developer_message", error_developer_message);
        map.put("error_uri", error_uri);
        map.put("error_field", error_field);
        // The list is printed by its own toString, so each NameValueJSON shows as whatever its
        // toString produces, and a null list shows as null.
        map.put("error_params", error_params);

        return map.toString();
    }
}
