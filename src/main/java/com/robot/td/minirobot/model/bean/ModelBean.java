/*
 * Carries one list item's display data: a label, an icon given as a resource id, a URL or a
 * bitmap, and optional JSON plus media and manual URLs. Every constructor chains down to
 * ModelBean(int, String), and only the chains that pass through ModelBean(int, String, int) run
 * the type switch that picks up to three button captions. The URL getters turn empty strings into
 * null, so callers test a single case. Of the state, only the selected flag has a setter.
 */
package com.robot.td.minirobot.model.bean;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.utils.ResUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ModelBean {
    /**
     * Is 0 for every constructor except the two that take a resource id directly, so 0 marks an
     * icon given some other way.
     */
    private int iconResId;
    private String label;
    /**
     * Stays null for the resource-id constructors; isJsonEmpty tests only for that null.
     */
    private JSONObject json = null;
    private String iconUrl;
    private String updateTime;
    /**
     * Only the ten-argument constructor sets this.
     */
    private String videoUrl = null;
    private String id;
    private String manual2dUrl;
    private String manual3dUrl;
    private String controlUrl;
    private String scratchUrl;
    /**
     * Selects the captions in the switch below; the URL constructors leave it at 0 without running
     * the switch.
     */
    private int type;
    private Bitmap icon;
    private boolean visible = true;
    private boolean clickable = true;
    /**
     * Defaults to false; only setSelected changes it.
     */
    private boolean selected;
    /**
     * A caption is null for any slot its type does not use, and for a type with no case, such as
     * 27, all three stay null.
     */
    private String primaryText;
    private String secondaryText;
    private String tertiaryText;
    private String tag;


    /**
     * Sets only the icon and the label; type, captions, URLs and json keep their defaults of 0 or
     * null.
     */
    public ModelBean(int iconResId, String label) {
        this.iconResId = iconResId;
        this.label = label;
    }

    public String getPrimaryText() {
        return primaryText;
    }

    public String getTertiaryText() {
        return tertiaryText;
    }

    public String getSecondaryText() {
        return secondaryText;
    }

    public String getVideoUrl() {
        // TextUtils.isEmpty is true for both null and "", so both come back as null.
        return !TextUtils.isEmpty(videoUrl) ? videoUrl : null;
    }

    /**
     * Runs the resource-id constructor first and then fills the captions from type; an unknown
     * type matches no case and leaves them null.
     */
    public ModelBean(int iconResId, String label, int type) {
        this(iconResId, label);

        this.type = type;

        // 按条目类型设置按钮文字
        switch (this.type){
            // Types 0, 5 and 8 are the only ones that fill the first and third captions and leave
            // the middle one null; every other case fills only the middle one.
            case 0:
                primaryText = ResUtils.getString(R.string.itemBtn_build);
                secondaryText = null;
                tertiaryText = ResUtils.getString(R.string.itemBtn_control);
                break;
            case 1:
                primaryText = null;
                secondaryText = ResUtils.getString(R.string.itemBtn_build);
                tertiaryText = null;
                break;
            case 4:
                primaryText = null;
                secondaryText = ResUtils.getString(R.string.program);
                tertiaryText = null;
                break;
            case 5:
                primaryText = "中文";
                secondaryText = null;
                tertiaryText = "English";
                break;
            case 8:
                primaryText = ResUtils.getString(R.string.scratch_video);
                secondaryText = null;
                tertiaryText = ResUtils.getString(R.string.teach_textAttribute);
                break;
            case 9:
                primaryText = null;
                secondaryText = ResUtils.getString(R.string.practice);
                tertiaryText = null;
                break;
            case 2:
                primaryText = null;
                secondaryText = ResUtils.getString(R.string.itemBtn_select);
                tertiaryText = null;
                break;
            case 3:
                primaryText = null;
                secondaryText = ResUtils.getString(R.string.itemBtn_control);
                tertiaryText = null;
                break;
            case 6:
                primaryText = null;
                secondaryText = ResUtils.getString(R.string.settings);
                tertiaryText = null;
                break;
            case 7:
                primaryText = null;
                secondaryText = ResUtils.getString(R.string.link);
                tertiaryText = null;
                break;
            case 12:
                primaryText = null;
                secondaryText = ResUtils.getString(R.string.mine);
                tertiaryText = null;
                break;
            case 13:
                primaryText = null;
                secondaryText = ResUtils.getString(R.string.language);
                tertiaryText = null;
                break;
            // Types 10, 11, 14 to 23 and 26 show literal strings rather than ResUtils lookups,
            // while 12 and 13 read resources.
            case 11:
                primaryText = null;
                secondaryText = "English";
                tertiaryText = null;
                break;
            case 10:
                primaryText = null;
                secondaryText = "中文";
                tertiaryText = null;
                break;
            case 18:
                primaryText = null;
                secondaryText = "Français";
                tertiaryText = null;
                break;
            case 14:
                primaryText = null;
                secondaryText = "繁體";
                tertiaryText = null;
                break;
            case 20:
                primaryText = null;
                secondaryText = "日本語";
                tertiaryText = null;
                break;
            case 19:
                primaryText = null;
                secondaryText = "Italiano";
                tertiaryText = null;
                break;
            case 22:
                primaryText = null;
                secondaryText = "Deutsch";
                tertiaryText = null;
                break;
            case 15:
                primaryText = null;
                secondaryText = "简体";
                tertiaryText = null;
                break;
            case 21:
                primaryText = null;
                secondaryText = "Polski";
                tertiaryText = null;
                break;
            case 17:
                primaryText = null;
                secondaryText = "Português";
                tertiaryText = null;
                break;
            case 16:
                primaryText = null;
                secondaryText = "Español";
                tertiaryText = null;
                break;
            case 23:
                primaryText = null;
                secondaryText = "\u1781\u17d2\u1798\u17c2\u179a";
                tertiaryText = null;
                break;
            case 25:
                primaryText = null;
                secondaryText = ResUtils.getString(R.string.itemBtn_buy);
                tertiaryText = null;
                break;
            case 26:
                primaryText = null;
                secondaryText = "русский";
                tertiaryText = null;
                break;
            case 24:
                primaryText = null;
                secondaryText = ResUtils.getString(R.string.scratch_video);
                tertiaryText = null;
                break;
        }
    }

    /**
     * The icon URL constructors chain down to ModelBean(int, String) with iconResId 0 and no type,
     * so type stays 0 but the type-0 button texts are never filled.
     */
    public ModelBean(String iconUrl, String label, String updateTime, String id,
                     String videoUrl, String manual2dUrl, String manual3dUrl, String controlUrl, String scratchUrl, JSONObject json) {
        // The chained constructor first sets the icon URL, label, updateTime, id and json; the
        // five URLs are then stored as given and turned to null only by their getters.
        this(iconUrl, label, updateTime, id, json);
        this.videoUrl = videoUrl;
        this.manual2dUrl = manual2dUrl;
        this.manual3dUrl = manual3dUrl;
        this.controlUrl = controlUrl;
        this.scratchUrl = scratchUrl;
    }

    /**
     * Only a null json counts as empty; an empty JSONObject {} returns false.
     */
    public boolean isJsonEmpty() {
        return json == null;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public ModelBean(String iconUrl, String label, String updateTime, String id, JSONObject json, String tag) {
        this(iconUrl, label, updateTime, id, json);
        this.tag = tag;
    }

    public ModelBean(String iconUrl, String label, String updateTime, String id, JSONObject json) {
        this(iconUrl, label, updateTime, json);
        this.id = id;
    }

    public ModelBean(String iconUrl, String label, String updateTime, JSONObject json) {
        this(iconUrl, label, json);
        this.updateTime = updateTime;
    }

    public ModelBean(String iconUrl, String label, JSONObject json) {
        this(0, label);
        this.iconUrl = iconUrl;
        this.json = json;
    }

    /**
     * Unlike the chain above, this runs the type switch, so button texts are set, and iconResId is
     * always 0.
     */
    public ModelBean(String iconUrl, String label, int type, JSONObject json) {
        this(0, label, type);
        this.iconUrl = iconUrl;
        this.json = json;
    }

    /**
     * Keeps the bitmap as the icon; iconResId is 0 and iconUrl stays null, so getIcon is the only
     * icon source for this form.
     */
    public ModelBean(Bitmap icon, String label, int type) {
        this(0, label, type);
        this.icon = icon;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getLabel() {
        return label;
    }

    public JSONObject getJson() {
        return json;
    }

    /** A kit's settings, its "Config" object. */
    public JSONObject getConfigJson() throws JSONException {
        // Throws NullPointerException when json is null, and JSONException when "Config" is
        // missing or is not an object.
        return json.getJSONObject("Config");
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getId() {
        return id;
    }

    public String getManual2dUrl() {
        // Follows the same empty-to-null rule as getVideoUrl, as do the control and scratch
        // getters below.
        return !TextUtils.isEmpty(manual2dUrl) ? manual2dUrl : null;
    }

    public String getManual3dUrl() {
        return !TextUtils.isEmpty(manual3dUrl) ? manual3dUrl : null;
    }

    public String getControlUrl() {
        return !TextUtils.isEmpty(controlUrl) ? controlUrl : null;
    }

    public String getScratchUrl() {
        return !TextUtils.isEmpty(scratchUrl) ? scratchUrl : null;
    }

    public int getType() {
        return type;
    }

    public Bitmap getIcon() {
        return icon;
    }

}
