package com.dratetro.af.datatypes;

import java.util.ArrayList;

/**
 *  This class is used to hold a list of colors, picked by number in rotation.
 */

public class AFColorSet {

    // Members
    private ArrayList colors = new ArrayList();

    //-------------------------------------
    //	Constructor
    //-------------------------------------
    //
    public AFColorSet(String name) {

    }

    //-------------------------------------
    //	addColor 
    //-------------------------------------
    // Params
    //    color
    //
    // Return 
    //    AFColorSet
    //
    public final AFColorSet addColor(int color) {
        colors.add(new AFColor(color));
        return this;
    }

    //-------------------------------------
    //	getColor 
    //-------------------------------------
    // Params
    //    colorNumber
    //
    // Return 
    //    AFColor
    //
    public final AFColor getColor(int colorNumber) {
        int m = colors.size();
        // An empty set returns null instead of dividing by zero.
        if (m <= 0) {
            return (null);
        }
        // Numbers wrap around the list: with 3 colours, number 4 picks index 1. A negative number
        // gives a negative remainder and the get throws.
        colorNumber = colorNumber % m;

        return (AFColor) colors.get(colorNumber);
    }
} // end class
