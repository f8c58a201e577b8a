package com.quavovo.hsing.model;

import org.json.JSONObject;

import java.io.Serializable;

/** A country of the phone-login picker: its name, code (e.g. "SA") and dialling code (e.g. 966). */
public class Country implements Serializable {

    public String name;
    public String code;
    public int mobileCode;

    /** Reads "name", "code" and "mobileCode" (a number or its text); missing keys stay empty or 0. */
    public static Country parseCountryFromJson(JSONObject json) {
        Country country = new Country();
        country.name = json.optString("name", "");
        country.code = json.optString("code", "");
        String mobileCode = json.optString("mobileCode", "0").replace("+", "").trim();
        try {
            country.mobileCode = Integer.parseInt(mobileCode);
        } catch (NumberFormatException e) {
            country.mobileCode = 0;
        }
        return country;
    }
}
