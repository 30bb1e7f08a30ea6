package com.norletra.jellystars;

import android.view.KeyEvent;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.GameState;
import com.norletra.core.InputEvent;

// -------------------------------
// hlavní herní stav:
// -------------------------------
public class StatePlay extends GameState
{
	private final static String TAG = "StatePlay";

	/**
	 * Level passed to restartGame when the state is initialised.
	 */
	private int mLevelToStart;											// level, který se přihraje při vytvoření
	private GameManager mGameManager;									// řídící objekt hry
	private GameListener mGameListener;

	public StatePlay(int levelToStart)
	{
		mLevelToStart = levelToStart;
	}

	// ----------------------------------------------------------------------
	// metody z GameState:
	// ----------------------------------------------------------------------
	public int onInit()
	{
		super.onInit();

		Debug.inf(getClass().getName(), "onInit()");

		Core.hideFps();
		Core.showAd();

		// ---------------- objekt hry:
		mGameManager = GameManager.getInstance();
		mGameManager.enableOptionsMenu();

		// The listener is registered before restartGame, so any notification raised while the
		// level starts already reaches this state.
		initGameListener();
		mGameManager.restartGame(mLevelToStart);

		Background.setDelay(GameConfig.DEF_BKG_DELAY_GAME);

		Resources.playMusic(2, true);

		return 0;
	}

	public int onTerm()
	{
		super.onTerm();

		Debug.inf(getClass().getName(), "onTerm()");

		// Ends the game, hides the options menu, stops the music and frees the board skin
		// resources.
		mGameManager.finishGame();
		mGameManager.disableOptionsMenu();

		Resources.stopMusic();

		// uvolním zdroje skinu hrací plochy
		BoardSkin.getInstance().gc();

		return 0;
	}

	public int onPause()
	{
		Debug.inf(getClass().getName(), "onPause()");

		super.onPause();

		return 0;
	}

	public int onResume()
	{
		Debug.inf(getClass().getName(), "onResume()");

		Core.showAd();

		super.onResume();

		return 0;
	}

	public int onUpdate()
	{
		Background.update();
		// ----------- update běhu hry:
		mGameManager.update();

		return 0;
	}

	public int onRender()
	{
		Background.render();
		// ----------- vykreslení herní plochy:
		mGameManager.render();

		return 0;
	}

	public boolean onTouchEvent(InputEvent event)
	{
		// reakce na dotyk na obrazovku

		// 1) herní plocha:
		switch(mGameManager.getState())
		{
		// v těchto stavech dotyk ignorujeme:
		case GameManager.STATE_LEVEL_FINISHED:
		case GameManager.STATE_LEVEL_FAILED:
		case GameManager.STATE_GAME_FAILED:
		case GameManager.STATE_GAME_FINISHED:
			return false;
			
		case GameManager.STATE_LEVEL_STARTED:
			return mGameManager.onTouchEvent(event);

		default:
			Debug.err("StatePlay", "Unsupported game state: " + mGameManager.getState() + "!");
			break;
		}

		// nic nemám, neberu jako potažené myší
		return false;
	}

	public boolean onKeyDown(InputEvent event)
	{
		// reakce na stisk klávesy

		// ------------------------------------
		// stisk backu:
		// ------------------------------------
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			// BACK is fully handled on key-down by the message below; the game never exits
			// directly here.
			Core.sendMessage(GameConfig.DEF_MSG_DLG_SHOW_CONFIRMATION_EXIT_GAME, null);
			return true;				// už jsme ho zpracovali!
		}

		// ------------------------------------
		// stisk MENU tlačítka:
		// ------------------------------------
		if(event.getKeyCode() == KeyEvent.KEYCODE_MENU)
		{
			// StateNextLevel disables the options menu while it is on top and re-enables it in
			// onTerm, so MENU is ignored during that overlay.
			if(GameManager.getInstance().isOptionsMenuEnabled())
			{
				Core.showDlg(GameConfig.DEF_MSG_DLG_MENU_CONTEXT, null);
				return true;
			}
		}

		Debug.inf(getClass().getName(), "onKeyDown");
		return false;
	}

	public boolean onKeyUp(InputEvent event)
	{
		// ------------------------------------
		// stisk backu:
		// ------------------------------------
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			Debug.inf(getClass().getName(), "Blocking the MENU/BACK key!");
			return true;				// jsme tím ale zablokovali chování všech ostatních, kteří binduji tohle tlačítko!
		}

		return false;
	}

	// ----------------------------------------------------------------------
	// callbacky z GameManageru
	// ----------------------------------------------------------------------
	private void onLevelStarted()
	{
		Debug.inf(TAG, "onLevelStarted()");

		Analytics.getInstance().levelStarted(GameManager.getInstance().getCurrentWorld(), GameManager.getInstance().getCurrentLevelNumber());

		Core.sendMessage(GameConfig.DEF_MSG_GAME_LEVEL_STARTED, null);
	}

	private void onLevelFinished()
	{
		Debug.inf(TAG, "onLevelFinished, going to next level!");

		Analytics.getInstance().levelFinished();

		// kontrola na další level
		if(mGameManager.areMoreLevels())
		{
			// level je hotov, pustím stav, kde ukážu co se povedlo a jestli pujdu do dalsiho levelu
			if(Core.pushState(new StateNextLevel()) != 0)
				Debug.err(TAG, "Problem with pushing the state!");

			// info o dokončení levelu
			Core.sendMessage(GameConfig.DEF_MSG_GAME_LEVEL_FINISHED, null);
		}
		else
		{
			Debug.inf(TAG, "No more levels, game finished!");
			// spustím stav, který bude končit
			onGameFinished();
		}
	}

	private void onLevelFailed()
	{
		Debug.inf(TAG, "onLevelFailed, restarting level");

		Analytics.getInstance().levelFailed();

		// stav pro opakování levelu
		if(Core.pushState(new StateTryAgain()) != 0)
			Debug.err(TAG, "Problem with pushing the state!");

		// info o neúspěchu levelu
		Core.sendMessage(GameConfig.DEF_MSG_GAME_LEVEL_FAILED, null);
	}

	private void onGameFailed()
	{
		Debug.inf(TAG, "onGameFailed");

		// ještě nepodporuju
	}

	private void onGameFinished()
	{
		Debug.inf(TAG, "onGameFinished");

		// přepínám stav, kde se píš informace o tom, že se hra dohrála celá
		if(pushState(new StateLevelsDone()) != 0)
			Debug.err(getClass().getName(), "Problem with changing the state!");
	}

	// ----------------------------------------------------------------------
	// metody pro správu:
	// ----------------------------------------------------------------------

	private void initGameListener()
	{
		mGameListener = new GameListener()
		{
			@Override
			public void notify(GameManager gameManager, int state)
			{
				// These codes are the same ones onTouchEvent reads from getState(). Both
				// STATE_GAME_FINISHED and a finished last level end in onGameFinished.
				switch(state)
				{
				case GameManager.STATE_LEVEL_STARTED:
					// level je nastavený, je možné ho hrát
					onLevelStarted();
					break;
					
				case GameManager.STATE_LEVEL_FINISHED:
					// level je dohraný (splněné cíle, jdeme dál!
					onLevelFinished();
					break;

				case GameManager.STATE_LEVEL_FAILED:
					onLevelFailed();
					break;

				case GameManager.STATE_GAME_FAILED:
					onGameFailed();
					break;
					
				case GameManager.STATE_GAME_FINISHED:
					onGameFinished();
					break;

				default:
					Debug.err("StatePlay", "Unsupported game state: " + mGameManager.getState() + "!");
					break;
				}
			}
		};

		mGameManager.setListener(mGameListener);
	}
}
