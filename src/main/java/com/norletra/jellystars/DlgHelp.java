/*
 * Shows a help dialog: it builds the main text from three localized help strings followed by fixed
 * credit lines, and shows it above a fixed footer in two multi-line text views. The dialog closes
 * either through the OK button or by being cancelled. Both paths call Core.hideDlg, but only OK
 * plays sound 3 and calls dismiss itself. The help text is built in onCreate, before any text view
 * is filled.
 */
package com.norletra.jellystars;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norletra.core.Core;

public class DlgHelp extends Dialog
{
    /************************************************************************************
    * Member variables
    *************************************************************************************/
    private String                         mHelpText;
    /**
     * Filled in onCreate just before it is shown; it is not read anywhere else.
     */
    private String                         mHelpFooter;

    /************************************************************************************
    * Constructors
    *************************************************************************************/
    public DlgHelp(Context context)
    {
        super(context);
    }

    /************************************************************************************
    * Method onCreate
    *************************************************************************************/
    @Override
    public void onCreate(Bundle icicle) 
    {
        super.onCreate(icicle);

        setContentView(R.layout.dlg_help);
        
        // mHelpText is only assigned here, so this call has to come before txtMain.setText below.
        initHelpText();
        
        Button btnOk = findViewById(R.id.helpBtnOk);
        btnOk.setOnClickListener(new DlgHelpOkListener());

        TextView txtMain = findViewById(R.id.helpTxtMain);
        // Turning off horizontal scrolling and single-line mode lets the long help text wrap over
        // several lines instead of being cut off.
        txtMain.setHorizontallyScrolling(false);
        txtMain.setSingleLine(false);
        txtMain.setText(mHelpText);

        mHelpFooter = 
            "Copyrights (C) 2013 - 2016 by\n" +
            "Northwind Games";

        TextView txtFooter = findViewById(R.id.helpTxtFooter);
        txtFooter.setHorizontallyScrolling(false);
        txtFooter.setSingleLine(false);
        txtFooter.setText(mHelpFooter);
        
        setOnCancelListener(new DlgHelpCancelListener());
        
        // Lets the dialog be cancelled, for example with the back key, which then reaches
        // DlgHelpCancelListener.
        setCancelable(true);
    }
    
    /**
     * Resets the text to empty first, so calling this again rebuilds the text instead of appending
     * a second copy. Each help paragraph is followed by a blank line, and the credit block comes
     * after them.
     */
    private void initHelpText()
    {
        mHelpText = "";
        mHelpText += Core.getString(R.string.IDS_HELP_1);
        mHelpText += "\n\n";
        mHelpText += Core.getString(R.string.IDS_HELP_4);
        mHelpText += "\n\n";
        mHelpText += Core.getString(R.string.IDS_HELP_5);
        mHelpText += "\n\n";

        mHelpText += "Graphics&Coding:";
        mHelpText += "\n";
        mHelpText += "  Northwind Games";
        mHelpText += "\n\n";
        mHelpText += "Music:";
        mHelpText += "\n";
        mHelpText += "  Alex Sample";
        mHelpText += "\n";
        mHelpText += "  Robin Placeholder";
        mHelpText += "\n";
    }

    /************************************************************************************
    * Class DlgHelpOkListener (Button - "OK")
    *************************************************************************************/
    private class DlgHelpOkListener implements View.OnClickListener 
    { 
        public void onClick(View v)
        {
            // Both ways of closing call Core.hideDlg first, so it runs whether the user presses OK
            // or cancels.
            Core.hideDlg();
            Resources.playSound(3, 0);
            dismiss();
        }
    }

    /**
     * Cancelling already closes the dialog, so this handler only calls Core.hideDlg and plays no
     * sound.
     */
    private class DlgHelpCancelListener implements OnCancelListener 
    { 
        public void onCancel(DialogInterface p_dialog)
        {
            Core.hideDlg();
        }
    }
}
