/*
 * Closes the sub-game list screen by finishing its activity when the attached close button is
 * clicked.
 */
package com.evteno.learncolorsandpuzzlegamefree.activities;

import android.view.View;

final class CloseClickListener implements View.OnClickListener
{
    final SubListGameActivity subListGameActivity;

    CloseClickListener(SubListGameActivity subListGameActivityIn)
    {
        this.subListGameActivity = subListGameActivityIn;
    }

    @Override
    public final void onClick(View v)
    {
        subListGameActivity.finish();
    }
}
