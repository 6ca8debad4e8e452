/*
 * Handles taps on the fourth option of the four-choice layout. It makes that option the only
 * checked one and, when the tap leaves it checked, passes its thumbnail's tag to
 * QuizGameActivity.onChoiceSelected as slot 4.
 */
package com.evteno.learncolorsandpuzzlegamefree.activities;

import android.view.View;

final class ChoiceFourClickListener implements View.OnClickListener {
    final QuizGameActivity activity;

    ChoiceFourClickListener(QuizGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // inputEnabled is false while thumbnails slide in sideways or the answer picture zooms, so
        // taps during those animations are ignored.
        if(!activity.inputEnabled)
            return;

        // Tapping an option that is already checked unchecks it, and nothing is judged.
        activity.optionLayout4.setChecked(!activity.optionLayout4.isChecked());
        activity.optionLayout1.setChecked(false);
        activity.optionLayout2.setChecked(false);
        if(activity.optionLayout3 != null)
            activity.optionLayout3.setChecked(false);

        if(activity.optionLayout4.isChecked())
        {
            //Check Answer 4
            if(activity.thumbView4 != null && (int)activity.thumbView4.getTag() >= 0)
            {
                // The tag is the thumbnail's position in choices, set when the round was prepared.
                QuizGameActivity.onChoiceSelected(activity, (int)activity.thumbView4.getTag(), 4);
            }
        }
    }
}
