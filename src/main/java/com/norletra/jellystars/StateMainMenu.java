/*
 * Runs the main menu screen. It loads the saved configuration and applies its sound and music
 * switches, then builds a five-button menu under the title with a star sprite behind it, over a
 * background and a jewel effect. onInit does the one-time setup, and each frame onUpdate advances
 * the layers while onRender draws them back to front. On entry the buttons slide in from
 * alternating sides with staggered delays, and a finish listener on the last one posts a
 * main-menu-loaded message. Touch input is held while menu modifiers run, and BACK posts a request
 * for an exit confirmation.
 */
package com.norletra.jellystars;

import android.view.KeyEvent;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.GameState;
import com.norletra.core.InputEvent;
import com.norletra.core.Menu;
import com.norletra.core.Renderer;
import com.norletra.core.SoundManager;
import com.norletra.core.scene.ModifierAlpha;
import com.norletra.core.scene.ModifierInterpolator;
import com.norletra.core.scene.ModifierListener;
import com.norletra.core.scene.ModifierPosition;
import com.norletra.core.scene.SceneNode;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Vector3d;

import java.util.Enumeration;

public class StateMainMenu extends GameState
{
	private static final int		MENU_BTN_SPACE	= 0;

	private Menu				mMenu;
	private Sprite				mSprTitle;

	private SpriteRotated		mStarBkg;
	
	private JewelsAnimation		mJewelsAnim;

	/**
	 * Set by the constructor; when true, onInit starts music track 1 looping.
	 */
	private boolean mPlayMusicOnInit = false;
	
	private static final String	TAG				= "StateMainMenu";

	/**
	 * Picks which finish listener initMenuOutAnimation attaches: one that starts play or one that
	 * quits.
	 */
	private static enum	MenuAction
									{
										ACTION_NEW_GAME, ACTION_EXIT;
									}

	public StateMainMenu(boolean playMusic)
	{
		mPlayMusicOnInit = playMusic;
	}
	
	@Override
	public int onInit()
	{
		super.onInit();

		// The result is unused; the instance is fetched before the config is loaded and before
		// disableOptionsMenu is called below.
		GameManager.getInstance();
		GameConfig.getInstance().load();

		// The sound and music switches come from the config loaded just above, so the load must
		// run first.
		SoundManager.setEnabledSound(GameConfig.getInstance().isSoundEnabled());
		SoundManager.setEnabledMusic(GameConfig.getInstance().isMusicEnabled());

		mSprTitle = new Sprite(R.drawable.main_title, 0, 0);

		// Menu setup places the star sprite relative to the title, so the title sprite must
		// already exist.
		prepareMenu();
		
		if (mPlayMusicOnInit)
			Resources.playMusic(1, true);

		// restore the board skin
		BoardSkin.getInstance().restore();
		// Board tiles are scaled to a 40 by 40 square times the bitmap scale, for example 60 by 60
		// at scale 1.5.
		BoardSkin.getInstance().scale(
				(int) (40 * Core.getBitmapScale()),
				(int) (40 * Core.getBitmapScale()));

		// Sized to the full screen, generated once here and then stepped in each onUpdate.
		mJewelsAnim = new JewelsAnimation(25, Renderer.getWidth(),
				Renderer.getHeight());
		mJewelsAnim.generate();

		GameManager.getInstance().disableOptionsMenu();
		
		Core.showAd();

		// background
		Background.setDelay(GameConfig.DEF_BKG_DELAY_MENU);
		// Stopping and then starting restarts the background using the menu delay just set.
		Background.stop();
		Background.start();

		// restart the timer
		Core.getTimer().restart();

		// animation in
		initMenuInAnimation();

		return 0;
	}

	@Override
	public int onTerm()
	{
		super.onTerm();

		Debug.inf(TAG, "onTerm()");

		return 0;
	}

	@Override
	public int onPause()
	{
		super.onPause();

		Debug.inf(TAG, "onPause()");

		return 0;
	}

	@Override
	public int onResume()
	{
		super.onResume();

		Debug.inf(TAG, "onResume()");

		// show the ad again and bring the menu back
		Core.showAd();
		mMenu.show();

		return 0;
	}

	@Override
	public int onUpdate()
	{
		Background.update();
		mJewelsAnim.update();

		mMenu.update();
		mStarBkg.update();

		return 0;
	}

	@Override
	public int onRender()
	{
		// Drawn back to front: background, jewels, star, title, then the menu buttons on top.
		Background.render();
		mJewelsAnim.render();

		mStarBkg.render();
		mSprTitle.render();
		mMenu.render();

		return 0;
	}

	@Override
	public boolean onTouchEvent(InputEvent e)
	{
		// Input is swallowed while slide or fade modifiers run, so buttons cannot be pressed
		// mid-animation.
		if (mMenu.areModifiersActive())
			return true;
		
		return mMenu.onTouchEvent(e);
	}

	@Override
	public boolean onKeyDown(InputEvent e)
	{
		// BACK does not quit directly; it posts a message asking for the exit confirmation dialog.
		if (e.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
            Core.sendMessage(GameConfig.DEF_MSG_DLG_SHOW_CONFIRMATION_EXIT_APP, null);
            
            return true;
		}
		
		return false;
	}
	
	@Override
	public boolean onKeyUp(InputEvent e)
	{
		// Block the BACK key
        if (e.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            Debug.inf(TAG, "Blocking the BACK key!");
            return true;
        }

        Debug.inf(TAG, "onKeyUp");

        return false;
    }

	private void prepareMenu()
	{
		mMenu = new Menu();

		// Items are added in the order play, homepage, settings, help, exit. That index order
		// decides the side each button enters from in initMenuInAnimation: even indices come from
		// the left.
		MenuHandlerFx newGameHandler = new MenuHandlerFx()
		{
			@Override
			public void onUp()
			{
				super.onUp();

				onMenuNewGame();
			}

			@Override
			public void onDown()
			{
			}

			@Override
			public void onMove()
			{
			}
		};
		mMenu.addItem(GameConfig.getInstance().getMenuItem(R.drawable.menu_bkg,
				R.drawable.menu_bkg_hover, Core.getString(R.string.IDS_MENU_PLAY), newGameHandler));

		MenuHandlerFx homepageHandler = new MenuHandlerFx()
		{
			@Override
			public void onUp()
			{
				super.onUp();

				onMenuHomepage();
			}

			@Override
			public void onDown()
			{
			}

			@Override
			public void onMove()
			{
			}
		};
		mMenu.addItem(GameConfig.getInstance().getMenuItem(R.drawable.menu_bkg,
				R.drawable.menu_bkg_hover, Core.getString(R.string.IDS_MENU_HOMEPAGE),
				homepageHandler));

		MenuHandlerFx settingHandler = new MenuHandlerFx()
		{
			@Override
			public void onUp()
			{
				super.onUp();

				onMenuSettings();
			}

			@Override
			public void onDown()
			{
			}

			@Override
			public void onMove()
			{
			}
		};
		mMenu.addItem(GameConfig.getInstance().getMenuItem(R.drawable.menu_bkg,
				R.drawable.menu_bkg_hover, Core.getString(R.string.IDS_MENU_SETTINGS),
				settingHandler));

		MenuHandlerFx helpHandler = new MenuHandlerFx()
		{
			@Override
			public void onUp()
			{
				super.onUp();

				onMenuHelp();
			}

			@Override
			public void onDown()
			{
			}

			@Override
			public void onMove()
			{
			}
		};
		mMenu.addItem(GameConfig.getInstance().getMenuItem(R.drawable.menu_bkg,
				R.drawable.menu_bkg_hover, Core.getString(R.string.IDS_MENU_HELP), helpHandler));

		MenuHandlerFx exitHandler = new MenuHandlerFx()
		{
			@Override
			public void onUp()
			{
				super.onUp();

				onMenuExit();
			}

			@Override
			public void onDown()
			{
			}

			@Override
			public void onMove()
			{
			}
		};
		mMenu.addItem(GameConfig.getInstance().getMenuItem(R.drawable.menu_bkg,
				R.drawable.menu_bkg_hover, Core.getString(R.string.IDS_MENU_EXIT), exitHandler));

		mMenu.setPositionType(Menu.POSITION_CENTER);
		// MENU_BTN_SPACE is 0, so the items get no extra vertical spacing at any scale.
		mMenu.setVerticalItemsOffset((int) (MENU_BTN_SPACE * Core.getScale()));
		// The menu is lifted 20 scaled units and the title is offset by 10, which gives 30 and 15
		// at scale 1.5.
		mMenu.setOffset(0, -20 * Core.getScale());

		mMenu.setTitle(mSprTitle);
		mMenu.setTitleOffset(0, 10 * Core.getScale());

		// The star is centered on the title as placed after setTitle: title x 40 and width 400
		// with a star width of 300 give x 40 + 200 - 150 = 90, and y is worked out the same way.
		mStarBkg = new SpriteRotated(-0.7f);
		mStarBkg.load(R.drawable.star_bkg);
		mStarBkg.setCoordsXY(
				mSprTitle.getCoordsX() + mSprTitle.getWidth() / 2 - mStarBkg.getWidth() / 2,
				mSprTitle.getCoordsY() + mSprTitle.getHeight() / 2 - mStarBkg.getHeight() / 2
		);
	}

	/**
	 * Goes straight to world selection without an out animation; a nonzero result is only logged.
	 */
	private void onMenuNewGame()
	{
		if (changeState(new StateChooseWorld()) != 0)
			Debug.err(TAG, "Problem with changing the state!");
	}

	private void onMenuHelp()
	{
		// analytics
		Analytics.getInstance().menuHelp();

		// Logs the action to analytics first, then asks Core to show the help dialog by its
		// message id.
		Core.showDlg(GameConfig.DEF_MSG_DLG_HELP, null);
	}

	private void onMenuExit()
	{
		// analytics
		Analytics.getInstance().menuExit();

		// Quits by posting the quit message, right after the analytics call.
		Core.sendMessage(GameConfig.DEF_MSG_QUIT, null);
	}

	private void onMenuSettings()
	{
		// analytics
		Analytics.getInstance().menuSettings();

		Core.showDlg(GameConfig.DEF_MSG_DLG_SETTINGS, null);
	}

	private void onMenuHomepage()
	{
		Debug.inf(TAG, "Going to view the homepage.");

		// analytics
		Analytics.getInstance().menuHomepage();

		Core.openHomepage();
	}

	/**
	 * Listener attached by initMenuOutAnimation for ACTION_NEW_GAME; it changes to world selection
	 * once the last button's slide finishes.
	 */
	private class onMenuStartListener implements ModifierListener
	{
		@Override
		public void onFinish()
		{
			Debug.inf(TAG, "Going to play!");

			// change the state to the world selection
			if (changeState(new StateChooseWorld()) != 0)
				Debug.err(TAG, "Problem with changing the state!");
		}
	}

	/**
	 * Listener attached for ACTION_EXIT; it posts the quit message after the last button's slide
	 * finishes.
	 */
	private class onMenuExitListener implements ModifierListener
	{
		@Override
		public void onFinish()
		{
			Debug.inf(TAG, "Exiting!");

			Core.sendMessage(GameConfig.DEF_MSG_QUIT, null);
		}
	}

	/**
	 * Hung on the last button's slide in initMenuInAnimation, so the loaded message is posted once
	 * the latest-starting button settles.
	 */
	private class onMenuAnimationInListener implements ModifierListener
	{
		@Override
		public void onFinish()
		{
			Core.sendMessage(GameConfig.DEF_MSG_MAIN_MENU_LOADED, null);
		}
	}

	private void initMenuInAnimation()
	{
		ModifierPosition modPos = null;
		Vector3d fromVec = null;
		Vector3d toVec = null;
		int alphaFrom = 0;
		int alphaTo = 255;

		// Each node's start delay grows by 100 from the base, null slots included, so the third
		// item starts at the base plus 200.
		long delay = GameConfig.DEF_ANIM_MENU_DELAY;
		long duration = GameConfig.DEF_ANIM_DURATION;

		Enumeration<SceneNode> iter = mMenu.getNodes().elements();
		SceneNode node;
		int idx = 0;
		while (iter.hasMoreElements())
		{
			node = iter.nextElement();
			if (node != null)
			{
				// Even indices start just off the left edge at x = -width, odd ones at the right
				// edge x = screen width; both slide to their laid-out x. The node is moved to its
				// start now so it never shows at its final spot first.
				if (idx % 2 == 0)
				{
					fromVec = new Vector3d(-node.getWidth(), node.getCoordsY(), 0);
					toVec = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0);
					node.setCoordsX(-node.getWidth());
				}
				else
				{
					fromVec = new Vector3d(Renderer.getWidth(), node.getCoordsY(), 0);
					toVec = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0);
					node.setCoordsX(Renderer.getWidth());
				}

				modPos = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT,
						fromVec, toVec, delay, duration);
				node.addModifier(modPos);

				node.setAlpha(0);
				ModifierAlpha modAlpha = new ModifierAlpha(
						ModifierInterpolator.AnimationType.QUADRATICOUT, alphaFrom, alphaTo, delay,
						duration);
				node.addModifier(modAlpha);
			}

			delay += 100;
			idx++;
		}

		// modPos holds the slide of the last non-null node, which starts latest; because all
		// slides share one duration, it also ends last.
		modPos.addListener(new onMenuAnimationInListener());

		// title
		mSprTitle.setAlpha(0);
		// The title fades in from the fixed start offset rather than the staggered delay, using
		// the same duration.
		ModifierAlpha title_mod_alpha = new ModifierAlpha(
				ModifierInterpolator.AnimationType.QUADRATICOUT, alphaFrom, alphaTo,
				GameConfig.DEF_ANIM_START_OFFSET, duration);
		mSprTitle.addModifier(title_mod_alpha);

		// background star
		if (mStarBkg != null)
		{
			mStarBkg.setAlpha(0);
			ModifierAlpha star_bkg_mod_alpha = new ModifierAlpha(
					ModifierInterpolator.AnimationType.QUADRATICOUT, alphaFrom, alphaTo,
					GameConfig.DEF_ANIM_START_OFFSET, duration);
			mStarBkg.addModifier(star_bkg_mod_alpha);
		}
	}

	private void initMenuOutAnimation(MenuAction menuAction)
	{
		ModifierPosition modPos = null;
		Vector3d fromVec = null;
		Vector3d toVec = null;
		int alphaFrom = 255;
		int alphaTo = 0;

		long delay = GameConfig.DEF_ANIM_MENU_DELAY;
		long duration = GameConfig.DEF_ANIM_DURATION;

		Enumeration<SceneNode> iter = mMenu.getNodes().elements();
		SceneNode node;
		int idx = 0;
		while (iter.hasMoreElements())
		{
			node = iter.nextElement();
			if (node != null)
			{
				// Exit swaps the sides: even indices leave toward the right edge and odd ones
				// toward x = -width, speeding up with QUADRATICIN.
				if (idx % 2 == 0)
				{
					fromVec = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0);
					toVec = new Vector3d(Renderer.getWidth(), node.getCoordsY(), 0);
				}
				else
				{
					fromVec = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0);
					toVec = new Vector3d(-node.getWidth(), node.getCoordsY(), 0);
				}

				modPos = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICIN,
						fromVec, toVec, delay, duration);
				node.addModifier(modPos);

				node.setAlpha(255);
				ModifierAlpha modAlpha = new ModifierAlpha(
						ModifierInterpolator.AnimationType.QUADRATICOUT, alphaFrom, alphaTo, delay,
						duration);
				node.addModifier(modAlpha);
			}

			delay += 100;
			idx++;
		}

		// The listener goes on the last node's slide, so the state change or quit happens only
		// after the latest-starting button has gone; other actions attach none.
		switch (menuAction)
		{
		case ACTION_NEW_GAME:
			modPos.addListener(new StateMainMenu.onMenuStartListener());
			break;

		case ACTION_EXIT:
			modPos.addListener(new StateMainMenu.onMenuExitListener());
			break;

		default:
			break;
		}

		// title
		mSprTitle.setAlpha(255);
		ModifierAlpha title_mod_alpha = new ModifierAlpha(
				ModifierInterpolator.AnimationType.QUADRATICOUT, alphaFrom, alphaTo,
				GameConfig.DEF_ANIM_START_OFFSET, duration);
		mSprTitle.addModifier(title_mod_alpha);

		// background star
		if (mStarBkg != null)
		{
			mStarBkg.setAlpha(255);
			// The star fades out over a fixed 275 instead of the shared duration used by the title
			// and buttons.
			ModifierAlpha star_bkg_mod_alpha = new ModifierAlpha(
					ModifierInterpolator.AnimationType.QUADRATICOUT, alphaFrom, alphaTo,
					GameConfig.DEF_ANIM_START_OFFSET, 275);
			mStarBkg.addModifier(star_bkg_mod_alpha);
		}
	}
}
