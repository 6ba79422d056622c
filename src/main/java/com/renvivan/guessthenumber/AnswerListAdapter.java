/*
 * Feeds a list of strings to a grid, inflating answers_list for each one; ArrayAdapter needs that
 * layout's root to be a TextView.
 */
package com.renvivan.guessthenumber;

import android.app.Activity;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Shows each line of the answers and statistics grids as text.
 */
public class AnswerListAdapter extends ArrayAdapter <String>{

    public AnswerListAdapter(Activity context, ArrayList<String> answers) {
        super(context, R.layout.answers_list, answers);
    }
}
