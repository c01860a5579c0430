/*
 * Snapshot of database metrics for REST output: storage location, sizes, background work counts,
 * entity iterable cache figures and transaction counts. It has no id, equals or hashCode, so
 * instances compare by object identity. The copy constructor and wrap turn any Database into this
 * class field by field. JAXB binds the fields directly, while the setters are marked transient.
 */
package jetbrains.jetpass.rest.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.metrics.Database;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "database")
@XmlAccessorType(XmlAccessType.FIELD)
@SuppressWarnings({"MarkerInterface", "UnusedDeclaration"})
public class DatabaseJSON implements Database {

    @XmlElement(name = "location") private String location;
    // Every metric is boxed, so a value whose source getter returns null stays null rather than
    // reading as zero. Nothing here checks ranges or signs.
    @XmlElement(name = "dataSize") private Long dataSize;
    @XmlElement(name = "textIndexSize") private Long textIndexSize;
    @XmlElement(name = "blobsSize") private Long blobsSize;
    // Thread and job counts are Integers, while sizes and transaction totals are Longs. The copy
    // keeps each type, so no widening or truncation happens.
    @XmlElement(name = "backgroundThreadsCount") private Integer backgroundThreadsCount;
    @XmlElement(name = "pendingJobsCount") private Integer pendingJobsCount;
    @XmlElement(name = "entityIterableCacheSize") private Integer entityIterableCacheSize;
    // The hit rate and the transactions per second are Doubles. No scale or bounds are enforced on
    // them.
    @XmlElement(name = "entityIterableCacheHitRate") private Double entityIterableCacheHitRate;
    @XmlElement(name = "transactionsCount") private Long transactionsCount;
    @XmlElement(name = "transactionsPerSecond") private Double transactionsPerSecond;

    // The no-argument constructor leaves every metric null. Binding frameworks need it to create
    // an instance before they fill the fields.
    public DatabaseJSON() {
    }

    // Copies all ten metrics through the setters with no conversion, so a null in the source stays
    // null here.
    public DatabaseJSON(@NotNull final Database that) {
        this.setLocation(that.getLocation());
        this.setDataSize(that.getDataSize());
        this.setTextIndexSize(that.getTextIndexSize());
        this.setBlobsSize(that.getBlobsSize());
        this.setBackgroundThreadsCount(that.getBackgroundThreadsCount());
        this.setPendingJobsCount(that.getPendingJobsCount());
        this.setEntityIterableCacheSize(that.getEntityIterableCacheSize());
        this.setEntityIterableCacheHitRate(that.getEntityIterableCacheHitRate());
        this.setTransactionsCount(that.getTransactionsCount());
        this.setTransactionsPerSecond(that.getTransactionsPerSecond());
    }

    @Override
    @Nullable
    public String getLocation() {
        return location;
    }

    @Override
    @Nullable
    public Long getDataSize() {
        return dataSize;
    }

    @Override
    @Nullable
    public Long getTextIndexSize() {
        return textIndexSize;
    }

    @Override
    @Nullable
    public Long getBlobsSize() {
        return blobsSize;
    }

    @Override
    @Nullable
    public Integer getBackgroundThreadsCount() {
        return backgroundThreadsCount;
    }

    @Override
    @Nullable
    public Integer getPendingJobsCount() {
        return pendingJobsCount;
    }

    @Override
    @Nullable
    public Integer getEntityIterableCacheSize() {
        return entityIterableCacheSize;
    }

    @Override
    @Nullable
    public Double getEntityIterableCacheHitRate() {
        return entityIterableCacheHitRate;
    }

    @Override
    @Nullable
    public Long getTransactionsCount() {
        return transactionsCount;
    }

    @Override
    @Nullable
    public Double getTransactionsPerSecond() {
        return transactionsPerSecond;
    }

    // @XmlTransient keeps the setters out of JAXB binding, which reads and writes the annotated
    // fields instead. The setters serve code such as the copy constructor.
    @XmlTransient
    public void setLocation(@Nullable final String location) {
        this.location = location;
    }

    @XmlTransient
    public void setDataSize(@Nullable final Long dataSize) {
        this.dataSize = dataSize;
    }

    @XmlTransient
    public void setTextIndexSize(@Nullable final Long textIndexSize) {
        this.textIndexSize = textIndexSize;
    }

    @XmlTransient
    public void setBlobsSize(@Nullable final Long blobsSize) {
        this.blobsSize = blobsSize;
    }

    @XmlTransient
    public void setBackgroundThreadsCount(@Nullable final Integer backgroundThreadsCount) {
        this.backgroundThreadsCount = backgroundThreadsCount;
    }

    @XmlTransient
    public void setPendingJobsCount(@Nullable final Integer pendingJobsCount) {
        this.pendingJobsCount = pendingJobsCount;
    }

    @XmlTransient
    public void setEntityIterableCacheSize(@Nullable final Integer entityIterableCacheSize) {
        this.entityIterableCacheSize = entityIterableCacheSize;
    }

    @XmlTransient
    public void setEntityIterableCacheHitRate(@Nullable final Double entityIterableCacheHitRate) {
        this.entityIterableCacheHitRate = entityIterableCacheHitRate;
    }

    @XmlTransient
    public void setTransactionsCount(@Nullable final Long transactionsCount) {
        this.transactionsCount = transactionsCount;
    }

    @XmlTransient
    public void setTransactionsPerSecond(@Nullable final Double transactionsPerSecond) {
        this.transactionsPerSecond = transactionsPerSecond;
    }

    @NotNull
    public static DatabaseJSON wrap(@NotNull final Database that) {
        // An existing DatabaseJSON is returned without copying, so later setter calls also change
        // the caller's object.
        if (that instanceof DatabaseJSON) {
            return (DatabaseJSON)that;
        } else {
            return new DatabaseJSON(that);
        }
    }

}
