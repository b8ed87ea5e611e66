/*
 * Gson deserializer that turns a JSON string in the pattern yyyy-MM-dd'T'HH:mm:ss.SSSZ into a
 * Date. It yields null for an empty string or for text that does not parse.
 */
package com.mibetia.mathfun.adapter;

import com.mibetia.mathfun.utils.StringUtils;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateAdapter implements JsonDeserializer<Date> {
    /**
     * One SimpleDateFormat is shared by every call. SimpleDateFormat is not thread-safe, so one
     * adapter instance must not parse on several threads at once.
     */
    private SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ",
            Locale.getDefault());

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            if (StringUtils.isNullOrEmpty(json.getAsString())){
                return null;
            }
            return format.parse(json.getAsString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }
}
