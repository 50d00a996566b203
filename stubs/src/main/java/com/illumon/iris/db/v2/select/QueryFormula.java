// Stand-in for the host engine (not the host's code): compiles the query formulas the plug-in writes,
// such as "isNull(Pid) ? NULL_LONG : Long.parseLong(Pid)", against a table's columns. A formula's type
// is its expression's: a column's type, a method's return type, boolean for a comparison.
package com.illumon.iris.db.v2.select;

import com.illumon.iris.db.tables.TableDefinition;
import com.illumon.iris.db.tables.utils.DBTimeUtils;
import com.illumon.iris.libs.primitives.LongPrimitives;

import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public final class QueryFormula {
    /**
     * Tokens cover only names, numbers, quoted strings, comparisons and the marks ? : ( ) , . so a
     * formula with +, -, *, /, &&, || or ! (a negative literal such as -1 included) fails in the
     * Parser constructor, unlike the host's query language, which accepts Java-style expressions
     * with those operators.
     */
    private static final Pattern TOKEN = Pattern.compile(
            "\\s*(`[^`]*`|\"[^\"]*\"|\\d+(?:\\.\\d+)?|[A-Za-z_$][\\w$]*|==|!=|<=|>=|[=<>?:(),.])");
    private static final Pattern ASSIGNMENT = Pattern.compile("\\s*([A-Za-z_$][\\w$]*)\\s*=(?!=)(.*)", Pattern.DOTALL);
    private static final List<String> COMPARISONS = Arrays.asList("=", "==", "!=", "<", "<=", ">", ">=");
    private static final List<Class<?>> NUMERIC = Arrays.asList(Integer.class, Long.class, Double.class);
    /**
     * Classes whose static methods and fields a formula names without the class.
     */
    private static final Class<?>[] LIBRARY = {QueryFormula.class, DBTimeUtils.class, LongPrimitives.class};
    /**
     * Packages searched for a class named without its package.
     */
    private static final String[] IMPORTS = {"java.lang.", "com.illumon.iris.db.tables.utils.", ""};
    /**
     * The type of a bare null.
     */
    private static final Class<?> NULL_TYPE = Void.class;

    public final Class<?> type;
    private final Function<Object[], Object> eval;

    private QueryFormula(Class<?> type, Function<Object[], Object> eval) {
        this.type = type;
        this.eval = eval;
    }

    /**
     * A formula over the columns of a row of this definition; where two columns share a name,
     * the later one is read.
     */
    public static QueryFormula compile(String text, TableDefinition definition) {
        final Parser parser = new Parser(text, definition);
        final QueryFormula formula = parser.ternary();
        if (parser.pos < parser.tokens.size()) {
            throw parser.error("unexpected '" + parser.peek() + "'");
        }
        return formula;
    }

    /**
     * Splits "Name=expression" into its two parts; a bare name stands for Name=Name.
     */
    public static String[] assignment(String text) {
        final Matcher m = ASSIGNMENT.matcher(text);
        return m.matches() ? new String[]{m.group(1), m.group(2)} : new String[]{text.trim(), text};
    }

    /**
     * A filter from a boolean formula, in which = compares too.
     */
    public static SelectFilter filter(String text) {
        return definition -> {
            final QueryFormula formula = compile(text, definition);
            return row -> Boolean.TRUE.equals(formula.evaluate(row));
        };
    }

    public static boolean isNull(Object value) {
        return value == null || value instanceof Long && LongPrimitives.isNull((Long) value);
    }

    /**
     * The value for one row; NULL_LONG comes out as null, as long columns hold it.
     */
    public Object evaluate(Object[] row) {
        final Object value = eval.apply(row);
        return isNull(value) ? null : value;
    }

    private static Class<?> wrap(Class<?> c) {
        return MethodType.methodType(c).wrap().returnType();
    }

    private static boolean accepts(Class<?> param, Class<?> arg) {
        if (arg == NULL_TYPE) {
            return !param.isPrimitive() || param == long.class;
        }
        final int a = NUMERIC.indexOf(wrap(arg));
        return wrap(param).isAssignableFrom(wrap(arg)) || a >= 0 && a <= NUMERIC.indexOf(wrap(param));
    }

    private static Object coerce(Object value, Class<?> param) {
        if (value == null) {
            return param == long.class ? LongPrimitives.NULL_LONG : null;
        }
        if (value instanceof Number && wrap(param) == Long.class) {
            return ((Number) value).longValue();
        }
        return value instanceof Number && wrap(param) == Double.class ? ((Number) value).doubleValue() : value;
    }

    /**
     * The type of a ternary whose branches have these types.
     */
    private static Class<?> common(Class<?> a, Class<?> b) {
        if (a == NULL_TYPE || a == b) {
            return b;
        }
        if (b == NULL_TYPE) {
            return a;
        }
        final int i = Math.max(NUMERIC.indexOf(wrap(a)), NUMERIC.indexOf(wrap(b)));
        return NUMERIC.contains(wrap(a)) && NUMERIC.contains(wrap(b))
                ? MethodType.methodType(NUMERIC.get(i)).unwrap().returnType() : Object.class;
    }

    @SuppressWarnings("unchecked")
    private static boolean compare(String op, Object l, Object r) {
        final boolean eq = op.equals("=") || op.equals("==");
        if (isNull(l) || isNull(r)) {
            return (eq || op.equals("!=")) && (isNull(l) && isNull(r)) == eq;
        }
        final int c;
        if (l instanceof Number && r instanceof Number) {
            c = l instanceof Double || r instanceof Double
                    ? Double.compare(((Number) l).doubleValue(), ((Number) r).doubleValue())
                    : Long.compare(((Number) l).longValue(), ((Number) r).longValue());
        } else if (eq || op.equals("!=")) {
            c = l.equals(r) ? 0 : 1;
        } else {
            c = ((Comparable<Object>) l).compareTo(r);
        }
        switch (op) {
            case "<":
                return c < 0;
            case "<=":
                return c <= 0;
            case ">":
                return c > 0;
            case ">=":
                return c >= 0;
            case "!=":
                return c != 0;
            default:
                return c == 0;
        }
    }

    private static final class Parser {
        private final String text;
        private final TableDefinition definition;
        private final List<String> tokens = new ArrayList<>();
        private int pos;

        Parser(String text, TableDefinition definition) {
            this.text = text;
            this.definition = definition;
            final Matcher m = TOKEN.matcher(text);
            while (m.lookingAt()) {
                tokens.add(m.group(1));
                m.region(m.end(), text.length());
            }
            if (!text.substring(m.regionStart()).trim().isEmpty()) {
                throw error("cannot read " + text.substring(m.regionStart()));
            }
        }

        IllegalArgumentException error(String message) {
            return new IllegalArgumentException("Formula '" + text + "': " + message);
        }

        String peek() {
            return pos < tokens.size() ? tokens.get(pos) : "";
        }

        boolean accept(String token) {
            if (peek().equals(token)) {
                pos++;
                return true;
            }
            return false;
        }

        void expect(String token) {
            if (!accept(token)) {
                throw error("expected '" + token + "' but found '" + peek() + "'");
            }
        }

        String name() {
            final String token = peek();
            if (!token.matches("[A-Za-z_$][\\w$]*")) {
                throw error("expected a name but found '" + token + "'");
            }
            pos++;
            return token;
        }

        QueryFormula ternary() {
            final QueryFormula condition = comparison();
            if (!accept("?")) {
                return condition;
            }
            final QueryFormula a = ternary();
            expect(":");
            final QueryFormula b = ternary();
            return new QueryFormula(common(a.type, b.type),
                    row -> Boolean.TRUE.equals(condition.eval.apply(row)) ? a.eval.apply(row) : b.eval.apply(row));
        }

        QueryFormula comparison() {
            final QueryFormula l = unary();
            final String op = peek();
            if (!COMPARISONS.contains(op)) {
                return l;
            }
            pos++;
            final QueryFormula r = unary();
            return new QueryFormula(boolean.class, row -> compare(op, l.eval.apply(row), r.eval.apply(row)));
        }

        QueryFormula unary() {
            // A cast such as (DBDateTime)null gives its operand that type.
            if (peek().equals("(") && pos + 2 < tokens.size() && tokens.get(pos + 2).equals(")")
                    && definition.indexOf(tokens.get(pos + 1)) < 0) {
                final Class<?> type = type(tokens.get(pos + 1));
                if (type != null) {
                    pos += 3;
                    return new QueryFormula(type, unary().eval);
                }
            }
            return primary();
        }

        QueryFormula primary() {
            final String token = peek();
            if (accept("(")) {
                final QueryFormula inner = ternary();
                expect(")");
                return postfix(inner);
            }
            if (token.startsWith("`") || token.startsWith("\"")) {
                pos++;
                final String s = token.substring(1, token.length() - 1);
                return new QueryFormula(String.class, row -> s);
            }
            if (!token.isEmpty() && Character.isDigit(token.charAt(0))) {
                pos++;
                if (token.contains(".")) {
                    final double d = Double.parseDouble(token);
                    return new QueryFormula(double.class, row -> d);
                }
                final long n = Long.parseLong(token);
                final Object value = n == (int) n ? (Object) (int) n : (Object) n;
                return new QueryFormula(n == (int) n ? int.class : long.class, row -> value);
            }
            final String name = name();
            if (peek().equals("(")) {
                return postfix(call(null, LIBRARY, name));
            }
            final int column = definition.indexOf(name);
            if (column >= 0) {
                return postfix(new QueryFormula(definition.getColumns().get(column).getDataType(), row -> row[column]));
            }
            if (name.equals("null") || name.equals("true") || name.equals("false")) {
                final Boolean b = name.equals("null") ? null : Boolean.valueOf(name);
                return new QueryFormula(b == null ? NULL_TYPE : boolean.class, row -> b);
            }
            for (Class<?> library : LIBRARY) {
                try {
                    final Field field = library.getField(name);
                    final Object value = field.get(null);
                    return postfix(new QueryFormula(field.getType(), row -> value));
                } catch (NoSuchFieldException | IllegalAccessException e) {
                    // not a constant of this class
                }
            }
            // A class, maybe named with its package, then one of its static methods.
            String className = name;
            Class<?> owner;
            while ((owner = type(className)) == null) {
                if (!accept(".")) {
                    throw error("no column, constant or class " + className);
                }
                className += "." + name();
            }
            expect(".");
            return postfix(call(null, new Class<?>[]{owner}, name()));
        }

        QueryFormula postfix(QueryFormula target) {
            QueryFormula f = target;
            while (accept(".")) {
                f = call(f, new Class<?>[]{wrap(f.type)}, name());
            }
            return f;
        }

        /**
         * A call of a static method of the first owner that has one that fits, or, with a target,
         * of an instance method on the target's value (null on a null value).
         */
        QueryFormula call(QueryFormula target, Class<?>[] owners, String name) {
            expect("(");
            final List<QueryFormula> args = new ArrayList<>();
            if (!accept(")")) {
                do {
                    args.add(ternary());
                } while (accept(","));
                expect(")");
            }
            // The first fitting method in the unspecified order of getMethods is taken, not the
            // most specific overload that Java's rules, which the host's compiled formulas follow,
            // would choose.
            final Method method = Arrays.stream(owners)
                    .flatMap(owner -> Arrays.stream(owner.getMethods()))
                    .filter(m -> m.getName().equals(name) && Modifier.isStatic(m.getModifiers()) == (target == null)
                            && m.getParameterCount() == args.size()
                            && IntStream.range(0, args.size()).allMatch(i -> accepts(m.getParameterTypes()[i], args.get(i).type)))
                    .findFirst()
                    .orElseThrow(() -> error("no method " + name + args.stream().map(a -> a.type.getSimpleName())
                            .collect(Collectors.joining(", ", "(", ")"))));
            final Class<?>[] params = method.getParameterTypes();
            return new QueryFormula(method.getReturnType(), row -> {
                final Object self = target == null ? null : target.eval.apply(row);
                if (target != null && self == null) {
                    return null;
                }
                final Object[] values = new Object[params.length];
                for (int i = 0; i < params.length; i++) {
                    values[i] = coerce(args.get(i).eval.apply(row), params[i]);
                }
                try {
                    return method.invoke(self, values);
                } catch (InvocationTargetException e) {
                    throw new IllegalStateException("Formula '" + text + "' failed: " + e.getCause(), e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            });
        }

        Class<?> type(String name) {
            for (String prefix : IMPORTS) {
                try {
                    return Class.forName(prefix + name, false, QueryFormula.class.getClassLoader());
                } catch (ClassNotFoundException e) {
                    // try the next package
                }
            }
            return null;
        }
    }
}
