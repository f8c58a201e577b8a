/*
 * A Gson adapter that reads longs leniently: JSON null gives 0L, a long-valued number is read
 * directly, and a string goes through Utils.parseLongSafe.
 */
package com.quavovo.hsing.utils.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.quavovo.hsing.utils.Utils;

import java.io.IOException;

public class LongTypeAdapter extends TypeAdapter<Number> {

    @Override
    public Number read(JsonReader reader) throws IOException {
        long value = 0;
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return 0L;
        }

        try {
            if (reader.peek() == JsonToken.NUMBER) {
                // nextLong throws NumberFormatException for a fractional or out-of-range number;
                // the catch then reads it again as a string.
                value = reader.nextLong();
            } else {
                value = Utils.parseLongSafe(reader.nextString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // That string is passed to parseLongSafe, which decides the result.
            value = Utils.parseLongSafe(reader.nextString());
        }
        return value;
    }

    @Override
    public void write(JsonWriter writer, Number value) throws IOException {
        writer.value(value);
    }
}
