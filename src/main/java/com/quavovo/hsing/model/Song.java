/*
 * Song or sentence entry built from a JSON object: a type, an id, a name, an artist and two lyric
 * strings, all held as strings. parseToSong creates the instance by reflection, so the same
 * parsing can fill a subclass, and copies only the keys present in the JSON. clone makes a
 * field-by-field copy, which fully separates the two objects because every field is an immutable
 * String.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Song implements Serializable, Cloneable {
    public static final int TYPE_SONG = 0;
    public static final int TYPE_SENTENCE = 1;
    private String type;
    private String id;
    private String name;
    private String artist;
    private String lyric_first;
    private String lyric_second;

    /**
     * Shortcut that parses into a plain Song.
     */
    public static Song parseToSong(JSONObject jsonObject) throws JSONException {
        return parseToSong(jsonObject, Song.class);
    }

    /**
     * songClass must be Song or a subclass with an accessible no-argument constructor. If
     * instantiation fails, the exception is printed and null is returned. A class that is not a
     * Song subclass fails the cast with ClassCastException. Each key is copied only when present,
     * so for JSON holding just "id" and "name", type, artist and both lyrics stay null. getString
     * can still throw JSONException, which propagates to the caller.
     */
    public static Song parseToSong(JSONObject jsonObject, Class songClass) throws JSONException {
        Song song = null;
        try {
            song = (Song) songClass.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        if (song == null)
            return null;
        if (jsonObject.has("type"))
            song.type = jsonObject.getString("type");
        if (jsonObject.has("id"))
            song.id = jsonObject.getString("id");
        if (jsonObject.has("lyric_first"))
            song.lyric_first = jsonObject.getString("lyric_first");
        if (jsonObject.has("lyric_second"))
            song.lyric_second = jsonObject.getString("lyric_second");
        if (jsonObject.has("name"))
            song.name = jsonObject.getString("name");
        if (jsonObject.has("artist"))
            song.artist = jsonObject.getString("artist");
        return song;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getLyric_first() {
        return lyric_first;
    }

    public void setLyric_first(String lyric_first) {
        this.lyric_first = lyric_first;
    }

    public String getLyric_second() {
        return lyric_second;
    }

    public void setLyric_second(String lyric_second) {
        this.lyric_second = lyric_second;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * super.clone copies every field reference. Because the class implements Cloneable, the catch
     * branch does not run in practice, and a subclass instance clones as that subclass.
     */
    @Override
    public Object clone() {
        Song song = null;
        try {
            song = (Song) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return song;
    }
}
