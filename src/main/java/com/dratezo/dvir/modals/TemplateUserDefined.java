/*
 * Stores user-defined check names with a true/false value: putValue adds each new key once to an
 * insertion-ordered list and writes the value into a TreeMap. Both getters return the live
 * collections, so caller changes affect this object.
 */
package com.dratezo.dvir.modals;

import java.util.ArrayList;
import java.util.TreeMap;

public class TemplateUserDefined {
    private ArrayList<String> userDefinedChecks= new ArrayList<>(10);
    private TreeMap<String, Boolean> treeMap = new TreeMap<>();


    public void putValue(String key, boolean val){
        if(!userDefinedChecks.contains(key)){
            userDefinedChecks.add(key);
        }
        treeMap.put(key, val);
    }

    public ArrayList<String> getKeys(){
        return userDefinedChecks;
    }

    public TreeMap<String, Boolean> getValuesMap(){
        return treeMap;
    }


    /**
     * Keys sort as strings in the map, so "10" comes before "2" there, while getKeys keeps the
     * order "1", "2", "34", "4" and so on.
     */
    private void addDummyData(){
        putValue("1", false);
        putValue("2", true);
        putValue("34", false);
        putValue("4", true);
        putValue("5", false);
        putValue("6", true);
        putValue("7", false);
        putValue("8", true);
        putValue("9", false);
        putValue("10", false);
    }

}
