/*
 * Wraps a giftbox JSON object. parseId, parseLat and parseLng read fields from it on demand,
 * returning "" and logging when a key is missing. Name, title, description, prize, image and lock
 * time are plain fields set by callers. Only parseId copies its value into the id field that
 * getIdDigit reads.
 */
package com.obvefen.mplaces.model.venue;

import com.obvefen.mplaces.ui.MapHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class Giftbox {

    /**
     * Null after the no-argument constructor; the parse methods read from it.
     */
    JSONObject json;
    /**
     * Stays "" until parseId succeeds, so getIdDigit returns 0 before then.
     */
    String id = "";
    String name = "";
    String description = "";
    String prizeName;
    String title = "";
    String imageUrl = "";
    int prizeLevel;
    /**
     * Set by the map renderer to the unlock time, in seconds, when a locked box is shown.
     */
    long lockTime;



    public Giftbox() {

    }

    public Giftbox(JSONObject object) {
        json = object;
    }

    public String parseId() {

        String result = "";
        try {
            result = json.getString("id");
            id = result;
        } catch (JSONException e) {
            MapHelper.log("Error: Cannot parse giftbox id");
        }
        return result;
    }


    public String parseLat() {

        String result = "";
        try {
            result = json.getString("lat");
        } catch (JSONException e) {
            MapHelper.log("Error: Cannot parse giftbox latitude");
        }
        return result;
    }


    public String parseLng() {

        String result = "";
        try {
            result = json.getString("lng");
        } catch (JSONException e) {
            MapHelper.log("Error: Cannot parse giftbox longitude");
        }
        return result;
    }

    /*
     * Get integer out of the box id, so the corresponding color can be mapped
     */
    public int getIdDigit() {
        // Reads the last character of the id as a number, so the id must end in a digit. Example:
        // id "box42" gives 2.
        if (!id.equals("")) {
            return Integer.parseInt(id.substring(id.length()-1, id.length()));
        } else {
            return 0;
        }
    }

    public void setName(String val) {
        name = val;
    }

    public String getName() {
        return name;
    }

    public long getLockTime() {
        return lockTime;
    }

    public void setLockTime(long t) {
        lockTime = t;
    }

    public int getPrizeLevel() {
        return prizeLevel;
    }

    public void setPrizeLevel(int level) {
        prizeLevel = level;
    }

    public String getPrizeName() {
        return prizeName;
    }

    public void setPrizeName(String prize) {
        prizeName = prize;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String url) {
        imageUrl = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String desc) {
        description = desc;
    }

    public void setTitle(String val) {
        title = val;
    }

    public String getTitle() {
        return title;
    }

}
