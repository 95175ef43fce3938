/*
 * Holds one mode record: an id, a name, icon data, a program string, and two matching groups of
 * interface settings, one for each screen side. Each side has four slots, and each slot holds a
 * mode, an orientation and an on/off flag; each side also has an overall switch. Values come in
 * through the full constructor, the setters, or by parsing one side's JSON object with
 * updateLeftData or updateRightData. Both parsers change the bean in place and write only slots 1
 * to 3 of their own side. A record can therefore be built empty and then filled one side at a
 * time.
 */
package com.robot.td.minirobot.model.db.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModeBean {
    private Long id;
    private String name;
    /**
     * The numeric icon and iconStr are stored separately; nothing in the bean derives one from the
     * other or keeps them in step.
     */
    private Integer icon;
    private String iconStr;
    private String program;


    /**左屏的程序组*/
   private Integer leftIcon;
   /**
    * For each slot N, interModeN is element 0 of that slot's JSON array. interOrientN holds the
    * text "true" or "false", not a Boolean, and is derived from element 1. interSwitchN is set to
    * true when the slot's array is non-empty.
    */
   private String interMode1;
   private String interOrient1;
   private Boolean interSwitch1;
   private String interMode2;
   private String interOrient2;
   private Boolean interSwitch2;
   private String interMode3;
   private String interOrient3;
   private Boolean interSwitch3;
   /**
    * Slot 4 of each side is filled only by the constructor or the setters, because both JSON
    * parsers read just three slots.
    */
   private String interMode4;
   private String interOrient4;
   private Boolean interSwitch4;

   /**右屏的程序组*/
   private Boolean totalSwitch = true;
   /**
    * Takes the right-side JSON "type" value, the same way leftIcon takes the left side's.
    */
   private Integer rightIcon;
   private String interModeRight1;
   private String interOrientRight1;
   private Boolean interSwitchRight1;
   private String interModeRight2;
   private String  interOrientRight2;
   private Boolean interSwitchRight2;
   private String interModeRight3;
   private String interOrientRight3;
   private Boolean interSwitchRight3;
   /**
    * Like the left side, slot 4 here never comes from JSON.
    */
   private String interModeRight4;
   private String interOrientRight4;
   private Boolean interSwitchRight4;
   /**
    * Unlike totalSwitch, which starts as true, this flag starts as null in a bean made by the
    * no-argument constructor. Unboxing it to boolean before it is set throws NullPointerException.
    */
   private Boolean totalSwitchRight;




    /**
     * The argument order differs from the field declaration order. leftIcon and rightIcon come
     * right after program, and totalSwitch sits between the fourth left slot and the first right
     * slot, so positional callers must follow this list. The totalSwitch argument replaces the
     * default of true, even when it is null.
     */
    public ModeBean(Long id, String name, Integer icon, String iconStr, String program,
                   Integer leftIcon, Integer rightIcon, String interMode1, String interOrient1,
                   Boolean interSwitch1, String interMode2, String interOrient2,
                   Boolean interSwitch2, String interMode3, String interOrient3,
                   Boolean interSwitch3, String interMode4, String interOrient4,
                   Boolean interSwitch4, Boolean totalSwitch, String interModeRight1,
                   String interOrientRight1, Boolean interSwitchRight1, String interModeRight2,
                   String interOrientRight2, Boolean interSwitchRight2, String interModeRight3,
                   String interOrientRight3, Boolean interSwitchRight3, String interModeRight4,
                   String interOrientRight4, Boolean interSwitchRight4, Boolean totalSwitchRight) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.iconStr = iconStr;
        this.program = program;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.interMode1 = interMode1;
        this.interOrient1 = interOrient1;
        this.interSwitch1 = interSwitch1;
        this.interMode2 = interMode2;
        this.interOrient2 = interOrient2;
        this.interSwitch2 = interSwitch2;
        this.interMode3 = interMode3;
        this.interOrient3 = interOrient3;
        this.interSwitch3 = interSwitch3;
        this.interMode4 = interMode4;
        this.interOrient4 = interOrient4;
        this.interSwitch4 = interSwitch4;
        this.totalSwitch = totalSwitch;
        this.interModeRight1 = interModeRight1;
        this.interOrientRight1 = interOrientRight1;
        this.interSwitchRight1 = interSwitchRight1;
        this.interModeRight2 = interModeRight2;
        this.interOrientRight2 = interOrientRight2;
        this.interSwitchRight2 = interSwitchRight2;
        this.interModeRight3 = interModeRight3;
        this.interOrientRight3 = interOrientRight3;
        this.interSwitchRight3 = interSwitchRight3;
        this.interModeRight4 = interModeRight4;
        this.interOrientRight4 = interOrientRight4;
        this.interSwitchRight4 = interSwitchRight4;
        this.totalSwitchRight = totalSwitchRight;
    }

    /**
     * Leaves every field null except totalSwitch, which keeps its initializer value of true; the
     * setters or the parsers fill the rest.
     */
    public ModeBean() {
    }

    /**
     * The plain accessors below do no validating, copying or converting, so a null field comes
     * back as null.
     */
    public Boolean getTotalSwitchRight() {
        return this.totalSwitchRight;
    }

    public void setTotalSwitchRight(Boolean totalSwitchRight) {
        this.totalSwitchRight = totalSwitchRight;
    }

    public Boolean getInterSwitchRight4() {
        return this.interSwitchRight4;
    }

    public void setInterSwitchRight4(Boolean interSwitchRight4) {
        this.interSwitchRight4 = interSwitchRight4;
    }

    public String getInterOrientRight4() {
        return this.interOrientRight4;
    }

    public void setInterOrientRight4(String interOrientRight4) {
        this.interOrientRight4 = interOrientRight4;
    }

    public String getInterModeRight4() {
        return this.interModeRight4;
    }

    public void setInterModeRight4(String interModeRight4) {
        this.interModeRight4 = interModeRight4;
    }

    public Boolean getInterSwitchRight3() {
        return this.interSwitchRight3;
    }

    public void setInterSwitchRight3(Boolean interSwitchRight3) {
        this.interSwitchRight3 = interSwitchRight3;
    }

    public String getInterOrientRight3() {
        return this.interOrientRight3;
    }

    public void setInterOrientRight3(String interOrientRight3) {
        this.interOrientRight3 = interOrientRight3;
    }

    public String getInterModeRight3() {
        return this.interModeRight3;
    }

    public void setInterModeRight3(String interModeRight3) {
        this.interModeRight3 = interModeRight3;
    }

    public Boolean getInterSwitchRight2() {
        return this.interSwitchRight2;
    }

    public void setInterSwitchRight2(Boolean interSwitchRight2) {
        this.interSwitchRight2 = interSwitchRight2;
    }

    public String getInterOrientRight2() {
        return this.interOrientRight2;
    }

    public void setInterOrientRight2(String interOrientRight2) {
        this.interOrientRight2 = interOrientRight2;
    }

    public String getInterModeRight2() {
        return this.interModeRight2;
    }

    public void setInterModeRight2(String interModeRight2) {
        this.interModeRight2 = interModeRight2;
    }

    public Boolean getInterSwitchRight1() {
        return this.interSwitchRight1;
    }

    public void setInterSwitchRight1(Boolean interSwitchRight1) {
        this.interSwitchRight1 = interSwitchRight1;
    }

    public String getInterOrientRight1() {
        return this.interOrientRight1;
    }

    public void setInterOrientRight1(String interOrientRight1) {
        this.interOrientRight1 = interOrientRight1;
    }

    public String getInterModeRight1() {
        return this.interModeRight1;
    }

    public void setInterModeRight1(String interModeRight1) {
        this.interModeRight1 = interModeRight1;
    }

    public Boolean getTotalSwitch() {
        return this.totalSwitch;
    }

    public void setTotalSwitch(Boolean totalSwitch) {
        this.totalSwitch = totalSwitch;
    }

    public Boolean getInterSwitch4() {
        return this.interSwitch4;
    }

    public void setInterSwitch4(Boolean interSwitch4) {
        this.interSwitch4 = interSwitch4;
    }

    public String getInterOrient4() {
        return this.interOrient4;
    }

    public void setInterOrient4(String interOrient4) {
        this.interOrient4 = interOrient4;
    }

    public String getInterMode4() {
        return this.interMode4;
    }

    public void setInterMode4(String interMode4) {
        this.interMode4 = interMode4;
    }

    public Boolean getInterSwitch3() {
        return this.interSwitch3;
    }

    public void setInterSwitch3(Boolean interSwitch3) {
        this.interSwitch3 = interSwitch3;
    }

    public String getInterOrient3() {
        return this.interOrient3;
    }

    public void setInterOrient3(String interOrient3) {
        this.interOrient3 = interOrient3;
    }

    public String getInterMode3() {
        return this.interMode3;
    }

    public void setInterMode3(String interMode3) {
        this.interMode3 = interMode3;
    }

    public Boolean getInterSwitch2() {
        return this.interSwitch2;
    }

    public void setInterSwitch2(Boolean interSwitch2) {
        this.interSwitch2 = interSwitch2;
    }

    public String getInterOrient2() {
        return this.interOrient2;
    }

    public void setInterOrient2(String interOrient2) {
        this.interOrient2 = interOrient2;
    }

    public String getInterMode2() {
        return this.interMode2;
    }

    public void setInterMode2(String interMode2) {
        this.interMode2 = interMode2;
    }

    public Boolean getInterSwitch1() {
        return this.interSwitch1;
    }

    public void setInterSwitch1(Boolean interSwitch1) {
        this.interSwitch1 = interSwitch1;
    }

    public String getInterOrient1() {
        return this.interOrient1;
    }

    public void setInterOrient1(String interOrient1) {
        this.interOrient1 = interOrient1;
    }

    public String getInterMode1() {
        return this.interMode1;
    }

    public void setInterMode1(String interMode1) {
        this.interMode1 = interMode1;
    }

    public Integer getRightIcon() {
        return this.rightIcon;
    }

    public void setRightIcon(Integer rightIcon) {
        this.rightIcon = rightIcon;
    }

    public Integer getLeftIcon() {
        return this.leftIcon;
    }

    public void setLeftIcon(Integer leftIcon) {
        this.leftIcon = leftIcon;
    }

    public Integer getIcon() {
        return this.icon;
    }

    public void setIcon(Integer icon) {
        this.icon = icon;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIconStr() {
        return this.iconStr;
    }

    public void setIconStr(String iconStr) {
        this.iconStr = iconStr;
    }

    public String getProgram() {
        return this.program;
    }

    public void setProgram(String program) {
        this.program = program;
    }


    /**
     * Reads "type" into leftIcon, then fills one slot from each of the first three entries of the
     * "interface" array. For example, {"type":2,"interface":[["A",0],[],["B",1]]} gives leftIcon
     * 2, slot 1 on with mode "A" and orient "true", slot 2 unchanged, and slot 3 on with mode "B"
     * and orient "false".
     */
    public void updateLeftData(JSONObject json ){
        // Each field is written as soon as its value is read, so a JSONException partway through
        // keeps the earlier writes. For example, an "interface" array of two entries updates slots
        // 1 and 2, then throws at index 2 and leaves slot 3 as it was.
        try {
            this.leftIcon = json.getInt("type");
            JSONArray interfaceJSONArray = json.getJSONArray("interface");

            JSONArray int1 = interfaceJSONArray.getJSONArray(0);
            // An empty slot array is skipped without clearing the slot, so values from an earlier
            // call or the constructor remain. This method only ever sets a switch to true, never
            // to false.
            if(int1.length() >0){
                this.interSwitch1 = true;
                this.interMode1 = int1.getString(0);
                // Element 1 must be an integer: 0 maps to orient "true", and any other value, such
                // as 1 or -1, maps to "false". A one-element array sets the switch and mode, then
                // throws here and leaves orient unchanged.
                if(int1.getInt(1) == 0){
                    this.interOrient1 = "true";
                }else{
                    this.interOrient1 = "false";
                }
            }

            // Same rules as slot 1, applied to the second entry.
            JSONArray int2 = interfaceJSONArray.getJSONArray(1);
            if(int2.length() >0){
                this.interSwitch2 = true;
                this.interMode2 = int2.getString(0);
                if(int2.getInt(1) == 0){
                    this.interOrient2 = "true";
                }else{
                    this.interOrient2 = "false";
                }
            }

            // The third entry is the last one read; any further entries in "interface" are
            // ignored.
            JSONArray int3 = interfaceJSONArray.getJSONArray(2);
            if(int3.length() >0){
                this.interSwitch3 = true;
                this.interMode3 = int3.getString(0);
                if(int3.getInt(1) == 0){
                    this.interOrient3 = "true";
                }else{
                    this.interOrient3 = "false";
                }
            }

        } catch (JSONException e) {
            // The exception is printed and swallowed, so the caller gets no sign that parsing
            // stopped early or that the bean is partly updated.
            e.printStackTrace();
        }
    }

    /**
     * Mirrors updateLeftData for the right side, with the same JSON shape and the same
     * partial-update behaviour on errors. It writes rightIcon and the Right-suffixed slots 1 to 3
     * only, and leaves totalSwitchRight, slot 4 and all left-side fields alone.
     */
    public void updateRightData(JSONObject json ){
        try {
            this.rightIcon = json.getInt("type");
            JSONArray interfaceJSONArray = json.getJSONArray("interface");
            JSONArray int1 = interfaceJSONArray.getJSONArray(0);
            if(int1.length() >0){
                this.interSwitchRight1 = true;
                this.interModeRight1 = int1.getString(0);
                // 0 maps to "true" and any other integer to "false", exactly as on the left side.
                if(int1.getInt(1) == 0){
                    this.interOrientRight1 = "true";
                }else{
                    this.interOrientRight1 = "false";
                }
            }

            JSONArray int2 = interfaceJSONArray.getJSONArray(1);
            if(int2.length() >0){
                this.interSwitchRight2 = true;
                this.interModeRight2 = int2.getString(0);
                if(int2.getInt(1) == 0){
                    this.interOrientRight2 = "true";
                }else{
                    this.interOrientRight2 = "false";
                }
            }

            JSONArray int3 = interfaceJSONArray.getJSONArray(2);
            if(int3.length() >0){
                this.interSwitchRight3 = true;
                this.interModeRight3 = int3.getString(0);
                if(int3.getInt(1) == 0){
                    this.interOrientRight3 = "true";
                }else{
                    this.interOrientRight3 = "false";
                }
            }
        } catch (JSONException e) {
            // As on the left side, a failure is only printed, and fields written before it stay
            // changed.
            e.printStackTrace();
        }
    }
}
