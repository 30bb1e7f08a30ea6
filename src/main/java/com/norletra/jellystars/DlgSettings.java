/*
 * Shows a settings dialog with checkboxes for sound and music. onCreate reads the current values
 * from GameConfig, keeps them as the values the dialog started with, and pre-checks the boxes to
 * match. OK calls saveSettings, which compares each box with its starting value and writes only
 * changed settings to SoundManager and GameConfig, starting or stopping music to match. The Cancel
 * button and a back-key cancel both skip saveSettings, so checkbox changes are dropped.
 */
package com.norletra.jellystars;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.norletra.core.Core;
import com.norletra.core.SoundManager;

public class DlgSettings extends Dialog
{
    /************************************************************************************
    * Member variables
    *************************************************************************************/
    private boolean  mOrgSoundEnabled;
    /**
     * Each flag is set in onCreate and compared in saveSettings to find out whether the user
     * changed that setting.
     */
    private boolean  mOrgMusicEnabled;

    /************************************************************************************
    * Constructors
    *************************************************************************************/
    public DlgSettings(Context context)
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

        setContentView(R.layout.dlg_settings);
        setTitle("Settings");

        // Taken when the dialog is created, so a change made elsewhere while the dialog is open is
        // not noticed.
        mOrgSoundEnabled = GameConfig.getInstance().isSoundEnabled();
        CheckBox chBoxSound = findViewById(R.id.settingsChboxSound);
        chBoxSound.setChecked(mOrgSoundEnabled);

        mOrgMusicEnabled = GameConfig.getInstance().isMusicEnabled();
        CheckBox chBoxMusic = findViewById(R.id.settingsChboxMusic);
        chBoxMusic.setChecked(mOrgMusicEnabled);

        Button btnOk = findViewById(R.id.settingsBtnOk);
        btnOk.setOnClickListener(new DlgSettingsOkListener());

        Button btnCancel = findViewById(R.id.settingsBtnCancel);
        btnCancel.setOnClickListener(new DlgSettingsCancelListener());

        setOnCancelListener(new DlgSettingsOnCancelListener());
    }
    
    /**
     * Each setting is applied only when its box differs from the starting value. For example, if
     * sound was on and the box is now unchecked, the first branch disables it in SoundManager and
     * GameConfig. If the box is unchanged, neither branch runs and nothing is written.
     */
    private void saveSettings()
    {
        CheckBox chBox;
        
        chBox = findViewById(R.id.settingsChboxSound);
        boolean isSoundEnablNew = chBox.isChecked();

        if ((isSoundEnablNew == false) && (mOrgSoundEnabled == true))
        {
            SoundManager.setEnabledSound(isSoundEnablNew);
            GameConfig.getInstance().setSoundEnabled(isSoundEnablNew);
        }
        else if ((isSoundEnablNew == true) && (mOrgSoundEnabled == false))
        {
            SoundManager.setEnabledSound(isSoundEnablNew);
            GameConfig.getInstance().setSoundEnabled(isSoundEnablNew);
        }

        chBox = findViewById(R.id.settingsChboxMusic);
        boolean isMusicEnablNew = chBox.isChecked();

        // When music is turned off, playback is stopped before SoundManager and GameConfig are
        // updated. When it is turned on, SoundManager is enabled before playMusic(1, true) is
        // called.
        if ((isMusicEnablNew == false) && (mOrgMusicEnabled == true))
        {
            Resources.stopMusic();
            SoundManager.setEnabledMusic(isMusicEnablNew);
            GameConfig.getInstance().setMusicEnabled(isMusicEnablNew);
        }
        else if ((isMusicEnablNew == true) && (mOrgMusicEnabled == false))
        {
            SoundManager.setEnabledMusic(isMusicEnablNew);
            Resources.playMusic(1, true);
            GameConfig.getInstance().setMusicEnabled(isMusicEnablNew);
        }
    }

    /************************************************************************************
    * Class DlgSettingsOkListener (Button - "OK")
    *************************************************************************************/
    private class DlgSettingsOkListener implements View.OnClickListener 
    { 
        public void onClick(View v)
        {
            // saveSettings reads the checkbox states, so it runs before dismiss closes the dialog.
            Core.hideDlg();
            saveSettings();
            Resources.playSound(3, 0);
            dismiss();
        }
    }

    /**
     * Closes without calling saveSettings, so GameConfig and SoundManager keep the values read in
     * onCreate.
     */
    private class DlgSettingsCancelListener implements View.OnClickListener 
    { 
        public void onClick(View v)
        {
            Core.hideDlg();
            Resources.playSound(3, 0);
            dismiss();
        }
    }

    /**
     * Handles a back-key cancel. Like the Cancel button it saves nothing, but it also plays no
     * sound.
     */
    private class DlgSettingsOnCancelListener implements OnCancelListener 
    { 
        public void onCancel(DialogInterface p_dialog)
        {
            Core.hideDlg();
        }
    }
}
