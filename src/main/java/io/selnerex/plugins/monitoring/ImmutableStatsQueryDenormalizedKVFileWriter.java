package io.selnerex.plugins.monitoring;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.nio.file.Path;
import java.text.NumberFormat;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;

import org.immutables.value.Generated;

@Generated(from = "StatsQueryDenormalizedKVFileWriter", generator = "Immutables")
@ParametersAreNonnullByDefault
@Immutable
@CheckReturnValue
public final class ImmutableStatsQueryDenormalizedKVFileWriter extends StatsQueryDenormalizedKVFileWriter {
  private final Path path;
  private final boolean toPascalCase;
  private final DateTimeFormatter dateFormatter;
  private final DateTimeFormatter timestampFormatter;
  private final ZoneId timestampZone;
  private final NumberFormat countFormat;
  private final NumberFormat percentFormat;
  private final NumberFormat bytesFormat;
  private final StatsQueryDenormalizedKVFileWriter.BytesUnit bytesUnit;
  private final String processIdKey;
  private final String intervalKey;
  private final StatsQueryDenormalizedKVFileWriter.IntervalFormat intervalFormat;
  private final String hostKey;
  private final String processNameKey;
  private final String pqSerialKey;
  private final String pqOwnerKey;
  private final String pqNameKey;
  private final String pqVersionKey;

  private ImmutableStatsQueryDenormalizedKVFileWriter(Builder builder) {
    this.path = builder.path;
    if (builder.toPascalCaseIsSet()) {
      initShim.toPascalCase(builder.toPascalCase);
    }
    if (builder.dateFormatter != null) {
      initShim.dateFormatter(builder.dateFormatter);
    }
    if (builder.timestampFormatter != null) {
      initShim.timestampFormatter(builder.timestampFormatter);
    }
    if (builder.timestampZone != null) {
      initShim.timestampZone(builder.timestampZone);
    }
    if (builder.countFormat != null) {
      initShim.countFormat(builder.countFormat);
    }
    if (builder.percentFormat != null) {
      initShim.percentFormat(builder.percentFormat);
    }
    if (builder.bytesFormat != null) {
      initShim.bytesFormat(builder.bytesFormat);
    }
    if (builder.bytesUnit != null) {
      initShim.bytesUnit(builder.bytesUnit);
    }
    if (builder.processIdKey != null) {
      initShim.processIdKey(builder.processIdKey);
    }
    if (builder.intervalKey != null) {
      initShim.intervalKey(builder.intervalKey);
    }
    if (builder.intervalFormat != null) {
      initShim.intervalFormat(builder.intervalFormat);
    }
    if (builder.hostKey != null) {
      initShim.hostKey(builder.hostKey);
    }
    if (builder.processNameKey != null) {
      initShim.processNameKey(builder.processNameKey);
    }
    if (builder.pqSerialKey != null) {
      initShim.pqSerialKey(builder.pqSerialKey);
    }
    if (builder.pqOwnerKey != null) {
      initShim.pqOwnerKey(builder.pqOwnerKey);
    }
    if (builder.pqNameKey != null) {
      initShim.pqNameKey(builder.pqNameKey);
    }
    if (builder.pqVersionKey != null) {
      initShim.pqVersionKey(builder.pqVersionKey);
    }
    this.toPascalCase = initShim.toPascalCase();
    this.dateFormatter = initShim.dateFormatter();
    this.timestampFormatter = initShim.timestampFormatter();
    this.timestampZone = initShim.timestampZone();
    this.countFormat = initShim.countFormat();
    this.percentFormat = initShim.percentFormat();
    this.bytesFormat = initShim.bytesFormat();
    this.bytesUnit = initShim.bytesUnit();
    this.processIdKey = initShim.processIdKey();
    this.intervalKey = initShim.intervalKey();
    this.intervalFormat = initShim.intervalFormat();
    this.hostKey = initShim.hostKey();
    this.processNameKey = initShim.processNameKey();
    this.pqSerialKey = initShim.pqSerialKey();
    this.pqOwnerKey = initShim.pqOwnerKey();
    this.pqNameKey = initShim.pqNameKey();
    this.pqVersionKey = initShim.pqVersionKey();
    this.initShim = null;
  }

  private static final byte STAGE_INITIALIZING = -1;
  private static final byte STAGE_UNINITIALIZED = 0;
  private static final byte STAGE_INITIALIZED = 1;
  @SuppressWarnings("Immutable")
  private transient volatile InitShim initShim = new InitShim();

  @Generated(from = "StatsQueryDenormalizedKVFileWriter", generator = "Immutables")
  private final class InitShim {
    private byte toPascalCaseBuildStage = STAGE_UNINITIALIZED;
    private boolean toPascalCase;

    boolean toPascalCase() {
      if (toPascalCaseBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (toPascalCaseBuildStage == STAGE_UNINITIALIZED) {
        toPascalCaseBuildStage = STAGE_INITIALIZING;
        this.toPascalCase = ImmutableStatsQueryDenormalizedKVFileWriter.super.toPascalCase();
        toPascalCaseBuildStage = STAGE_INITIALIZED;
      }
      return this.toPascalCase;
    }

    void toPascalCase(boolean toPascalCase) {
      this.toPascalCase = toPascalCase;
      toPascalCaseBuildStage = STAGE_INITIALIZED;
    }

    private byte dateFormatterBuildStage = STAGE_UNINITIALIZED;
    private DateTimeFormatter dateFormatter;

    DateTimeFormatter dateFormatter() {
      if (dateFormatterBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (dateFormatterBuildStage == STAGE_UNINITIALIZED) {
        dateFormatterBuildStage = STAGE_INITIALIZING;
        this.dateFormatter = Objects.requireNonNull(ImmutableStatsQueryDenormalizedKVFileWriter.super.dateFormatter(), "dateFormatter");
        dateFormatterBuildStage = STAGE_INITIALIZED;
      }
      return this.dateFormatter;
    }

    void dateFormatter(DateTimeFormatter dateFormatter) {
      this.dateFormatter = dateFormatter;
      dateFormatterBuildStage = STAGE_INITIALIZED;
    }

    private byte timestampFormatterBuildStage = STAGE_UNINITIALIZED;
    private DateTimeFormatter timestampFormatter;

    DateTimeFormatter timestampFormatter() {
      if (timestampFormatterBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (timestampFormatterBuildStage == STAGE_UNINITIALIZED) {
        timestampFormatterBuildStage = STAGE_INITIALIZING;
        this.timestampFormatter = Objects.requireNonNull(ImmutableStatsQueryDenormalizedKVFileWriter.super.timestampFormatter(), "timestampFormatter");
        timestampFormatterBuildStage = STAGE_INITIALIZED;
      }
      return this.timestampFormatter;
    }

    void timestampFormatter(DateTimeFormatter timestampFormatter) {
      this.timestampFormatter = timestampFormatter;
      timestampFormatterBuildStage = STAGE_INITIALIZED;
    }

    private byte timestampZoneBuildStage = STAGE_UNINITIALIZED;
    private ZoneId timestampZone;

    ZoneId timestampZone() {
      if (timestampZoneBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (timestampZoneBuildStage == STAGE_UNINITIALIZED) {
        timestampZoneBuildStage = STAGE_INITIALIZING;
        this.timestampZone = Objects.requireNonNull(ImmutableStatsQueryDenormalizedKVFileWriter.super.timestampZone(), "timestampZone");
        timestampZoneBuildStage = STAGE_INITIALIZED;
      }
      return this.timestampZone;
    }

    void timestampZone(ZoneId timestampZone) {
      this.timestampZone = timestampZone;
      timestampZoneBuildStage = STAGE_INITIALIZED;
    }

    private byte countFormatBuildStage = STAGE_UNINITIALIZED;
    private NumberFormat countFormat;

    NumberFormat countFormat() {
      if (countFormatBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (countFormatBuildStage == STAGE_UNINITIALIZED) {
        countFormatBuildStage = STAGE_INITIALIZING;
        this.countFormat = Objects.requireNonNull(ImmutableStatsQueryDenormalizedKVFileWriter.super.countFormat(), "countFormat");
        countFormatBuildStage = STAGE_INITIALIZED;
      }
      return this.countFormat;
    }

    void countFormat(NumberFormat countFormat) {
      this.countFormat = countFormat;
      countFormatBuildStage = STAGE_INITIALIZED;
    }

    private byte percentFormatBuildStage = STAGE_UNINITIALIZED;
    private NumberFormat percentFormat;

    NumberFormat percentFormat() {
      if (percentFormatBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (percentFormatBuildStage == STAGE_UNINITIALIZED) {
        percentFormatBuildStage = STAGE_INITIALIZING;
        this.percentFormat = Objects.requireNonNull(ImmutableStatsQueryDenormalizedKVFileWriter.super.percentFormat(), "percentFormat");
        percentFormatBuildStage = STAGE_INITIALIZED;
      }
      return this.percentFormat;
    }

    void percentFormat(NumberFormat percentFormat) {
      this.percentFormat = percentFormat;
      percentFormatBuildStage = STAGE_INITIALIZED;
    }

    private byte bytesFormatBuildStage = STAGE_UNINITIALIZED;
    private NumberFormat bytesFormat;

    NumberFormat bytesFormat() {
      if (bytesFormatBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (bytesFormatBuildStage == STAGE_UNINITIALIZED) {
        bytesFormatBuildStage = STAGE_INITIALIZING;
        this.bytesFormat = Objects.requireNonNull(ImmutableStatsQueryDenormalizedKVFileWriter.super.bytesFormat(), "bytesFormat");
        bytesFormatBuildStage = STAGE_INITIALIZED;
      }
      return this.bytesFormat;
    }

    void bytesFormat(NumberFormat bytesFormat) {
      this.bytesFormat = bytesFormat;
      bytesFormatBuildStage = STAGE_INITIALIZED;
    }

    private byte bytesUnitBuildStage = STAGE_UNINITIALIZED;
    private StatsQueryDenormalizedKVFileWriter.BytesUnit bytesUnit;

    StatsQueryDenormalizedKVFileWriter.BytesUnit bytesUnit() {
      if (bytesUnitBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (bytesUnitBuildStage == STAGE_UNINITIALIZED) {
        bytesUnitBuildStage = STAGE_INITIALIZING;
        this.bytesUnit = Objects.requireNonNull(ImmutableStatsQueryDenormalizedKVFileWriter.super.bytesUnit(), "bytesUnit");
        bytesUnitBuildStage = STAGE_INITIALIZED;
      }
      return this.bytesUnit;
    }

    void bytesUnit(StatsQueryDenormalizedKVFileWriter.BytesUnit bytesUnit) {
      this.bytesUnit = bytesUnit;
      bytesUnitBuildStage = STAGE_INITIALIZED;
    }

    private byte processIdKeyBuildStage = STAGE_UNINITIALIZED;
    private String processIdKey;

    String processIdKey() {
      if (processIdKeyBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (processIdKeyBuildStage == STAGE_UNINITIALIZED) {
        processIdKeyBuildStage = STAGE_INITIALIZING;
        this.processIdKey = Objects.requireNonNull(ImmutableStatsQueryDenormalizedKVFileWriter.super.processIdKey(), "processIdKey");
        processIdKeyBuildStage = STAGE_INITIALIZED;
      }
      return this.processIdKey;
    }

    void processIdKey(String processIdKey) {
      this.processIdKey = processIdKey;
      processIdKeyBuildStage = STAGE_INITIALIZED;
    }

    private byte intervalKeyBuildStage = STAGE_UNINITIALIZED;
    private String intervalKey;

    String intervalKey() {
      if (intervalKeyBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (intervalKeyBuildStage == STAGE_UNINITIALIZED) {
        intervalKeyBuildStage = STAGE_INITIALIZING;
        this.intervalKey = Objects.requireNonNull(ImmutableStatsQueryDenormalizedKVFileWriter.super.intervalKey(), "intervalKey");
        intervalKeyBuildStage = STAGE_INITIALIZED;
      }
      return this.intervalKey;
    }

    void intervalKey(String intervalKey) {
      this.intervalKey = intervalKey;
      intervalKeyBuildStage = STAGE_INITIALIZED;
    }

    private byte intervalFormatBuildStage = STAGE_UNINITIALIZED;
    private StatsQueryDenormalizedKVFileWriter.IntervalFormat intervalFormat;

    StatsQueryDenormalizedKVFileWriter.IntervalFormat intervalFormat() {
      if (intervalFormatBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (intervalFormatBuildStage == STAGE_UNINITIALIZED) {
        intervalFormatBuildStage = STAGE_INITIALIZING;
        this.intervalFormat = Objects.requireNonNull(ImmutableStatsQueryDenormalizedKVFileWriter.super.intervalFormat(), "intervalFormat");
        intervalFormatBuildStage = STAGE_INITIALIZED;
      }
      return this.intervalFormat;
    }

    void intervalFormat(StatsQueryDenormalizedKVFileWriter.IntervalFormat intervalFormat) {
      this.intervalFormat = intervalFormat;
      intervalFormatBuildStage = STAGE_INITIALIZED;
    }

    private byte hostKeyBuildStage = STAGE_UNINITIALIZED;
    private String hostKey;

    String hostKey() {
      if (hostKeyBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (hostKeyBuildStage == STAGE_UNINITIALIZED) {
        hostKeyBuildStage = STAGE_INITIALIZING;
        this.hostKey = Objects.requireNonNull(ImmutableStatsQueryDenormalizedKVFileWriter.super.hostKey(), "hostKey");
        hostKeyBuildStage = STAGE_INITIALIZED;
      }
      return this.hostKey;
    }

    void hostKey(String hostKey) {
      this.hostKey = hostKey;
      hostKeyBuildStage = STAGE_INITIALIZED;
    }

    private byte processNameKeyBuildStage = STAGE_UNINITIALIZED;
    private String processNameKey;

    String processNameKey() {
      if (processNameKeyBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (processNameKeyBuildStage == STAGE_UNINITIALIZED) {
        processNameKeyBuildStage = STAGE_INITIALIZING;
        this.processNameKey = Objects.requireNonNull(ImmutableStatsQueryDenormalizedKVFileWriter.super.processNameKey(), "processNameKey");
        processNameKeyBuildStage = STAGE_INITIALIZED;
      }
      return this.processNameKey;
    }

    void processNameKey(String processNameKey) {
      this.processNameKey = processNameKey;
      processNameKeyBuildStage = STAGE_INITIALIZED;
    }

    private byte pqSerialKeyBuildStage = STAGE_UNINITIALIZED;
    private String pqSerialKey;

    String pqSerialKey() {
      if (pqSerialKeyBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (pqSerialKeyBuildStage == STAGE_UNINITIALIZED) {
        pqSerialKeyBuildStage = STAGE_INITIALIZING;
        this.pqSerialKey = Objects.requireNonNull(ImmutableStatsQueryDenormalizedKVFileWriter.super.pqSerialKey(), "pqSerialKey");
        pqSerialKeyBuildStage = STAGE_INITIALIZED;
      }
      return this.pqSerialKey;
    }

    void pqSerialKey(String pqSerialKey) {
      this.pqSerialKey = pqSerialKey;
      pqSerialKeyBuildStage = STAGE_INITIALIZED;
    }

    private byte pqOwnerKeyBuildStage = STAGE_UNINITIALIZED;
    private String pqOwnerKey;

    String pqOwnerKey() {
      if (pqOwnerKeyBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (pqOwnerKeyBuildStage == STAGE_UNINITIALIZED) {
        pqOwnerKeyBuildStage = STAGE_INITIALIZING;
        this.pqOwnerKey = Objects.requireNonNull(ImmutableStatsQueryDenormalizedKVFileWriter.super.pqOwnerKey(), "pqOwnerKey");
        pqOwnerKeyBuildStage = STAGE_INITIALIZED;
      }
      return this.pqOwnerKey;
    }

    void pqOwnerKey(String pqOwnerKey) {
      this.pqOwnerKey = pqOwnerKey;
      pqOwnerKeyBuildStage = STAGE_INITIALIZED;
    }

    private byte pqNameKeyBuildStage = STAGE_UNINITIALIZED;
    private String pqNameKey;

    String pqNameKey() {
      if (pqNameKeyBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (pqNameKeyBuildStage == STAGE_UNINITIALIZED) {
        pqNameKeyBuildStage = STAGE_INITIALIZING;
        this.pqNameKey = Objects.requireNonNull(ImmutableStatsQueryDenormalizedKVFileWriter.super.pqNameKey(), "pqNameKey");
        pqNameKeyBuildStage = STAGE_INITIALIZED;
      }
      return this.pqNameKey;
    }

    void pqNameKey(String pqNameKey) {
      this.pqNameKey = pqNameKey;
      pqNameKeyBuildStage = STAGE_INITIALIZED;
    }

    private byte pqVersionKeyBuildStage = STAGE_UNINITIALIZED;
    private String pqVersionKey;

    String pqVersionKey() {
      if (pqVersionKeyBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (pqVersionKeyBuildStage == STAGE_UNINITIALIZED) {
        pqVersionKeyBuildStage = STAGE_INITIALIZING;
        this.pqVersionKey = Objects.requireNonNull(ImmutableStatsQueryDenormalizedKVFileWriter.super.pqVersionKey(), "pqVersionKey");
        pqVersionKeyBuildStage = STAGE_INITIALIZED;
      }
      return this.pqVersionKey;
    }

    void pqVersionKey(String pqVersionKey) {
      this.pqVersionKey = pqVersionKey;
      pqVersionKeyBuildStage = STAGE_INITIALIZED;
    }

    private String formatInitCycleMessage() {
      List<String> attributes = new ArrayList<>();
      if (toPascalCaseBuildStage == STAGE_INITIALIZING) attributes.add("toPascalCase");
      if (dateFormatterBuildStage == STAGE_INITIALIZING) attributes.add("dateFormatter");
      if (timestampFormatterBuildStage == STAGE_INITIALIZING) attributes.add("timestampFormatter");
      if (timestampZoneBuildStage == STAGE_INITIALIZING) attributes.add("timestampZone");
      if (countFormatBuildStage == STAGE_INITIALIZING) attributes.add("countFormat");
      if (percentFormatBuildStage == STAGE_INITIALIZING) attributes.add("percentFormat");
      if (bytesFormatBuildStage == STAGE_INITIALIZING) attributes.add("bytesFormat");
      if (bytesUnitBuildStage == STAGE_INITIALIZING) attributes.add("bytesUnit");
      if (processIdKeyBuildStage == STAGE_INITIALIZING) attributes.add("processIdKey");
      if (intervalKeyBuildStage == STAGE_INITIALIZING) attributes.add("intervalKey");
      if (intervalFormatBuildStage == STAGE_INITIALIZING) attributes.add("intervalFormat");
      if (hostKeyBuildStage == STAGE_INITIALIZING) attributes.add("hostKey");
      if (processNameKeyBuildStage == STAGE_INITIALIZING) attributes.add("processNameKey");
      if (pqSerialKeyBuildStage == STAGE_INITIALIZING) attributes.add("pqSerialKey");
      if (pqOwnerKeyBuildStage == STAGE_INITIALIZING) attributes.add("pqOwnerKey");
      if (pqNameKeyBuildStage == STAGE_INITIALIZING) attributes.add("pqNameKey");
      if (pqVersionKeyBuildStage == STAGE_INITIALIZING) attributes.add("pqVersionKey");
      return "Cannot build StatsQueryDenormalizedKVFileWriter, attribute initializers form cycle " + attributes;
    }
  }

  /**
   * The path where the file will be written.
   */
  @Override
  public Path path() {
    return path;
  }

  /**
   * Whether column names should be transformed to PascalCase.
   * @return whether column names should be pascal case
   */
  @Override
  public boolean toPascalCase() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.toPascalCase()
        : this.toPascalCase;
  }

  @Override
  public DateTimeFormatter dateFormatter() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.dateFormatter()
        : this.dateFormatter;
  }

  @Override
  public DateTimeFormatter timestampFormatter() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.timestampFormatter()
        : this.timestampFormatter;
  }

  @Override
  public ZoneId timestampZone() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.timestampZone()
        : this.timestampZone;
  }

  /**
   * The number format for count fields.
   * @return the count format
   */
  @Override
  public NumberFormat countFormat() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.countFormat()
        : this.countFormat;
  }

  /**
   * The number format for percentage fields.
   * @return the percent format
   */
  @Override
  public NumberFormat percentFormat() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.percentFormat()
        : this.percentFormat;
  }

  /**
   * The number format for bytes fields.
   * @return the bytes format
   */
  @Override
  public NumberFormat bytesFormat() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.bytesFormat()
        : this.bytesFormat;
  }

  /**
   * The unit to use for bytes fields.
   * @return the bytes unit
   */
  @Override
  public StatsQueryDenormalizedKVFileWriter.BytesUnit bytesUnit() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.bytesUnit()
        : this.bytesUnit;
  }

  /**
   * The metadata key name for the process id.
   * @return the process id metadata key
   */
  @Override
  public String processIdKey() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.processIdKey()
        : this.processIdKey;
  }

  /**
   * The metadata key name for the interval.
   * @return the interval metadata key
   */
  @Override
  public String intervalKey() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.intervalKey()
        : this.intervalKey;
  }

  /**
   * The interval format.
   * @return the interval format
   */
  @Override
  public StatsQueryDenormalizedKVFileWriter.IntervalFormat intervalFormat() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.intervalFormat()
        : this.intervalFormat;
  }

  /**
   * The metadata key name for the host.
   * @return the host metadata key
   */
  @Override
  public String hostKey() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.hostKey()
        : this.hostKey;
  }

  /**
   * The metadata key name for the process name.
   * @return the process name metadata key
   */
  @Override
  public String processNameKey() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.processNameKey()
        : this.processNameKey;
  }

  /**
   * The metadata key name for the PQ serial.
   * @return the PQ serial metadata key
   */
  @Override
  public String pqSerialKey() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.pqSerialKey()
        : this.pqSerialKey;
  }

  /**
   * The metadata key name for the PQ owner.
   * @return the PQ owner metadata key
   */
  @Override
  public String pqOwnerKey() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.pqOwnerKey()
        : this.pqOwnerKey;
  }

  /**
   * The metadata key name for the PQ name.
   * @return the PQ name metadata key
   */
  @Override
  public String pqNameKey() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.pqNameKey()
        : this.pqNameKey;
  }

  /**
   * The metadata key name for the PQ version.
   * @return the PQ version metadata key
   */
  @Override
  public String pqVersionKey() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.pqVersionKey()
        : this.pqVersionKey;
  }

  /**
   * This instance is equal to all instances of {@code ImmutableStatsQueryDenormalizedKVFileWriter} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(@Nullable Object another) {
    if (this == another) return true;
    return another instanceof ImmutableStatsQueryDenormalizedKVFileWriter
        && equalTo((ImmutableStatsQueryDenormalizedKVFileWriter) another);
  }

  private boolean equalTo(ImmutableStatsQueryDenormalizedKVFileWriter another) {
    return path.equals(another.path)
        && toPascalCase == another.toPascalCase
        && dateFormatter.equals(another.dateFormatter)
        && timestampFormatter.equals(another.timestampFormatter)
        && timestampZone.equals(another.timestampZone)
        && countFormat.equals(another.countFormat)
        && percentFormat.equals(another.percentFormat)
        && bytesFormat.equals(another.bytesFormat)
        && bytesUnit.equals(another.bytesUnit)
        && processIdKey.equals(another.processIdKey)
        && intervalKey.equals(another.intervalKey)
        && intervalFormat.equals(another.intervalFormat)
        && hostKey.equals(another.hostKey)
        && processNameKey.equals(another.processNameKey)
        && pqSerialKey.equals(another.pqSerialKey)
        && pqOwnerKey.equals(another.pqOwnerKey)
        && pqNameKey.equals(another.pqNameKey)
        && pqVersionKey.equals(another.pqVersionKey);
  }

  /**
   * Computes a hash code from attributes: {@code path}, {@code toPascalCase}, {@code dateFormatter}, {@code timestampFormatter}, {@code timestampZone}, {@code countFormat}, {@code percentFormat}, {@code bytesFormat}, {@code bytesUnit}, {@code processIdKey}, {@code intervalKey}, {@code intervalFormat}, {@code hostKey}, {@code processNameKey}, {@code pqSerialKey}, {@code pqOwnerKey}, {@code pqNameKey}, {@code pqVersionKey}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + path.hashCode();
    h += (h << 5) + Boolean.hashCode(toPascalCase);
    h += (h << 5) + dateFormatter.hashCode();
    h += (h << 5) + timestampFormatter.hashCode();
    h += (h << 5) + timestampZone.hashCode();
    h += (h << 5) + countFormat.hashCode();
    h += (h << 5) + percentFormat.hashCode();
    h += (h << 5) + bytesFormat.hashCode();
    h += (h << 5) + bytesUnit.hashCode();
    h += (h << 5) + processIdKey.hashCode();
    h += (h << 5) + intervalKey.hashCode();
    h += (h << 5) + intervalFormat.hashCode();
    h += (h << 5) + hostKey.hashCode();
    h += (h << 5) + processNameKey.hashCode();
    h += (h << 5) + pqSerialKey.hashCode();
    h += (h << 5) + pqOwnerKey.hashCode();
    h += (h << 5) + pqNameKey.hashCode();
    h += (h << 5) + pqVersionKey.hashCode();
    return h;
  }

  /**
   * Prints the immutable value {@code StatsQueryDenormalizedKVFileWriter} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return "StatsQueryDenormalizedKVFileWriter{"
        + "path=" + path
        + ", toPascalCase=" + toPascalCase
        + ", dateFormatter=" + dateFormatter
        + ", timestampFormatter=" + timestampFormatter
        + ", timestampZone=" + timestampZone
        + ", countFormat=" + countFormat
        + ", percentFormat=" + percentFormat
        + ", bytesFormat=" + bytesFormat
        + ", bytesUnit=" + bytesUnit
        + ", processIdKey=" + processIdKey
        + ", intervalKey=" + intervalKey
        + ", intervalFormat=" + intervalFormat
        + ", hostKey=" + hostKey
        + ", processNameKey=" + processNameKey
        + ", pqSerialKey=" + pqSerialKey
        + ", pqOwnerKey=" + pqOwnerKey
        + ", pqNameKey=" + pqNameKey
        + ", pqVersionKey=" + pqVersionKey
        + "}";
  }

  /**
   * Creates a builder for {@link ImmutableStatsQueryDenormalizedKVFileWriter ImmutableStatsQueryDenormalizedKVFileWriter}.
   * <pre>
   * ImmutableStatsQueryDenormalizedKVFileWriter.builder()
   *    .path(java.nio.file.Path) // required {@link StatsQueryDenormalizedKVFileWriter#path() path}
   *    .toPascalCase(boolean) // optional {@link StatsQueryDenormalizedKVFileWriter#toPascalCase() toPascalCase}
   *    .dateFormatter(java.time.format.DateTimeFormatter) // optional {@link StatsQueryDenormalizedKVFileWriter#dateFormatter() dateFormatter}
   *    .timestampFormatter(java.time.format.DateTimeFormatter) // optional {@link StatsQueryDenormalizedKVFileWriter#timestampFormatter() timestampFormatter}
   *    .timestampZone(java.time.ZoneId) // optional {@link StatsQueryDenormalizedKVFileWriter#timestampZone() timestampZone}
   *    .countFormat(java.text.NumberFormat) // optional {@link StatsQueryDenormalizedKVFileWriter#countFormat() countFormat}
   *    .percentFormat(java.text.NumberFormat) // optional {@link StatsQueryDenormalizedKVFileWriter#percentFormat() percentFormat}
   *    .bytesFormat(java.text.NumberFormat) // optional {@link StatsQueryDenormalizedKVFileWriter#bytesFormat() bytesFormat}
   *    .bytesUnit(io.selnerex.plugins.monitoring.StatsQueryDenormalizedKVFileWriter.BytesUnit) // optional {@link StatsQueryDenormalizedKVFileWriter#bytesUnit() bytesUnit}
   *    .processIdKey(String) // optional {@link StatsQueryDenormalizedKVFileWriter#processIdKey() processIdKey}
   *    .intervalKey(String) // optional {@link StatsQueryDenormalizedKVFileWriter#intervalKey() intervalKey}
   *    .intervalFormat(io.selnerex.plugins.monitoring.StatsQueryDenormalizedKVFileWriter.IntervalFormat) // optional {@link StatsQueryDenormalizedKVFileWriter#intervalFormat() intervalFormat}
   *    .hostKey(String) // optional {@link StatsQueryDenormalizedKVFileWriter#hostKey() hostKey}
   *    .processNameKey(String) // optional {@link StatsQueryDenormalizedKVFileWriter#processNameKey() processNameKey}
   *    .pqSerialKey(String) // optional {@link StatsQueryDenormalizedKVFileWriter#pqSerialKey() pqSerialKey}
   *    .pqOwnerKey(String) // optional {@link StatsQueryDenormalizedKVFileWriter#pqOwnerKey() pqOwnerKey}
   *    .pqNameKey(String) // optional {@link StatsQueryDenormalizedKVFileWriter#pqNameKey() pqNameKey}
   *    .pqVersionKey(String) // optional {@link StatsQueryDenormalizedKVFileWriter#pqVersionKey() pqVersionKey}
   *    .build();
   * </pre>
   * @return A new ImmutableStatsQueryDenormalizedKVFileWriter builder
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Builds instances of type {@link ImmutableStatsQueryDenormalizedKVFileWriter ImmutableStatsQueryDenormalizedKVFileWriter}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @Generated(from = "StatsQueryDenormalizedKVFileWriter", generator = "Immutables")
  @NotThreadSafe
  public static final class Builder {
    private static final long INIT_BIT_PATH = 0x1L;
    private static final long OPT_BIT_TO_PASCAL_CASE = 0x1L;
    private long initBits = 0x1L;
    private long optBits;

    private @Nullable Path path;
    private boolean toPascalCase;
    private @Nullable DateTimeFormatter dateFormatter;
    private @Nullable DateTimeFormatter timestampFormatter;
    private @Nullable ZoneId timestampZone;
    private @Nullable NumberFormat countFormat;
    private @Nullable NumberFormat percentFormat;
    private @Nullable NumberFormat bytesFormat;
    private @Nullable StatsQueryDenormalizedKVFileWriter.BytesUnit bytesUnit;
    private @Nullable String processIdKey;
    private @Nullable String intervalKey;
    private @Nullable StatsQueryDenormalizedKVFileWriter.IntervalFormat intervalFormat;
    private @Nullable String hostKey;
    private @Nullable String processNameKey;
    private @Nullable String pqSerialKey;
    private @Nullable String pqOwnerKey;
    private @Nullable String pqNameKey;
    private @Nullable String pqVersionKey;

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code StatsQueryDenormalizedKVFileWriter} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder from(StatsQueryDenormalizedKVFileWriter instance) {
      Objects.requireNonNull(instance, "instance");
      path(instance.path());
      toPascalCase(instance.toPascalCase());
      dateFormatter(instance.dateFormatter());
      timestampFormatter(instance.timestampFormatter());
      timestampZone(instance.timestampZone());
      countFormat(instance.countFormat());
      percentFormat(instance.percentFormat());
      bytesFormat(instance.bytesFormat());
      bytesUnit(instance.bytesUnit());
      processIdKey(instance.processIdKey());
      intervalKey(instance.intervalKey());
      intervalFormat(instance.intervalFormat());
      hostKey(instance.hostKey());
      processNameKey(instance.processNameKey());
      pqSerialKey(instance.pqSerialKey());
      pqOwnerKey(instance.pqOwnerKey());
      pqNameKey(instance.pqNameKey());
      pqVersionKey(instance.pqVersionKey());
      return this;
    }

    /**
     * Initializes the value for the {@link StatsQueryDenormalizedKVFileWriter#path() path} attribute.
     * @param path The value for path 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder path(Path path) {
      this.path = Objects.requireNonNull(path, "path");
      initBits &= ~INIT_BIT_PATH;
      return this;
    }

    /**
     * Initializes the value for the {@link StatsQueryDenormalizedKVFileWriter#toPascalCase() toPascalCase} attribute.
     * <p><em>If not set, this attribute will have a default value as returned by the initializer of {@link StatsQueryDenormalizedKVFileWriter#toPascalCase() toPascalCase}.</em>
     * @param toPascalCase The value for toPascalCase 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder toPascalCase(boolean toPascalCase) {
      this.toPascalCase = toPascalCase;
      optBits |= OPT_BIT_TO_PASCAL_CASE;
      return this;
    }

    /**
     * Initializes the value for the {@link StatsQueryDenormalizedKVFileWriter#dateFormatter() dateFormatter} attribute.
     * <p><em>If not set, this attribute will have a default value as returned by the initializer of {@link StatsQueryDenormalizedKVFileWriter#dateFormatter() dateFormatter}.</em>
     * @param dateFormatter The value for dateFormatter 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder dateFormatter(DateTimeFormatter dateFormatter) {
      this.dateFormatter = Objects.requireNonNull(dateFormatter, "dateFormatter");
      return this;
    }

    /**
     * Initializes the value for the {@link StatsQueryDenormalizedKVFileWriter#timestampFormatter() timestampFormatter} attribute.
     * <p><em>If not set, this attribute will have a default value as returned by the initializer of {@link StatsQueryDenormalizedKVFileWriter#timestampFormatter() timestampFormatter}.</em>
     * @param timestampFormatter The value for timestampFormatter 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder timestampFormatter(DateTimeFormatter timestampFormatter) {
      this.timestampFormatter = Objects.requireNonNull(timestampFormatter, "timestampFormatter");
      return this;
    }

    /**
     * Initializes the value for the {@link StatsQueryDenormalizedKVFileWriter#timestampZone() timestampZone} attribute.
     * <p><em>If not set, this attribute will have a default value as returned by the initializer of {@link StatsQueryDenormalizedKVFileWriter#timestampZone() timestampZone}.</em>
     * @param timestampZone The value for timestampZone 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder timestampZone(ZoneId timestampZone) {
      this.timestampZone = Objects.requireNonNull(timestampZone, "timestampZone");
      return this;
    }

    /**
     * Initializes the value for the {@link StatsQueryDenormalizedKVFileWriter#countFormat() countFormat} attribute.
     * <p><em>If not set, this attribute will have a default value as returned by the initializer of {@link StatsQueryDenormalizedKVFileWriter#countFormat() countFormat}.</em>
     * @param countFormat The value for countFormat 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder countFormat(NumberFormat countFormat) {
      this.countFormat = Objects.requireNonNull(countFormat, "countFormat");
      return this;
    }

    /**
     * Initializes the value for the {@link StatsQueryDenormalizedKVFileWriter#percentFormat() percentFormat} attribute.
     * <p><em>If not set, this attribute will have a default value as returned by the initializer of {@link StatsQueryDenormalizedKVFileWriter#percentFormat() percentFormat}.</em>
     * @param percentFormat The value for percentFormat 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder percentFormat(NumberFormat percentFormat) {
      this.percentFormat = Objects.requireNonNull(percentFormat, "percentFormat");
      return this;
    }

    /**
     * Initializes the value for the {@link StatsQueryDenormalizedKVFileWriter#bytesFormat() bytesFormat} attribute.
     * <p><em>If not set, this attribute will have a default value as returned by the initializer of {@link StatsQueryDenormalizedKVFileWriter#bytesFormat() bytesFormat}.</em>
     * @param bytesFormat The value for bytesFormat 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder bytesFormat(NumberFormat bytesFormat) {
      this.bytesFormat = Objects.requireNonNull(bytesFormat, "bytesFormat");
      return this;
    }

    /**
     * Initializes the value for the {@link StatsQueryDenormalizedKVFileWriter#bytesUnit() bytesUnit} attribute.
     * <p><em>If not set, this attribute will have a default value as returned by the initializer of {@link StatsQueryDenormalizedKVFileWriter#bytesUnit() bytesUnit}.</em>
     * @param bytesUnit The value for bytesUnit 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder bytesUnit(StatsQueryDenormalizedKVFileWriter.BytesUnit bytesUnit) {
      this.bytesUnit = Objects.requireNonNull(bytesUnit, "bytesUnit");
      return this;
    }

    /**
     * Initializes the value for the {@link StatsQueryDenormalizedKVFileWriter#processIdKey() processIdKey} attribute.
     * <p><em>If not set, this attribute will have a default value as returned by the initializer of {@link StatsQueryDenormalizedKVFileWriter#processIdKey() processIdKey}.</em>
     * @param processIdKey The value for processIdKey 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder processIdKey(String processIdKey) {
      this.processIdKey = Objects.requireNonNull(processIdKey, "processIdKey");
      return this;
    }

    /**
     * Initializes the value for the {@link StatsQueryDenormalizedKVFileWriter#intervalKey() intervalKey} attribute.
     * <p><em>If not set, this attribute will have a default value as returned by the initializer of {@link StatsQueryDenormalizedKVFileWriter#intervalKey() intervalKey}.</em>
     * @param intervalKey The value for intervalKey 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder intervalKey(String intervalKey) {
      this.intervalKey = Objects.requireNonNull(intervalKey, "intervalKey");
      return this;
    }

    /**
     * Initializes the value for the {@link StatsQueryDenormalizedKVFileWriter#intervalFormat() intervalFormat} attribute.
     * <p><em>If not set, this attribute will have a default value as returned by the initializer of {@link StatsQueryDenormalizedKVFileWriter#intervalFormat() intervalFormat}.</em>
     * @param intervalFormat The value for intervalFormat 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder intervalFormat(StatsQueryDenormalizedKVFileWriter.IntervalFormat intervalFormat) {
      this.intervalFormat = Objects.requireNonNull(intervalFormat, "intervalFormat");
      return this;
    }

    /**
     * Initializes the value for the {@link StatsQueryDenormalizedKVFileWriter#hostKey() hostKey} attribute.
     * <p><em>If not set, this attribute will have a default value as returned by the initializer of {@link StatsQueryDenormalizedKVFileWriter#hostKey() hostKey}.</em>
     * @param hostKey The value for hostKey 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder hostKey(String hostKey) {
      this.hostKey = Objects.requireNonNull(hostKey, "hostKey");
      return this;
    }

    /**
     * Initializes the value for the {@link StatsQueryDenormalizedKVFileWriter#processNameKey() processNameKey} attribute.
     * <p><em>If not set, this attribute will have a default value as returned by the initializer of {@link StatsQueryDenormalizedKVFileWriter#processNameKey() processNameKey}.</em>
     * @param processNameKey The value for processNameKey 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder processNameKey(String processNameKey) {
      this.processNameKey = Objects.requireNonNull(processNameKey, "processNameKey");
      return this;
    }

    /**
     * Initializes the value for the {@link StatsQueryDenormalizedKVFileWriter#pqSerialKey() pqSerialKey} attribute.
     * <p><em>If not set, this attribute will have a default value as returned by the initializer of {@link StatsQueryDenormalizedKVFileWriter#pqSerialKey() pqSerialKey}.</em>
     * @param pqSerialKey The value for pqSerialKey 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder pqSerialKey(String pqSerialKey) {
      this.pqSerialKey = Objects.requireNonNull(pqSerialKey, "pqSerialKey");
      return this;
    }

    /**
     * Initializes the value for the {@link StatsQueryDenormalizedKVFileWriter#pqOwnerKey() pqOwnerKey} attribute.
     * <p><em>If not set, this attribute will have a default value as returned by the initializer of {@link StatsQueryDenormalizedKVFileWriter#pqOwnerKey() pqOwnerKey}.</em>
     * @param pqOwnerKey The value for pqOwnerKey 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder pqOwnerKey(String pqOwnerKey) {
      this.pqOwnerKey = Objects.requireNonNull(pqOwnerKey, "pqOwnerKey");
      return this;
    }

    /**
     * Initializes the value for the {@link StatsQueryDenormalizedKVFileWriter#pqNameKey() pqNameKey} attribute.
     * <p><em>If not set, this attribute will have a default value as returned by the initializer of {@link StatsQueryDenormalizedKVFileWriter#pqNameKey() pqNameKey}.</em>
     * @param pqNameKey The value for pqNameKey 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder pqNameKey(String pqNameKey) {
      this.pqNameKey = Objects.requireNonNull(pqNameKey, "pqNameKey");
      return this;
    }

    /**
     * Initializes the value for the {@link StatsQueryDenormalizedKVFileWriter#pqVersionKey() pqVersionKey} attribute.
     * <p><em>If not set, this attribute will have a default value as returned by the initializer of {@link StatsQueryDenormalizedKVFileWriter#pqVersionKey() pqVersionKey}.</em>
     * @param pqVersionKey The value for pqVersionKey 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder pqVersionKey(String pqVersionKey) {
      this.pqVersionKey = Objects.requireNonNull(pqVersionKey, "pqVersionKey");
      return this;
    }

    /**
     * Builds a new {@link ImmutableStatsQueryDenormalizedKVFileWriter ImmutableStatsQueryDenormalizedKVFileWriter}.
     * @return An immutable instance of StatsQueryDenormalizedKVFileWriter
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public StatsQueryDenormalizedKVFileWriter build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableStatsQueryDenormalizedKVFileWriter(this);
    }

    private boolean toPascalCaseIsSet() {
      return (optBits & OPT_BIT_TO_PASCAL_CASE) != 0;
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      if ((initBits & INIT_BIT_PATH) != 0) attributes.add("path");
      return "Cannot build StatsQueryDenormalizedKVFileWriter, some of required attributes are not set " + attributes;
    }
  }
}
