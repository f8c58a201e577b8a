/*
 * A Gson adapter that reads ints leniently: JSON null gives 0, an int-valued number is read
 * directly, and a string goes through Utils.parseIntSafe.
 */
package com.quavovo.hsing.utils.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.quavovo.hsing.utils.Utils;

import java.io.IOException;

public class IntTypeAdapter extends TypeAdapter<Number> {

    @Override
    public Number read(JsonReader reader) throws IOException {
        int value = 0;
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return 0;
        }

        try {
            if (reader.peek() == JsonToken.NUMBER) {
                // nextInt throws NumberFormatException for a number such as 1.5 or one beyond int
                // range; the catch then reads the same token as a string.
                value = reader.nextInt();
            } else {
                 value = Utils.parseIntSafe(reader.nextString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // That string, for example "1.5", is passed to parseIntSafe, which decides the result.
            value = Utils.parseIntSafe(reader.nextString());
        }
        return value;
    }

    @Override
    public void write(JsonWriter writer, Number value) throws IOException {
        writer.value(value);
    }
}
