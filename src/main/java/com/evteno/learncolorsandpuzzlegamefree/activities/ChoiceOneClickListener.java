/*
 * Handles taps on the first option. It makes that option the only checked one and, when the tap
 * leaves it checked, sends its thumbnail's tag to QuizGameActivity.onChoiceSelected as slot 1.
 */
package com.evteno.learncolorsandpuzzlegamefree.activities;

import android.view.View;

final class ChoiceOneClickListener implements View.OnClickListener {
    final QuizGameActivity activity;

    ChoiceOneClickListener(QuizGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Taps are dropped while inputEnabled is false, which is the case during sideways
        // slide-ins and the answer zoom.
        if(!activity.inputEnabled)
            return;

        // This toggles the option: a second tap unchecks it, and the check below then skips
        // judging.
        activity.optionLayout1.setChecked(!activity.optionLayout1.isChecked());
        activity.optionLayout2.setChecked(false);
        // The third and fourth options are null in a layout without them, hence the guards.
        if(activity.optionLayout3 != null)
            activity.optionLayout3.setChecked(false);
        if(activity.optionLayout4 != null)
            activity.optionLayout4.setChecked(false);

        if(activity.optionLayout1.isChecked())
        {
            if(activity.thumbView1 != null && (int)activity.thumbView1.getTag() >= 0)
            {
                // The tag is the position in choices written by prepareRound or prepareLevelRound.
                QuizGameActivity.onChoiceSelected(activity,(int)activity.thumbView1.getTag(), 1);
            }
        }
    }
}
