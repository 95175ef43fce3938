package com.robot.td.minirobot.model.bean;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.utils.ResUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * List item model shared by several screens; the type constructor fills the button texts, and the
 * optional text getters turn an empty string into null.
 */
public class ModelBean {
    private int code;
    private String label;
    private JSONObject json = null;
    private String key;
    private String alias;
    private String summary = null;
    private String badge;
    private String detail;
    private String tip;
    private String hint;
    private String note;
    private int type;
    private Bitmap icon;
    private boolean visible = true;
    private boolean clickable = true;
    private boolean selected;
    private String primaryText;
    private String secondaryText;
    private String tertiaryText;
    private String tag;


    public ModelBean(int code, String label) {
        this.code = code;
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

    public String getSummary() {
        // Empty and null both come back as null, so callers need only a null check.
        return !TextUtils.isEmpty(summary) ? summary : null;
    }

    /**
     * The type picks which of the three button texts are set; any type with no case here, and any
     * object built without a type, leaves all three null.
     */
    public ModelBean(int code, String label, int type) {
        this(code, label);

        this.type = type;

        // 按条目类型设置按钮文字
        switch (this.type){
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
                // Types 5, 10, 11, 14 to 23 and 26 use fixed language names rather than string
                // resources, so each one reads the same whatever the app language is.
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
     * The key-based constructors chain down to ModelBean(int, String) with code 0 and no type, so
     * type stays 0 but the type-0 button texts are never filled.
     */
    public ModelBean(String key, String label, String alias, String badge,
                     String summary, String detail, String tip, String hint, String note, JSONObject json) {
        this(key, label, alias, badge, json);
        this.summary = summary;
        this.detail = detail;
        this.tip = tip;
        this.hint = hint;
        this.note = note;
    }

    /**
     * True only when no JSONObject was passed in; an empty JSONObject still counts as present.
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

    public ModelBean(String key, String label, String alias, String badge, JSONObject json, String tag) {
        this(key, label, alias, badge, json);
        this.tag = tag;
    }

    public ModelBean(String key, String label, String alias, String badge, JSONObject json) {
        this(key, label, alias, json);
        this.badge = badge;
    }

    public ModelBean(String key, String label, String alias, JSONObject json) {
        this(key, label, json);
        this.alias = alias;
    }

    public ModelBean(String key, String label, JSONObject json) {
        this(0, label);
        this.key = key;
        this.json = json;
    }

    /**
     * Unlike the chain above, this runs the type switch, so button texts are set, and code is
     * always 0.
     */
    public ModelBean(String key, String label, int type, JSONObject json) {
        this(0, label, type);
        this.key = key;
        this.json = json;
    }

    public ModelBean(Bitmap icon, String label, int type) {
        this(0, label, type);
        this.icon = icon;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public JSONObject getJson() {
        return json;
    }

    /** A kit's settings, its "Config" object. */
    public JSONObject getConfigJson() throws JSONException {
        return json.getJSONObject("Config");
    }

    public String getKey() {
        return key;
    }

    public String getAlias() {
        return alias;
    }

    public String getBadge() {
        return badge;
    }

    public String getDetail() {
        return !TextUtils.isEmpty(detail) ? detail : null;
    }

    public String getTip() {
        return !TextUtils.isEmpty(tip) ? tip : null;
    }

    public String getHint() {
        return !TextUtils.isEmpty(hint) ? hint : null;
    }

    public String getNote() {
        return !TextUtils.isEmpty(note) ? note : null;
    }

    public int getType() {
        return type;
    }

    public Bitmap getIcon() {
        return icon;
    }

}
