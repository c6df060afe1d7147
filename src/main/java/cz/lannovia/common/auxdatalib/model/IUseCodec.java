/*
 * Reads and writes a settings object's annotated fields through an AuxData tree by reflection.
 * decode coerces each loaded value to its field's type, and encode builds a fresh tree from the
 * current values. Only fields declared on the implementing class itself are visited, because
 * getDeclaredFields skips inherited ones. Static fields are skipped in both directions. A key that
 * is absent leaves its field unchanged, so decoding a partial file keeps the defaults.
 */
package cz.lannovia.common.auxdatalib.model;

import cz.lannovia.common.auxdatalib.AuxData;
import cz.lannovia.common.auxdatalib.model.meta.VariableKey;
import cz.lannovia.common.auxdatalib.model.meta.VariableType;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * A settings object whose {@link VariableKey} fields are read from and written to an {@link AuxData}.
 */
public interface IUseCodec {
    AuxData.@NotNull Type getDefaultDataType();

    /**
     * Sets each {@link VariableKey} field found in the data; fields whose key is absent keep their value.
     */
    default void decode(AuxData data) {
        for (Field field : getClass().getDeclaredFields()) {
            VariableKey key = field.getAnnotation(VariableKey.class);
            if (key == null || Modifier.isStatic(field.getModifiers())) continue;
            Object value = data.get(key.value());
            if (value == null) continue;
            Class<?> type = field.getType();
            VariableType varType = field.getAnnotation(VariableType.class);
            Object converted;
            // Runs for a field marked MAP or typed as any Map. A non-map value under the key is
            // skipped rather than failing. Keys and values become strings, e.g. {1: 2} gives {"1":
            // "2"}, and null values stay null.
            if ((varType != null && varType.value() == VarTypes.MAP) || Map.class.isAssignableFrom(type)) {
                if (!(value instanceof Map<?, ?> map)) continue;
                HashMap<String, String> result = new HashMap<>();
                map.forEach((k, v) -> result.put(String.valueOf(k), v == null ? null : v.toString()));
                converted = result;
            } else if (List.class.isAssignableFrom(type)) {
                ArrayList<String> result = new ArrayList<>();
                // A single scalar is wrapped, so "a" under a List field decodes to ["a"]. Every
                // item is turned into its string form, and a null item becomes "null".
                for (Object item : value instanceof List<?> list ? list : List.of(value)) {
                    result.add(String.valueOf(item));
                }
                converted = result;
            } else if (type == String.class) {
                converted = value.toString();
            } else if (type == boolean.class || type == Boolean.class) {
                converted = value instanceof Boolean b ? b : Boolean.parseBoolean(value.toString());
            } else if (value instanceof Number number && (type == int.class || type == Integer.class)) {
                converted = number.intValue();
            } else if (value instanceof Number number && (type == float.class || type == Float.class)) {
                converted = number.floatValue();
            } else {
                converted = value;
            }
            try {
                field.setAccessible(true);
                field.set(this, converted);
            } catch (ReflectiveOperationException | IllegalArgumentException e) {
                throw new IllegalStateException("Can't set " + field.getName() + " from key " + key.value(), e);
            }
        }
    }

    /**
     * @return the non-null {@link VariableKey} fields under their keys
     */
    default AuxData encode() {
        AuxData data = new AuxData();
        for (Field field : getClass().getDeclaredFields()) {
            VariableKey key = field.getAnnotation(VariableKey.class);
            if (key == null || Modifier.isStatic(field.getModifiers())) continue;
            Object value;
            try {
                field.setAccessible(true);
                value = field.get(this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Can't read " + field.getName(), e);
            }
            // Lists and maps are copied, so later edits to the returned tree and to the field
            // don't reach each other.
            if (value instanceof List<?> list) value = new ArrayList<>(list);
            else if (value instanceof Map<?, ?> map) value = new LinkedHashMap<>(map);
            // Null fields are left out, so a tree encoded and then decoded leaves such fields as
            // they were.
            if (value != null) data.set(key.value(), value);
        }
        return data;
    }
}
