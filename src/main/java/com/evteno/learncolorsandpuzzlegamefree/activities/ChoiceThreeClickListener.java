/*
 * Handles taps on the third option of the four-choice layout. It makes that option the only
 * checked one and, when it ends up checked, sends its thumbnail's tag to
 * QuizGameActivity.onChoiceSelected as slot 3.
 */
package com.evteno.learncolorsandpuzzlegamefree.activities;

import android.view.View;

final class ChoiceThreeClickListener implements View.OnClickListener {
    final QuizGameActivity activity;

    ChoiceThreeClickListener(QuizGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // No answer is taken while inputEnabled is false during animations.
        if(!activity.inputEnabled)
            return;

        // Tapping an option that is already checked unchecks it, so nothing is judged.
        activity.optionLayout3.setChecked(!activity.optionLayout3.isChecked());
        activity.optionLayout1.setChecked(false);
        activity.optionLayout2.setChecked(false);
        if(activity.optionLayout4 != null)
            activity.optionLayout4.setChecked(false);

        if(activity.optionLayout3.isChecked())
        {
            //Check Answer 3
            if(activity.thumbView3 != null && (int)activity.thumbView3.getTag() >= 0)
            {
                // The slot number 3 later selects the corner that the answer picture grows from.
                QuizGameActivity.onChoiceSelected(activity, (int)activity.thumbView3.getTag(), 3);
            }
        }
    }
}
