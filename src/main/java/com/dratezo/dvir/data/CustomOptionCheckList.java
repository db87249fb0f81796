/*
 * Mutable holder for up to ten name/value string pairs, plus a timestamp and an item count,
 * reached only through plain getters and setters with no checks.
 */
package com.dratezo.dvir.data;

public class CustomOptionCheckList {
    /**
     * A name slot lines up with the value slot of the same number by numbering alone; nothing in
     * the class links them, and the ten fixed slots leave no place for an eleventh pair.
     */
    private String Name1;
    private String Name2;
    private String Name3;
    private String Name4;
    private String Name5;
    private String Name6;
    private String Name7;
    private String Name8;
    private String Name9;
    private String Name10;

    private String Value1;
    private String Value2;
    private String Value3;
    private String Value4;
    private String Value5;
    private String Value6;
    private String Value7;
    private String Value8;
    private String Value9;
    private String Value10;
    /**
     * Boxed Long, so it stays null until setDate_long is called, and unboxing it while null would
     * throw.
     */
    private Long date_long;
    /**
     * Defaults to 0; the setter takes any int, so nothing keeps this count in step with how many
     * of the ten slots hold values.
     */
    private int no_of_items;

    /**
     * Like every getter here, returns the field as stored, which is null for any slot that was
     * never set.
     */
    public String getName1() {
        return Name1;
    }

    public void setName1(String name1) {
        Name1 = name1;
    }

    public String getName2() {
        return Name2;
    }

    public void setName2(String name2) {
        Name2 = name2;
    }

    public String getName3() {
        return Name3;
    }

    public void setName3(String name3) {
        Name3 = name3;
    }

    public String getName4() {
        return Name4;
    }

    public void setName4(String name4) {
        Name4 = name4;
    }

    public String getName5() {
        return Name5;
    }

    public void setName5(String name5) {
        Name5 = name5;
    }

    public String getName6() {
        return Name6;
    }

    public void setName6(String name6) {
        Name6 = name6;
    }

    public String getName7() {
        return Name7;
    }

    public void setName7(String name7) {
        Name7 = name7;
    }

    public String getName8() {
        return Name8;
    }

    public void setName8(String name8) {
        Name8 = name8;
    }

    public String getName9() {
        return Name9;
    }

    public void setName9(String name9) {
        Name9 = name9;
    }

    public String getName10() {
        return Name10;
    }

    public void setName10(String name10) {
        Name10 = name10;
    }

    /**
     * Value getters mirror the name getters: each returns whatever its matching setter last
     * stored, or null.
     */
    public String getValue1() {
        return Value1;
    }

    public void setValue1(String value1) {
        Value1 = value1;
    }

    public String getValue2() {
        return Value2;
    }

    public void setValue2(String value2) {
        Value2 = value2;
    }

    public String getValue3() {
        return Value3;
    }

    public void setValue3(String value3) {
        Value3 = value3;
    }

    public String getValue4() {
        return Value4;
    }

    public void setValue4(String value4) {
        Value4 = value4;
    }

    public String getValue5() {
        return Value5;
    }

    public void setValue5(String value5) {
        Value5 = value5;
    }

    public String getValue6() {
        return Value6;
    }

    public void setValue6(String value6) {
        Value6 = value6;
    }

    public String getValue7() {
        return Value7;
    }

    public void setValue7(String value7) {
        Value7 = value7;
    }

    public String getValue8() {
        return Value8;
    }

    public void setValue8(String value8) {
        Value8 = value8;
    }

    public String getValue9() {
        return Value9;
    }

    public void setValue9(String value9) {
        Value9 = value9;
    }

    public String getValue10() {
        return Value10;
    }

    public void setValue10(String value10) {
        Value10 = value10;
    }

    /**
     * Returns the boxed value itself, so callers must handle null before doing arithmetic on it.
     */
    public Long getDate_long() {
        return date_long;
    }

    public void setDate_long(Long date_long) {
        this.date_long = date_long;
    }

    public int getNo_of_items() {
        return no_of_items;
    }

    /**
     * No range check: negative counts and counts above ten are kept as given.
     */
    public void setNo_of_items(int no_of_items) {
        this.no_of_items = no_of_items;
    }
}
