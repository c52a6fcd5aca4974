/*
 * Gson adapter that writes java.sql.Time as a 12-hour clock string with an AM/PM marker and parses
 * that form back. FACTORY makes Gson use this adapter for that one type.
 */
package app.core;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public final class SqlTimeAdapter extends TypeAdapter<java.sql.Time> {

    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override
        @SuppressWarnings("unchecked")
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            // Returning null tells Gson that this factory does not handle the type, so Gson tries
            // other adapters.
            return typeToken.getRawType() == java.sql.Time.class ? (TypeAdapter<T>) new SqlTimeAdapter() : null;
        }
    };

    /**
     * Parsing and formatting use the default locale and time zone.
     */
    private final DateFormat format = new SimpleDateFormat("hh:mm:ss a");

    @Override
    public synchronized java.sql.Time read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        try {
            java.util.Date date = format.parse(in.nextString());
            return new java.sql.Time(date.getTime());
        } catch (ParseException e) {
            // A string that does not match the pattern is reported as a Gson syntax error.
            throw new JsonSyntaxException(e);
        }
    }

    @Override
    public synchronized void write(JsonWriter out, java.sql.Time value) throws IOException {
        // A null value is written as JSON null.
        out.value(value == null ? null : format.format(value));
    }
}
