/*
 * Handles taps on the second option. It makes that option the only checked one and, when it stays
 * checked, sends its thumbnail's tag to QuizGameActivity.onChoiceSelected as slot 2.
 */
package com.evteno.learncolorsandpuzzlegamefree.activities;

import android.view.View;

final class ChoiceTwoClickListener implements View.OnClickListener {
    final QuizGameActivity activity;

    ChoiceTwoClickListener(QuizGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Taps are ignored while inputEnabled is false during slide-in or zoom animations.
        if(!activity.inputEnabled)
            return;

        // This toggles the option; a tap on a checked option only unchecks it.
        activity.optionLayout2.setChecked(!activity.optionLayout2.isChecked());
        activity.optionLayout1.setChecked(false);
        // The third and fourth options exist only in the four-choice layout, so they are checked
        // for null.
        if(activity.optionLayout3 != null)
            activity.optionLayout3.setChecked(false);
        if(activity.optionLayout4 != null)
            activity.optionLayout4.setChecked(false);

        if(activity.optionLayout2.isChecked())
        {
            //Check Answer 2
            if(activity.thumbView2 != null && (int)activity.thumbView2.getTag() >= 0)
            {
                // The tag is the thumbnail's position in choices; onChoiceSelected compares the
                // choice at that position with the target.
                QuizGameActivity.onChoiceSelected(activity, (int)activity.thumbView2.getTag(), 2);
            }
        }
    }
}
