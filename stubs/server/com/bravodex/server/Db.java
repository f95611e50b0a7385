/*
 * Part of the school server stand-in: its in-memory data. Each table is a list of rows (maps named
 * as the app's JSON fields), read when first used from seed/TABLE.json beside the server; new rows
 * get ids counted on from the highest id of their table.
 */
package com.bravodex.server;

import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Db {
    private static final Pattern RELATIVE_DATE = Pattern.compile("today([+-]\\d+)?( .*)?");
    private Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();

    /** Forgets every change: each table is read again from its seed file when next used. */
    void load() {
        tables = new LinkedHashMap<>();
    }

    public List<Map<String, Object>> rows(String table) {
        return tables.computeIfAbsent(table, Db::seed);
    }

    /** The table's rows from seed/TABLE.json beside the server, or none. */
    private static List<Map<String, Object>> seed(String table) {
        InputStream in = Db.class.getResourceAsStream("/seed/" + table + ".json");
        if (in == null) {
            return new ArrayList<>();
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            List<Map<String, Object>> rows = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
                    .fromJson(reader, new TypeToken<ArrayList<LinkedHashMap<String, Object>>>() {
                    }.getType());
            for (Map<String, Object> row : rows) {
                for (Map.Entry<String, Object> e : row.entrySet()) {
                    if (e.getValue() instanceof String) {
                        e.setValue(date((String) e.getValue()));
                    }
                }
            }
            return rows;
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed/" + table + ".json", e);
        }
    }

    public List<Map<String, Object>> where(String table, Predicate<Map<String, Object>> test) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> row : rows(table)) {
            if (test.test(row)) {
                found.add(row);
            }
        }
        return found;
    }

    /** The first row whose field equals the value, compared as text; null if none. */
    public Map<String, Object> find(String table, String field, Object value) {
        if (value == null) {
            return null;
        }
        for (Map<String, Object> row : rows(table)) {
            if (str(row, field).equals(text(value))) {
                return row;
            }
        }
        return null;
    }

    /** Adds the row with the next id and returns it. */
    public Map<String, Object> insert(String table, Map<String, Object> row) {
        long max = 0;
        for (Map<String, Object> r : rows(table)) {
            max = Math.max(max, num(r, "id"));
        }
        row.put("id", max + 1);
        rows(table).add(row);
        return row;
    }

    public static String str(Map<String, Object> row, String field) {
        return text(row.get(field));
    }

    public static long num(Map<String, Object> row, String field) {
        Object value = row.get(field);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        String s = text(value);
        return s.isEmpty() ? 0 : Long.parseLong(s);
    }

    /** Seed dates are written relative to today ("today+7", "today-3 10:00:00"), so the data never ages. */
    private static String date(String value) {
        Matcher m = RELATIVE_DATE.matcher(value);
        if (!m.matches()) {
            return value;
        }
        return LocalDate.now().plusDays(m.group(1) == null ? 0 : Long.parseLong(m.group(1))) + (m.group(2) == null ? "" : m.group(2));
    }

    static String text(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return String.valueOf(value);
    }

    /** A copy of the row with only the given fields. */
    public static Map<String, Object> pick(Map<String, Object> row, String... fields) {
        Map<String, Object> copy = new LinkedHashMap<>();
        for (String f : fields) {
            copy.put(f, row.get(f));
        }
        return copy;
    }

    /** Rows from offset current_size, at most size of them. */
    public static <T> List<T> page(List<T> rows, int currentSize, int size) {
        int from = Math.min(Math.max(currentSize, 0), rows.size());
        return new ArrayList<>(rows.subList(from, Math.min(from + size, rows.size())));
    }
}
