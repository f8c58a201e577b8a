/*
 * A Gson adapter that reads numbers leniently as doubles: JSON null gives 0.0, a number is read
 * with nextDouble, and a string is parsed with Double.parseDouble, falling back to 0 when parsing
 * fails.
 */
package com.quavovo.hsing.utils.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class DoubleTypeAdapter extends TypeAdapter<Number> {

    @Override
    public Number read(JsonReader reader) throws IOException {
        double value = 0;
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return 0.0;
        }

        try {
            if (reader.peek() == JsonToken.NUMBER) {
                value = reader.nextDouble();
            } else {
                 // Example: "3.5" gives 3.5, "abc" gives 0.
                 String s = reader.nextString();
                 try {
                     value = Double.parseDouble(s);
                 } catch (Exception e) {
                     value = 0;
                 }
            }
        } catch (Exception e) {
            // After an exception, the token is read again as a string; a failed parse leaves value
            // at 0, while an IOException from nextString leaves the method.
            e.printStackTrace();
            String s = reader.nextString();
            try {
                value = Double.parseDouble(s);
            } catch (Exception e1) {
            }
        }
        return value;
    }

    @Override
    public void write(JsonWriter writer, Number value) throws IOException {
        // Writing passes the Number through unchanged.
        writer.value(value);
    }
}
