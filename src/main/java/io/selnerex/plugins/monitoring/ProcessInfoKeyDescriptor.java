/*
 * Describes one ProcessInfo entry by its Type and Key, the column name it becomes, and an optional
 * formula converting the String Value. ProcessIdInternalDecorationQuery selects the entry's rows
 * with applyFilter, joins Value under rename(), and applies the formula with {col} replaced by
 * rename(). The static factories fix type strings matching ProcessInfo's Type column; plain system
 * properties go through stringProp and stay Strings, while numeric and time entries carry
 * null-guarded parse formulas.
 */
package io.selnerex.plugins.monitoring;

import com.illumon.iris.db.tables.Table;
import com.illumon.iris.db.v2.select.MatchFilter;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Optional;

import org.immutables.value.Value;

@Value.Immutable
public abstract class ProcessInfoKeyDescriptor {
    /**
     * Column names applyFilter matches on; the input table must have both.
     */
    public static final String TYPE_COL_NAME = "Type";
    public static final String KEY_COL_NAME = "Key";

    private static final String SYSTEM_INFO_OS_TYPE = "system-info.os";
    private static final String ENV_VAR_TYPE = "env-var";
    private static final String RUNTIME_MX_SYS_PROPS_TYPE = "runtime-mx.sys-props";
    private static final String RUNTIME_MX_TYPE = "runtime-mx";
    private static final String MEMORY_MX_HEAP_TYPE = "memory-mx.heap";

    public abstract String type();

    public abstract String key();

    /**
     * Output column name and also the text substituted for {col}, so it must be a valid column
     * name distinct from other renames joined onto the same table.
     */
    public abstract String rename();

    /**
     * Evaluated per row by the query engine after {col} substitution; when absent the column keeps
     * the raw String.
     */
    public abstract Optional<String> formula();

    /**
     * Exact match on both columns, e.g. Type runtime-mx and Key start-time for startTime().
     */
    public final Table applyFilter(Table input) {
        return input.where(
                new MatchFilter(TYPE_COL_NAME, type()),
                new MatchFilter(KEY_COL_NAME, key()));
    }

    /**
     * Public and static so the canonicalHostname formula can call it by full name; it performs a
     * name lookup on each call.
     */
    public static String getCanonicalHost(String host) {
        try {
            return InetAddress.getByName(host).getCanonicalHostName();
        } catch (UnknownHostException e) {
            // unresolvable names are returned unchanged
            return host;
        }
    }

    public static ProcessInfoKeyDescriptor serviceName() {
        return stringProp("service.name", "ServiceName");
    }

    public static ProcessInfoKeyDescriptor processName() {
        return stringProp("process.name", "ProcessName");
    }

    public static ProcessInfoKeyDescriptor javaVersion() {
        return stringProp("java.version", "JavaVersion");
    }

    public static ProcessInfoKeyDescriptor username() {
        return stringProp("user.name", "UserName");
    }

    public static ProcessInfoKeyDescriptor workspace() {
        return stringProp("workspace", "Workspace");
    }

    public static ProcessInfoKeyDescriptor configFile() {
        return stringProp("Configuration.rootFile", "ConfigFile");
    }

    public static ProcessInfoKeyDescriptor devroot() {
        return stringProp("devroot", "DevRoot");
    }

    public static ProcessInfoKeyDescriptor logDir() {
        return stringProp("logDir", "LogDir");
    }

    public static ProcessInfoKeyDescriptor userDir() {
        return stringProp("user.dir", "UserDir");
    }

    /**
     * Raw hostname text; canonicalHostname reads the same entry under another column name, so both
     * can be requested together.
     */
    public static ProcessInfoKeyDescriptor hostname() {
        return ImmutableProcessInfoKeyDescriptor.builder()
                .type(SYSTEM_INFO_OS_TYPE)
                .key("network.hostname")
                .rename("Host")
                .build();
    }

    /**
     * The isNull guard skips the lookup for absent values and yields a null String instead.
     */
    public static ProcessInfoKeyDescriptor canonicalHostname() {
        return ImmutableProcessInfoKeyDescriptor.builder()
                .type(SYSTEM_INFO_OS_TYPE)
                .key("network.hostname")
                .rename("CanonicalHost")
                .formula("isNull({col}) ? (String)null : io.selnerex.plugins.monitoring.ProcessInfoKeyDescriptor.getCanonicalHost({col})")
                .build();
    }

    /**
     * Parses the text to long; null becomes NULL_LONG, since Long.parseLong(null) would throw
     * NumberFormatException.
     */
    public static ProcessInfoKeyDescriptor pqSerial() {
        return ImmutableProcessInfoKeyDescriptor.builder()
                .type(ENV_VAR_TYPE)
                .key("PQ_SERIAL")
                .rename("PqSerial")
                .formula("isNull({col}) ? NULL_LONG : Long.parseLong({col})")
                .build();
    }

    public static ProcessInfoKeyDescriptor pqOwner() {
        return ImmutableProcessInfoKeyDescriptor.builder()
                .type(ENV_VAR_TYPE)
                .key("PQ_OWNER")
                .rename("PqOwner")
                .build();
    }

    public static ProcessInfoKeyDescriptor pqName() {
        return ImmutableProcessInfoKeyDescriptor.builder()
                .type(ENV_VAR_TYPE)
                .key("PQ_NAME")
                .rename("PqName")
                .build();
    }

    /**
     * Same null-guarded parse as pqSerial, giving a long.
     */
    public static ProcessInfoKeyDescriptor pqVersion() {
        return ImmutableProcessInfoKeyDescriptor.builder()
                .type(ENV_VAR_TYPE)
                .key("PQ_VERSION")
                .rename("PqVersion")
                .formula("isNull({col}) ? NULL_LONG : Long.parseLong({col})")
                .build();
    }

    /**
     * Value holds epoch milliseconds as text; for "1000" the formula yields, through millisToTime,
     * the DBDateTime one second after the epoch.
     */
    public static ProcessInfoKeyDescriptor startTime() {
        return ImmutableProcessInfoKeyDescriptor.builder()
                .type(RUNTIME_MX_TYPE)
                .key("start-time")
                .rename("StartTime")
                .formula("isNull({col}) ? (DBDateTime)null : millisToTime(Long.parseLong({col}))")
                .build();
    }

    /**
     * OS process id parsed to long, null-safe like the other numeric entries.
     */
    public static ProcessInfoKeyDescriptor pid() {
        return ImmutableProcessInfoKeyDescriptor.builder()
                .type(SYSTEM_INFO_OS_TYPE)
                .key("pid")
                .rename("Pid")
                .formula("isNull({col}) ? NULL_LONG : Long.parseLong({col})")
                .build();
    }

    /**
     * Parsed to long with no unit conversion, so the number keeps whatever unit Value records.
     */
    public static ProcessInfoKeyDescriptor heapInit() {
        return ImmutableProcessInfoKeyDescriptor.builder()
                .type(MEMORY_MX_HEAP_TYPE)
                .key("init")
                .rename("HeapInit")
                .formula("isNull({col}) ? NULL_LONG : Long.parseLong({col})")
                .build();
    }

    /**
     * Same parse as heapInit, applied to the max entry.
     */
    public static ProcessInfoKeyDescriptor heapMax() {
        return ImmutableProcessInfoKeyDescriptor.builder()
                .type(MEMORY_MX_HEAP_TYPE)
                .key("max")
                .rename("HeapMax")
                .formula("isNull({col}) ? NULL_LONG : Long.parseLong({col})")
                .build();
    }

    /**
     * Every system-property descriptor built here shares the sys-props type and has no formula.
     */
    private static ProcessInfoKeyDescriptor stringProp(String key, String rename) {
        return ImmutableProcessInfoKeyDescriptor.builder()
                .type(RUNTIME_MX_SYS_PROPS_TYPE)
                .key(key)
                .rename(rename)
                .build();
    }
}
