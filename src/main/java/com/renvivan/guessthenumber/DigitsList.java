/*
 * Holds one digit button's value and whether it is marked, for the digit grid's adapter to read.
 */
package com.renvivan.guessthenumber;

public class DigitsList {

    private int mDigit;
    private boolean mColorBoolean;

    public DigitsList(Integer digit, boolean colorBoolean) {
        mDigit = digit;
        mColorBoolean = colorBoolean;
    }

    public int getDigit() {
        return mDigit;
    }
    public boolean getColorBolean() { return mColorBoolean;
    }
}
