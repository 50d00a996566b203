package io.selnerex.plugins.monitoring;

import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.illumon.iris.db.tables.utils.DBDateTime;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.OptionalLong;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;

import org.immutables.value.Generated;

/**
 * Immutable implementation of {@link StatsQueryDenormalizedKVFileWriter.SystemOutListenerKey}.
 * <p>
 * Use the builder to create immutable instances:
 * {@code ImmutableSystemOutListenerKey.builder()}.
 */
@Generated(from = "StatsQueryDenormalizedKVFileWriter.SystemOutListenerKey", generator = "Immutables")
@ParametersAreNonnullByDefault
@Immutable
@CheckReturnValue
public final class ImmutableSystemOutListenerKey extends StatsQueryDenormalizedKVFileWriter.SystemOutListenerKey {
  private final String date;
  private final DBDateTime timestamp;
  private final String processId;
  private final Interval interval;
  private final @Nullable String host;
  private final @Nullable String processName;
  private final @Nullable Long pqSerial;
  private final @Nullable String pqOwner;
  private final @Nullable String pqName;
  private final @Nullable Long pqVersion;

  private ImmutableSystemOutListenerKey(Builder builder) {
    this.date = builder.date;
    this.timestamp = builder.timestamp;
    this.processId = builder.processId;
    this.interval = builder.interval;
    this.host = builder.host;
    this.processName = builder.processName;
    this.pqSerial = builder.pqSerial;
    this.pqOwner = builder.pqOwner;
    this.pqName = builder.pqName;
    this.pqVersion = builder.pqVersion;
  }

  /**
   * @return The value of the {@code date} attribute
   */
  @Override
  public String date() {
    return date;
  }

  /**
   * @return The value of the {@code timestamp} attribute
   */
  @Override
  public DBDateTime timestamp() {
    return timestamp;
  }

  /**
   * @return The value of the {@code processId} attribute
   */
  @Override
  public String processId() {
    return processId;
  }

  /**
   * @return The value of the {@code interval} attribute
   */
  @Override
  public Interval interval() {
    return interval;
  }

  /**
   * @return The value of the {@code host} attribute
   */
  @Override
  public Optional<String> host() {
    return Optional.ofNullable(host);
  }

  /**
   * @return The value of the {@code processName} attribute
   */
  @Override
  public Optional<String> processName() {
    return Optional.ofNullable(processName);
  }

  /**
   * @return The value of the {@code pqSerial} attribute
   */
  @Override
  public OptionalLong pqSerial() {
    return pqSerial != null
        ? OptionalLong.of(pqSerial)
        : OptionalLong.empty();
  }

  /**
   * @return The value of the {@code pqOwner} attribute
   */
  @Override
  public Optional<String> pqOwner() {
    return Optional.ofNullable(pqOwner);
  }

  /**
   * @return The value of the {@code pqName} attribute
   */
  @Override
  public Optional<String> pqName() {
    return Optional.ofNullable(pqName);
  }

  /**
   * @return The value of the {@code pqVersion} attribute
   */
  @Override
  public OptionalLong pqVersion() {
    return pqVersion != null
        ? OptionalLong.of(pqVersion)
        : OptionalLong.empty();
  }

  /**
   * This instance is equal to all instances of {@code ImmutableSystemOutListenerKey} that have equal attribute values.
   *
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(@Nullable Object another) {
    if (this == another) return true;
    return another instanceof ImmutableSystemOutListenerKey
        && equalTo((ImmutableSystemOutListenerKey) another);
  }

  private boolean equalTo(ImmutableSystemOutListenerKey another) {
    return date.equals(another.date)
        && timestamp.equals(another.timestamp)
        && processId.equals(another.processId)
        && interval.equals(another.interval)
        && Objects.equals(host, another.host)
        && Objects.equals(processName, another.processName)
        && Objects.equals(pqSerial, another.pqSerial)
        && Objects.equals(pqOwner, another.pqOwner)
        && Objects.equals(pqName, another.pqName)
        && Objects.equals(pqVersion, another.pqVersion);
  }

  /**
   * Computes a hash code from attributes: {@code date}, {@code timestamp}, {@code processId}, {@code interval}, {@code host}, {@code processName}, {@code pqSerial}, {@code pqOwner}, {@code pqName}, {@code pqVersion}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + date.hashCode();
    h += (h << 5) + timestamp.hashCode();
    h += (h << 5) + processId.hashCode();
    h += (h << 5) + interval.hashCode();
    h += (h << 5) + Objects.hashCode(host);
    h += (h << 5) + Objects.hashCode(processName);
    h += (h << 5) + Objects.hashCode(pqSerial);
    h += (h << 5) + Objects.hashCode(pqOwner);
    h += (h << 5) + Objects.hashCode(pqName);
    h += (h << 5) + Objects.hashCode(pqVersion);
    return h;
  }

  /**
   * Prints the immutable value {@code SystemOutListenerKey} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder("SystemOutListenerKey{");
    builder.append("date=").append(date);
    builder.append(", ");
    builder.append("timestamp=").append(timestamp);
    builder.append(", ");
    builder.append("processId=").append(processId);
    builder.append(", ");
    builder.append("interval=").append(interval);
    if (host != null) {
      builder.append(", ");
      builder.append("host=").append(host);
    }
    if (processName != null) {
      builder.append(", ");
      builder.append("processName=").append(processName);
    }
    if (pqSerial != null) {
      builder.append(", ");
      builder.append("pqSerial=").append(pqSerial);
    }
    if (pqOwner != null) {
      builder.append(", ");
      builder.append("pqOwner=").append(pqOwner);
    }
    if (pqName != null) {
      builder.append(", ");
      builder.append("pqName=").append(pqName);
    }
    if (pqVersion != null) {
      builder.append(", ");
      builder.append("pqVersion=").append(pqVersion);
    }
    return builder.append("}").toString();
  }

  /**
   * Creates a builder for {@link ImmutableSystemOutListenerKey ImmutableSystemOutListenerKey}.
   * @return A new ImmutableSystemOutListenerKey builder
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Builds instances of type {@link ImmutableSystemOutListenerKey ImmutableSystemOutListenerKey}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @Generated(from = "StatsQueryDenormalizedKVFileWriter.SystemOutListenerKey", generator = "Immutables")
  @NotThreadSafe
  public static final class Builder {
    private static final long INIT_BIT_DATE = 0x1L;
    private static final long INIT_BIT_TIMESTAMP = 0x2L;
    private static final long INIT_BIT_PROCESS_ID = 0x4L;
    private static final long INIT_BIT_INTERVAL = 0x8L;
    private long initBits = 0xfL;

    private @Nullable String date;
    private @Nullable DBDateTime timestamp;
    private @Nullable String processId;
    private @Nullable Interval interval;
    private @Nullable String host;
    private @Nullable String processName;
    private @Nullable Long pqSerial;
    private @Nullable String pqOwner;
    private @Nullable String pqName;
    private @Nullable Long pqVersion;

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code ImmutableSystemOutListenerKey} instance.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder from(ImmutableSystemOutListenerKey instance) {
      return from((StatsQueryDenormalizedKVFileWriter.SystemOutListenerKey) instance);
    }

    /**
     * Fill a builder with attribute values from the provided {@code StatsQueryDenormalizedKVFileWriter.SystemOutListenerKey} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * Absent optional values will not replace present values.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    final Builder from(StatsQueryDenormalizedKVFileWriter.SystemOutListenerKey instance) {
      Objects.requireNonNull(instance, "instance");
      date(instance.date());
      timestamp(instance.timestamp());
      processId(instance.processId());
      interval(instance.interval());
      Optional<String> hostOptional = instance.host();
      if (hostOptional.isPresent()) {
        host(hostOptional);
      }
      Optional<String> processNameOptional = instance.processName();
      if (processNameOptional.isPresent()) {
        processName(processNameOptional);
      }
      OptionalLong pqSerialOptional = instance.pqSerial();
      if (pqSerialOptional.isPresent()) {
        pqSerial(pqSerialOptional);
      }
      Optional<String> pqOwnerOptional = instance.pqOwner();
      if (pqOwnerOptional.isPresent()) {
        pqOwner(pqOwnerOptional);
      }
      Optional<String> pqNameOptional = instance.pqName();
      if (pqNameOptional.isPresent()) {
        pqName(pqNameOptional);
      }
      OptionalLong pqVersionOptional = instance.pqVersion();
      if (pqVersionOptional.isPresent()) {
        pqVersion(pqVersionOptional);
      }
      return this;
    }

    /**
     * Initializes the value for the {@link StatsQueryDenormalizedKVFileWriter.SystemOutListenerKey#date() date} attribute.
     * @param date The value for date 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final Builder date(String date) {
      this.date = Objects.requireNonNull(date, "date");
      initBits &= ~INIT_BIT_DATE;
      return this;
    }

    /**
     * Initializes the value for the {@link StatsQueryDenormalizedKVFileWriter.SystemOutListenerKey#timestamp() timestamp} attribute.
     * @param timestamp The value for timestamp 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final Builder timestamp(DBDateTime timestamp) {
      this.timestamp = Objects.requireNonNull(timestamp, "timestamp");
      initBits &= ~INIT_BIT_TIMESTAMP;
      return this;
    }

    /**
     * Initializes the value for the {@link StatsQueryDenormalizedKVFileWriter.SystemOutListenerKey#processId() processId} attribute.
     * @param processId The value for processId 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final Builder processId(String processId) {
      this.processId = Objects.requireNonNull(processId, "processId");
      initBits &= ~INIT_BIT_PROCESS_ID;
      return this;
    }

    /**
     * Initializes the value for the {@link StatsQueryDenormalizedKVFileWriter.SystemOutListenerKey#interval() interval} attribute.
     * @param interval The value for interval 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final Builder interval(Interval interval) {
      this.interval = Objects.requireNonNull(interval, "interval");
      initBits &= ~INIT_BIT_INTERVAL;
      return this;
    }

    /**
     * Initializes the optional value {@link StatsQueryDenormalizedKVFileWriter.SystemOutListenerKey#host() host} to host.
     * @param host The value for host
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final Builder host(String host) {
      this.host = Objects.requireNonNull(host, "host");
      return this;
    }

    /**
     * Initializes the optional value {@link StatsQueryDenormalizedKVFileWriter.SystemOutListenerKey#host() host} to host.
     * @param host The value for host
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final Builder host(Optional<String> host) {
      this.host = host.orElse(null);
      return this;
    }

    /**
     * Initializes the optional value {@link StatsQueryDenormalizedKVFileWriter.SystemOutListenerKey#processName() processName} to processName.
     * @param processName The value for processName
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final Builder processName(String processName) {
      this.processName = Objects.requireNonNull(processName, "processName");
      return this;
    }

    /**
     * Initializes the optional value {@link StatsQueryDenormalizedKVFileWriter.SystemOutListenerKey#processName() processName} to processName.
     * @param processName The value for processName
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final Builder processName(Optional<String> processName) {
      this.processName = processName.orElse(null);
      return this;
    }

    /**
     * Initializes the optional value {@link StatsQueryDenormalizedKVFileWriter.SystemOutListenerKey#pqSerial() pqSerial} to pqSerial.
     * @param pqSerial The value for pqSerial
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final Builder pqSerial(long pqSerial) {
      this.pqSerial = pqSerial;
      return this;
    }

    /**
     * Initializes the optional value {@link StatsQueryDenormalizedKVFileWriter.SystemOutListenerKey#pqSerial() pqSerial} to pqSerial.
     * @param pqSerial The value for pqSerial
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final Builder pqSerial(OptionalLong pqSerial) {
      this.pqSerial = pqSerial.isPresent() ? pqSerial.getAsLong() : null;
      return this;
    }

    /**
     * Initializes the optional value {@link StatsQueryDenormalizedKVFileWriter.SystemOutListenerKey#pqOwner() pqOwner} to pqOwner.
     * @param pqOwner The value for pqOwner
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final Builder pqOwner(String pqOwner) {
      this.pqOwner = Objects.requireNonNull(pqOwner, "pqOwner");
      return this;
    }

    /**
     * Initializes the optional value {@link StatsQueryDenormalizedKVFileWriter.SystemOutListenerKey#pqOwner() pqOwner} to pqOwner.
     * @param pqOwner The value for pqOwner
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final Builder pqOwner(Optional<String> pqOwner) {
      this.pqOwner = pqOwner.orElse(null);
      return this;
    }

    /**
     * Initializes the optional value {@link StatsQueryDenormalizedKVFileWriter.SystemOutListenerKey#pqName() pqName} to pqName.
     * @param pqName The value for pqName
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final Builder pqName(String pqName) {
      this.pqName = Objects.requireNonNull(pqName, "pqName");
      return this;
    }

    /**
     * Initializes the optional value {@link StatsQueryDenormalizedKVFileWriter.SystemOutListenerKey#pqName() pqName} to pqName.
     * @param pqName The value for pqName
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final Builder pqName(Optional<String> pqName) {
      this.pqName = pqName.orElse(null);
      return this;
    }

    /**
     * Initializes the optional value {@link StatsQueryDenormalizedKVFileWriter.SystemOutListenerKey#pqVersion() pqVersion} to pqVersion.
     * @param pqVersion The value for pqVersion
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final Builder pqVersion(long pqVersion) {
      this.pqVersion = pqVersion;
      return this;
    }

    /**
     * Initializes the optional value {@link StatsQueryDenormalizedKVFileWriter.SystemOutListenerKey#pqVersion() pqVersion} to pqVersion.
     * @param pqVersion The value for pqVersion
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final Builder pqVersion(OptionalLong pqVersion) {
      this.pqVersion = pqVersion.isPresent() ? pqVersion.getAsLong() : null;
      return this;
    }

    /**
     * Builds a new {@link ImmutableSystemOutListenerKey ImmutableSystemOutListenerKey}.
     * @return An immutable instance of SystemOutListenerKey
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public StatsQueryDenormalizedKVFileWriter.SystemOutListenerKey build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableSystemOutListenerKey(this);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      if ((initBits & INIT_BIT_DATE) != 0) attributes.add("date");
      if ((initBits & INIT_BIT_TIMESTAMP) != 0) attributes.add("timestamp");
      if ((initBits & INIT_BIT_PROCESS_ID) != 0) attributes.add("processId");
      if ((initBits & INIT_BIT_INTERVAL) != 0) attributes.add("interval");
      return "Cannot build SystemOutListenerKey, some of required attributes are not set " + attributes;
    }
  }
}
