/*
 * Plain entity stored by ShortcutBeanDao as one SHORTCUT_BEAN row: an id, a name, an icon slot,
 * and a gear, direction and switch for each of three interfaces. Every field is a wrapper type, so
 * any field can be null; the DAO writes a null as SQL NULL and reads NULL back as null.
 */
package com.robot.td.minirobot.model.db.bean;

/**
 * One of a mode's six shortcut buttons: icon is its slot (0-5); per interface 1-3 a gear, a
 * direction (true = positive) and an on/off switch.
 */
public class ShortcutBean {
    /**
     * Null until the row is inserted; the DAO then sets it to the new row id.
     */
    private Long id;
    private String name;
    private Integer icon;
    /**
     * The three groups differ only in their digit, and each group fills three adjacent columns;
     * interface 2, for example, uses INTER_GEAR2, INTER_ORIENT2 and INTER_SWITCH2.
     */
    private Integer interGear1;
    private Boolean interOrient1;
    /**
     * A Boolean rather than a boolean, so it has three states: true, false and null for never set;
     * unboxing a null value throws, so callers must check for null first.
     */
    private Boolean interSwitch1;
    private Integer interGear2;
    private Boolean interOrient2;
    private Boolean interSwitch2;
    private Integer interGear3;
    private Boolean interOrient3;
    private Boolean interSwitch3;

    /**
     * The argument order matches the table's column order, and the DAO's cursor reading relies on
     * it.
     */
    public ShortcutBean(Long id, String name, Integer icon, Integer interGear1,
                        Boolean interOrient1, Boolean interSwitch1, Integer interGear2,
                        Boolean interOrient2, Boolean interSwitch2, Integer interGear3,
                        Boolean interOrient3, Boolean interSwitch3) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.interGear1 = interGear1;
        this.interOrient1 = interOrient1;
        this.interSwitch1 = interSwitch1;
        this.interGear2 = interGear2;
        this.interOrient2 = interOrient2;
        this.interSwitch2 = interSwitch2;
        this.interGear3 = interGear3;
        this.interOrient3 = interOrient3;
        this.interSwitch3 = interSwitch3;
    }

    /**
     * Leaves every field null, which the DAO stores as a row of NULLs except for the id that
     * SQLite assigns.
     */
    public ShortcutBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getIcon() {
        return this.icon;
    }

    public void setIcon(Integer icon) {
        this.icon = icon;
    }

    public Integer getInterGear1() {
        return this.interGear1;
    }

    public void setInterGear1(Integer interGear1) {
        this.interGear1 = interGear1;
    }

    public Boolean getInterOrient1() {
        return this.interOrient1;
    }

    public void setInterOrient1(Boolean interOrient1) {
        this.interOrient1 = interOrient1;
    }

    public Boolean getInterSwitch1() {
        return this.interSwitch1;
    }

    public void setInterSwitch1(Boolean interSwitch1) {
        this.interSwitch1 = interSwitch1;
    }

    public Integer getInterGear2() {
        return this.interGear2;
    }

    public void setInterGear2(Integer interGear2) {
        this.interGear2 = interGear2;
    }

    public Boolean getInterOrient2() {
        return this.interOrient2;
    }

    public void setInterOrient2(Boolean interOrient2) {
        this.interOrient2 = interOrient2;
    }

    public Boolean getInterSwitch2() {
        return this.interSwitch2;
    }

    public void setInterSwitch2(Boolean interSwitch2) {
        this.interSwitch2 = interSwitch2;
    }

    public Integer getInterGear3() {
        return this.interGear3;
    }

    public void setInterGear3(Integer interGear3) {
        this.interGear3 = interGear3;
    }

    public Boolean getInterOrient3() {
        return this.interOrient3;
    }

    public void setInterOrient3(Boolean interOrient3) {
        this.interOrient3 = interOrient3;
    }

    public Boolean getInterSwitch3() {
        return this.interSwitch3;
    }

    public void setInterSwitch3(Boolean interSwitch3) {
        this.interSwitch3 = interSwitch3;
    }
}
