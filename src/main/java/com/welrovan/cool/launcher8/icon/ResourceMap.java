/*
 * Maps string keys to drawable resource ids and answers lookups by a key first and then by a
 * label's text; DrawableResult carries a drawable and whether it counts as generic.
 */
package com.welrovan.cool.launcher8.icon;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Objects;

public final class ResourceMap
{
    public static final class DrawableResult
    {

        public boolean isGeneric;
        public Drawable drawable;

        public DrawableResult()
        {
        }
    }


    private static final Canvas scratchCanvas = new Canvas();
    private HashMap<String, Integer> resourceIds;

    /**
     * keys[i] is paired with ids[i]; a repeated key keeps the later id.
     */
    public ResourceMap(int ids[], String keys[])
    {
        resourceIds = new HashMap<String, Integer>();
        for(int i = 0; i < ids.length; i++)
        {
            resourceIds.put(keys[i], Integer.valueOf(ids[i]));
        }

    }

    /**
     * Returns -1 when neither matches; a null label becomes a null key, which matches nothing
     * unless null was stored as a key.
     */
    public final int find(String key, CharSequence label)
    {
        if(resourceIds.containsKey(key))
        {
            return resourceIds.get(key).intValue();
        }
        // Keys are strings, so a styled label is compared by its text.
        String labelKey = Objects.toString(label, null);
        if(resourceIds.containsKey(labelKey))
        {
            return resourceIds.get(labelKey).intValue();
        } else
        {
            return -1;
        }
    }

}
