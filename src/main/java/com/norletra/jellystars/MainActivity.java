/*
 * Hosts the Jelly Stars game on the core framework: onMainCreate sets up the view, ads and a 30
 * fps cap, and onReady preloads graphics and sounds before switching to the main menu state. Game
 * code reaches the activity through onMessage, which turns message ids into dialogs, a quit or a
 * state change. Every state change here, and every board action picked from the context menu, runs
 * while holding Core.getLock(). onStart and onStop open and close an analytics session, and the
 * cookies notice is checked each time the main menu reports it has loaded.
 */
package com.norletra.jellystars;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;

import com.norletra.core.CookieHelper;
import com.norletra.core.Core;
import com.norletra.core.CoreActivity;
import com.norletra.core.Debug;
import com.norletra.core.Renderer;
import com.norletra.core.TextureManager;

/**
 * Jelly Stars game 
 */

public class MainActivity extends CoreActivity {
	private final static String TAG = "MainActivity";
	private static int DEF_MAX_ADS_UPDATE = 5;
	private final static String DEF_AD_INTERSTITIAL_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	private final static String DEF_AD_BANNER_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	private final static int DEF_INTERSTITIAL_ADS_TIMER_INTERVAL = 115 * 1000;
	private boolean mExitingGame = false;
	
	// These identifiers are used for menu context
	protected int idRestartBoard = -1;
	protected int idNewBoard = -1;
	protected int idUndo = -1;
	protected int idMainMenu = -1;

	/**
	 * Cleared just before the cookies dialog is shown and set again only by its Details button, so
	 * the dialog comes back on a later main-menu load only after Details was pressed.
	 */
	private boolean mIsEuCookies = true; // If true the EU cookies information may still be shown
	
	@Override
	protected void onMainCreate() {
		setContentView(R.layout.norletra_layout);
		setCoreView(findViewById(R.id.id_norletra_view));
		keepScreenOn(true);
		Core.enableAds();
		Core.setMaxFps(30);
		// Jelly Stars Analytics ID
		Analytics.getInstance().init(this, "YOUR_ANALYTICS_API_KEY");
    }
	
	@Override 
	public void onStart() {
		super.onStart();
		Analytics.getInstance().startSession();
	}
	 
	@Override 
	public void onStop() {
		super.onStop();
		Analytics.getInstance().endSession();
	}
	
	/**
	 * Everything the main menu needs (background, title texture, sounds) is loaded first, so the
	 * main menu state is created last.
	 */
	@Override
	protected void onReady() {
		super.onReady();
		Core.checkPackage("4@>]<2DFC@:5];6==JDE2CD");

		// Some preloading
		Background.init(GameConfig.DEF_BKG_DELAY, 5);
		Renderer.setAntiAlias(true);
		TextureManager.load(R.drawable.main_title);
		Debug.inf(TAG, "Preloading finished");
		
		Resources.loadSounds();
		mExitingGame = false;
		// Everything is ready, change state to the main menu
		synchronized (Core.getLock()) {
			// The state swap is made under the Core lock so it cannot interleave with other code
			// that holds the same lock.
			Core.changeState(new StateMainMenu(true));
        }
	}
	
	@Override
	protected void onTerm() {
		// The background is shut down before the core's own termination in super.onTerm().
		Background.term();	
		Log.i("-----------", "================= Terminating!");
		super.onTerm();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// BACK is consumed on key down, so the platform's default back action (finishing the
		// activity) never starts from here; other keys go to CoreActivity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Mirrors onKeyDown so the BACK release is consumed as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}
	
	@Override
	protected void onMessage(int msgId, Object obj) {
		// Message ids not listed here are ignored; a confirmed app exit and a direct quit request
		// both end in quit().
		switch (msgId) {
		case GameConfig.DEF_MSG_DLG_CONFIRMATION_EXIT_APP:
		case GameConfig.DEF_MSG_QUIT:
			quit();
			break;
		case GameConfig.DEF_MSG_DLG_HELP:
			showHelpDialog();
			break;
		case GameConfig.DEF_MSG_DLG_SETTINGS:
			showSettingsDialog();
			break;
		case GameConfig.DEF_MSG_DLG_MENU_CONTEXT:
			showMenuContext();
			break;
		case GameConfig.DEF_MSG_MAIN_MENU_LOADED:
			checkForEUCookies();
			break;
		case GameConfig.DEF_MSG_DLG_CONFIRMATION_EXIT_GAME:
			// The break inside the synchronized block leaves the switch after the lock is
			// released, so this case does not fall through.
			synchronized (Core.getLock()) {
				Core.changeState(new StateMainMenu(true));
				break;
			}
		case GameConfig.DEF_MSG_DLG_SHOW_CONFIRMATION_EXIT_APP:
			showConfirmationDialog(DlgBackConfirmation.STATE_EXIT_APP);
			break;
		case GameConfig.DEF_MSG_DLG_SHOW_CONFIRMATION_EXIT_GAME:
			mExitingGame = false;
			showConfirmationDialog(DlgBackConfirmation.STATE_EXIT_GAME);
			break;
		case GameConfig.DEF_MSG_DLG_SHOW_WORLD_2_LOCKED:
			showWorld2LockedDialog();
			break;
		case GameConfig.DEF_MSG_DLG_SHOW_WORLD_3_LOCKED:
			showWorld3LockedDialog();
			break;
		}
	}
	
	protected void showHelpDialog() {
		Dialog dlg = new DlgHelp(this);
		// requestWindowFeature has to be called before the dialog is shown, which is why it sits
		// between construction and show().
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.show();
    }
	
	protected void showSettingsDialog() {
		Dialog dlg = new DlgSettings(this);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.show();
	}
	
	/**
	 * state picks what the confirmation dialog is for, either DlgBackConfirmation.STATE_EXIT_APP
	 * or STATE_EXIT_GAME, as sent from onMessage.
	 */
	protected void showConfirmationDialog(int state) {
		Dialog dlg = new DlgBackConfirmation(this, state);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.show();
	}
	
	protected void showWorld2LockedDialog() {
		String text = Core.getString(R.string.IDS_MSG_WORLD_2_LOCKED);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Ok plays sound 3 and then calls Core.hideDlg(); cancelling only calls Core.hideDlg(), so
		// both ways out of the dialog reach it.
		builder.setMessage(text).setCancelable(true)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Resources.playSound(3, 0);
						Core.hideDlg();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
			        @Override
			        public void onCancel(DialogInterface dialog) {
			        	Core.hideDlg();
			        }
			    });
		
		builder.show();
	}
	
	protected void showWorld3LockedDialog() {
		String text = Core.getString(R.string.IDS_MSG_WORLD_3_LOCKED);

		// Same flow as showWorld2LockedDialog, with the world 3 message.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(text).setCancelable(true)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						Resources.playSound(3, 0);
						Core.hideDlg();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
			        @Override
			        public void onCancel(DialogInterface dialog) {
			        	Core.hideDlg();
			        }
			    });
		
		builder.show();
	}
	
	protected void showMenuContext() {
		// Change context menu layout, if we have undo option enabled, it will be the first item
		idRestartBoard = -1;
		idNewBoard = -1;
		idUndo = -1;
		idMainMenu = -1;
		// Ids are handed out in display order each time the menu opens, so they always equal
		// positions in menuItems: with undo enabled undo=0, restart=1, new board=2, main menu=3;
		// without it restart=0, new board=1, main menu=2 and idUndo stays -1.
		int id = 0;
		boolean undoEnabled = GameManager.getInstance().isUndoOptionsMenu();
		if (undoEnabled) {
			idUndo = id++;
		}
		idRestartBoard = id++;
		idNewBoard = id++;
		idMainMenu = id++;

		// One entry per menu item
		CharSequence[] menuItems = new CharSequence[id];
		// A slot is filled only if its id was assigned; -1 marks a left-out item, and only idUndo
		// can be left out.
		if (idRestartBoard != -1) {
			menuItems[idRestartBoard] = Core.getString(R.string.IDS_MENU2_RESTART);
		}
		if (idNewBoard != -1) {
			menuItems[idNewBoard] = Core.getString(R.string.IDS_MENU2_NEW_BOARD);
		}
		if (idUndo != -1) {
			menuItems[idUndo] = Core.getString(R.string.IDS_MENU2_UNDO);
		}
		if (idMainMenu != -1) {
			menuItems[idMainMenu] = Core.getString(R.string.IDS_MENU2_MAIN_MENU);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				Core.hideDlg();
			}
		});
		builder.setItems(menuItems, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				Core.hideDlg();
				Resources.playSound(3, 0);
				// item is the tapped position and is compared with the ids set when the menu was
				// built; -1 never matches. Restart and new board both rebuild the board and send
				// DEF_MSG_GAME_LEVEL_NEXT, undo sends nothing, and main menu changes state before
				// sending DEF_MSG_GAME_MAIN_MENU, all under the Core lock.
				synchronized (Core.getLock()) {
					if (item == idRestartBoard) {
						GameManager.getInstance().resetBoard();
						Core.sendMessage(GameConfig.DEF_MSG_GAME_LEVEL_NEXT, null);	
					} else if (item == idNewBoard) {
						GameManager.getInstance().newBoard();
						Core.sendMessage(GameConfig.DEF_MSG_GAME_LEVEL_NEXT, null);	
					} else if (item == idUndo) {
						GameManager.getInstance().undoMove();
					} else if (item == idMainMenu) {
						Core.changeState(new StateMainMenu(true));
						Core.sendMessage(GameConfig.DEF_MSG_GAME_MAIN_MENU, null);	
					}
				}
				dialog.dismiss();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Verify if current user is from the EU and we should show the Cookies information
	 */
	protected void checkForEUCookies()
	{
		// The notice is offered only when it is still armed here, the config still asks for
		// cookies info and CookieHelper places the user in the EU; otherwise nothing changes.
		if (mIsEuCookies && GameConfig.getInstance().isCookiesInfo()) {
			// Cookies Acceptance
			if (CookieHelper.isUserFromEU(this)) {
				// Disarmed before showing so a later main-menu load cannot open a second copy.
				mIsEuCookies = false;
				showCookiesDialog();
			}
		}
	}
	
	protected void showCookiesDialog() {
		// Ok and cancel both call hideCookiesInfo on the config, but Details does not; an
		// AlertDialog button also closes the dialog, so Details closes the notice, opens the
		// privacy policy in a browser and re-arms mIsEuCookies.
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("Cookies")
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						GameConfig.getInstance().hideCookiesInfo();
						dialog.dismiss();
					}
				}).setNeutralButton(Core.getString(R.string.IDS_BTN_DETAILS), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mIsEuCookies = true;
						Core.startBrowser("http://developer.example/privacypolicy/index.html");
					}
				})
	            .setOnCancelListener(new DialogInterface.OnCancelListener() {
			        @Override
			        public void onCancel(DialogInterface dialog) {
						GameConfig.getInstance().hideCookiesInfo();
			        }
			    });

		// The body comes from the cookies_view layout, while the title and buttons come from the
		// builder.
		builder.setView(getLayoutInflater().inflate(R.layout.cookies_view, null));
		AlertDialog alert = builder.create();
		alert.show();
	}
}
