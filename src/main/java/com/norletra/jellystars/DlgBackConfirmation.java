/*
 * Shows an Android dialog with a prompt and two buttons. The state given at construction chooses
 * both the prompt string and the message that Yes sends through Core.sendMessage. Both buttons
 * play click sound 3 and close the dialog.
 */
package com.norletra.jellystars;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norletra.core.Core;

/**
 * Asks before leaving. Yes sends DEF_MSG_DLG_CONFIRMATION_EXIT_APP (quit the game) for
 * STATE_EXIT_APP or DEF_MSG_DLG_CONFIRMATION_EXIT_GAME (leave the level for the main menu) for
 * STATE_EXIT_GAME; No and BACK only close the dialog.
 */
public class DlgBackConfirmation extends Dialog
{
    /**
     * Any state other than STATE_EXIT_APP gets the exit-game text and message, since both are
     * chosen by comparing against STATE_EXIT_APP alone.
     */
    public static final int STATE_EXIT_APP = 0;
    public static final int STATE_EXIT_GAME = 1;

    /************************************************************************************
    * Member variables
    *************************************************************************************/
    private int                            mState;

    /************************************************************************************
    * Constructors
    *************************************************************************************/
    public DlgBackConfirmation(Context context, int state)
    {
        super(context);
        mState = state;
    }

    /************************************************************************************
    * Method onCreate
    *************************************************************************************/
    @Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);

        // The layout must be set before the findViewById calls below, or they find no views.
        setContentView(R.layout.dlg_back_confirmation);

        TextView txt = findViewById(R.id.backConfirmTxt);
        txt.setText(mState == STATE_EXIT_APP ? R.string.IDS_BACK_EXIT_APP : R.string.IDS_BACK_EXIT_GAME);

        Button btnYes = findViewById(R.id.backConfirmBtnYes);
        btnYes.setOnClickListener(new DlgBackConfirmationYesListener());

        Button btnNo = findViewById(R.id.backConfirmBtnNo);
        btnNo.setOnClickListener(new DlgBackConfirmationNoListener());

        // With this set, BACK closes the dialog the same way No does, and no message is sent.
        setCancelable(true);
    }

    /************************************************************************************
    * Class DlgBackConfirmationYesListener (Button - "Yes")
    *************************************************************************************/
    private class DlgBackConfirmationYesListener implements View.OnClickListener
    {
        public void onClick(View v)
        {
            Resources.playSound(3, 0);
            // The dialog is dismissed before the message goes out, so it is already closing when
            // the receiver acts.
            dismiss();
            // The message carries no payload; only its id tells exit-app from exit-game.
            Core.sendMessage(mState == STATE_EXIT_APP ? GameConfig.DEF_MSG_DLG_CONFIRMATION_EXIT_APP : GameConfig.DEF_MSG_DLG_CONFIRMATION_EXIT_GAME, null);
        }
    }

    /************************************************************************************
    * Class DlgBackConfirmationNoListener (Button - "No")
    *************************************************************************************/
    private class DlgBackConfirmationNoListener implements View.OnClickListener
    {
        public void onClick(View v)
        {
            Resources.playSound(3, 0);
            dismiss();
        }
    }
}
