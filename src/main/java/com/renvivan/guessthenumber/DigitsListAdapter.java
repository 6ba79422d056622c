/*
 * Fills the digit grid. Each DigitsList entry becomes a cell from the digits_list layout that
 * shows the digit, is tagged with the digit, and is coloured by its flag through getColorBoolean.
 */
package com.renvivan.guessthenumber;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class DigitsListAdapter extends ArrayAdapter <DigitsList>{

    private int mDigitButtonColor;

    public DigitsListAdapter(Activity context, ArrayList<DigitsList> digitsList) {
        super(context, 0, digitsList);
    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent) {

        // A recycled cell is reused as it is. Only a null one is inflated, and it is not attached
        // to parent because the grid adds it itself.
        View listItemView = convertView;
        if(listItemView == null) {
            listItemView = LayoutInflater.from(getContext()).inflate(
                    R.layout.digits_list, parent,false);
        }

        DigitsList currentDigit = getItem(position);
        TextView digit_id = listItemView.findViewById(R.id.digit_id);
        digit_id.setText(currentDigit.getDigit() + "");
        // The tag holds the digit as a number, so code can read the digit back from the view
        // without parsing its text.
        digit_id.setTag(currentDigit.getDigit());
        digit_id.setBackgroundColor(getColorBoolean(currentDigit.getColorBolean()));
        return listItemView;
    }

    /**
     * Maps the flag to a colour: true gives colorAccent and false gives colorButtonNormal.
     */
    public int getColorBoolean(boolean bool) {
        int color;
        if (bool) {
            color = ContextCompat.getColor(getContext(), R.color.colorAccent);
        } else {
            color = ContextCompat.getColor(getContext(), R.color.colorButtonNormal);
        }
            return color;
    }
}
