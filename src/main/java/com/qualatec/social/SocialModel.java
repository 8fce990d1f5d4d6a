/*
 * Static accessors for the social-block and user JSON that the adapters render. getBlock and
 * getFirstFriend return null when the field is missing or empty, and getUserSources returns an
 * empty list.
 */
package com.qualatec.social;

import com.qualatec.model.Type;
import com.qualatec.util.json.Json;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SocialModel
{
    private SocialModel()
    {
    }

    public static String getSbrId(JSONObject socialBlock)
    {
        return Json.getString(socialBlock, "sbr_id");
    }

    public static JSONObject getBlock(JSONObject socialBlock)
    {
        return socialBlock.optJSONObject("block");
    }

    public static String getBlockImage(JSONObject block)
    {
        return Json.getString(block, "image");
    }

    public static Type getBlockType(JSONObject block)
    {
        // The raw type string goes through Json.parseType before the Type lookup, and optString
        // yields an empty string when type is absent.
        String typeId = Json.parseType(block.optString("type"));
        return Type.get(typeId);
    }

    public static String getUserImage(JSONObject socialBlock)
    {
        JSONArray sources = socialBlock.optJSONArray("sources");
        // Only the first source's photo is used.
        if (sources != null && sources.length() > 0)
        {
            return Json.getString(sources.optJSONObject(0), "photo");
        }
        return null;
    }

    public static List<String> getUserSources(JSONObject user)
    {
        List<String> sources = new ArrayList<String>();
        JSONArray jsonSources = user.optJSONArray("sources");
        // One entry per source, in array order; a missing sources array gives an empty list, never
        // null.
        if (jsonSources != null)
        {
            for (int i = 0; i < jsonSources.length(); i++)
            {
                sources.add(Json.getString(jsonSources.optJSONObject(i), "source"));
            }
        }
        return sources;
    }

    public static JSONObject getFirstFriend(JSONObject socialBlock)
    {
        JSONArray friends = socialBlock.optJSONArray("last_friends");
        // A missing or empty last_friends gives null, which SocialListAdapter checks before
        // filling friend fields.
        if (friends != null && friends.length() > 0)
        {
            return friends.optJSONObject(0);
        }
        return null;
    }
}
