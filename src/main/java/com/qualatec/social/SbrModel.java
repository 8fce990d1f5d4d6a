/*
 * Static helpers that read the name and subtitle strings of an sbr JSON object through
 * Json.getString.
 */
package com.qualatec.social;

import com.qualatec.util.json.Json;

import org.json.JSONObject;

public class SbrModel
{
    private SbrModel()
    {
    }

    public static String getName(JSONObject sbr)
    {
        return Json.getString(sbr, "name");
    }

    public static String getSubtitle(JSONObject sbr)
    {
        return Json.getString(sbr, "subtitle");
    }

}
