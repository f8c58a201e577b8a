/*
 * A Gson adapter that reads floats leniently: JSON null gives 0f, a number is read as a double and
 * narrowed, and a string goes through Utils.parseFloatSafe.
 */
package com.quavovo.hsing.utils.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.quavovo.hsing.utils.Utils;

import java.io.IOException;

public class FloatTypeAdapter extends TypeAdapter<Number> {

    @Override
    public Number read(JsonReader reader) throws IOException {
        float value = 0;
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return 0f;
        }

        try {
            if (reader.peek() == JsonToken.NUMBER) {
                // The narrowing cast drops precision beyond float range, so 0.1 becomes the
                // nearest float value.
                value = (float) reader.nextDouble();
            } else {
                value = Utils.parseFloatSafe(reader.nextString());
            }
        } catch (Exception e) {
            // After an exception, the token is read again as a string and handed to
            // parseFloatSafe.
            e.printStackTrace();
            value = Utils.parseFloatSafe(reader.nextString());
        }
        return value;
    }

    @Override
    public void write(JsonWriter writer, Number value) throws IOException {
        writer.value(value);
    }
}
