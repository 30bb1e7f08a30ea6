/*
 * Shows a dimmed overlay with a randomly chosen message, a line about the player's stars, an
 * optional rotating star over a counter-rotating backdrop, and a three-item menu: next level, try
 * again, main menu. onInit builds the menu before the texts, because text placement reads the
 * menu's height and offset, and starts the entry animation only after every animated node exists.
 * Items slide in from alternating sides while fading in. A choice plays the reverse animation, and
 * a listener on the last item's position modifier performs the state change when that slide ends.
 * Touch and key input is swallowed while menu modifiers are running.
 */
package com.norletra.jellystars;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.KeyEvent;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.GameState;
import com.norletra.core.InputEvent;
import com.norletra.core.Menu;
import com.norletra.core.MenuItem;
import com.norletra.core.Renderer;
import com.norletra.core.scene.ModifierAlpha;
import com.norletra.core.scene.ModifierInterpolator;
import com.norletra.core.scene.ModifierListener;
import com.norletra.core.scene.ModifierPosition;
import com.norletra.core.scene.Rectangle;
import com.norletra.core.scene.SceneNode;
import com.norletra.core.scene.Text;
import com.norletra.core.scene.Vector3d;

import java.util.Enumeration;
import java.util.Random;

public class StateNextLevel extends GameState
{
	private final static String TAG = "StateNextLevel";

	/**
	 * Vertical gap between menu items; zero places the buttons edge to edge.
	 */
	private final static int MENU_BTN_SPACE = 0;

	private Menu mMenu;

	private Rectangle mRect;

	private SpriteRotated mStar;
	private SpriteRotated mStarBkg;

	private int mHelpTextSize;
	private int mHelpTextSpace;

	private Text mText1;
	private Text mText2;

	public int onInit()
	{
		super.onInit();

		// For example, a scale of 1.5 gives a size of 30 and a spacing of 7, because 7.5 is
		// truncated by the int cast.
		mHelpTextSize = (int) (Core.getScale() * 20.0f);
		mHelpTextSpace = (int) (Core.getScale() * 5.0f);

		// A full-screen black rectangle at alpha 150 of 255, drawn first in onRender, so it dims
		// whatever lies behind this state.
		mRect = new Rectangle(0, 0, Renderer.getWidth(), Renderer.getHeight());
		mRect.setColor(Color.BLACK);
		mRect.setAlpha(150);

		Core.showAd();

		prepareMenu();
		initStars();
		prepareText();	// musí být po vytvoření menu

		// Paired with enableOptionsMenu in onTerm, so the options menu stays off only while this
		// state is alive.
		GameManager.getInstance().disableOptionsMenu();

		// Must follow prepareText and initStars, since it sets alpha modifiers on both texts and
		// on the star sprites.
		initMenuInAnimation();

		return 0;
	}

	public int onTerm()
	{
		super.onTerm();
		Debug.inf(getClass().getName(), "onTerm()");
		GameManager.getInstance().enableOptionsMenu();
		return 0;
	}

	public int onPause()
	{
		super.onPause();
		Debug.inf(getClass().getName(), "onPause()");
		return 0;
	}

	public int onResume()
	{
		super.onResume();
		return 0;
	}

	public int onUpdate()
	{
		mMenu.update();

		mText1.update();
		mText2.update();

		updateStars();

		return 0;
	}

	public int onRender()
	{
		// Drawing order sets the layering: overlay, star backdrop, star, texts, and the menu on
		// top.
		mRect.render();

		renderStars();
		drawHelp();

		mMenu.render();

		return 0;
	}

	public boolean onTouchEvent(InputEvent event)
	{
		// Returning true while any menu modifier runs consumes the touch, so a second choice
		// cannot start during the slide-in or slide-out.
		if(mMenu.areModifiersActive())
			return true;

		return mMenu.onTouchEvent(event);
	}

	public boolean onKeyDown(InputEvent event)
	{
		// ignorujeme vstup během animace
		if(mMenu.areModifiersActive())
			return true;

		// BACK acts like the next-level item, starting the same exit animation.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			onMenuNextLevel();
			return true;
		}

		return false;
	}

	public boolean onKeyUp(InputEvent event)
	{
		// The BACK release is always consumed, whether or not the press started an action.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			Debug.inf(getClass().getName(), "Blocking the BACK key!");
			return true;
		}

		Debug.inf(getClass().getName(), "onKeyUp");
		return false;
	}

	private void prepareMenu()
	{
		mMenu = new Menu();

		// Each item gets its own handler. Only onUp acts, after the superclass handling, so a
		// choice fires on release, not on press.
		MenuHandlerFx handlerFx = new MenuHandlerFx()
		{
			public void onDown()
			{
			}

			public void onUp()
			{
				super.onUp();
				onMenuNextLevel();
			}

			public void onMove()
			{
			}
		};

		// Items are added in display order, and that order gives their indices in the enter and
		// exit animations.
		MenuItem item = GameConfig.getInstance().getMenuItem(R.drawable.menu_bkg, 
															 R.drawable.menu_bkg_hover, 
															 Core.getString(R.string.IDS_MENU_NEXT_LEVEL), 
															 handlerFx);
		mMenu.addItem(item);

		handlerFx = new MenuHandlerFx()
		{
			public void onDown()
			{
			}

			public void onUp()
			{
				super.onUp();
				onMenuTryAgain();
			}

			public void onMove()
			{
			}
		};

		item = GameConfig.getInstance().getMenuItem(R.drawable.menu_bkg, 
													R.drawable.menu_bkg_hover, 
													Core.getString(R.string.IDS_MENU_TRY_AGAIN), 
													handlerFx);
		mMenu.addItem(item);

		handlerFx = new MenuHandlerFx()
		{
			public void onDown()
			{
			}

			public void onUp()
			{
				super.onUp();
				onMenuMainMenu();
			}

			public void onMove()
			{
			}
		};

		item = GameConfig.getInstance().getMenuItem(R.drawable.menu_bkg, 
													R.drawable.menu_bkg_hover, 
													Core.getString(R.string.IDS_MENU_MAIN_MENU), 
													handlerFx);
		mMenu.addItem(item);

		mMenu.setPositionType(Menu.POSITION_CENTER);
		mMenu.setVerticalItemsOffset(MENU_BTN_SPACE);
		// natáhnu dolů
		mMenu.setOffset(0, Core.getScale() * 25);
	}

	// do hraní znova
	private void onMenuTryAgain()
	{
		initMenuOutAnimation(MenuAction.ACTION_TRY_AGAIN);
	}

	private void onMenuNextLevel()
	{
		initMenuOutAnimation(MenuAction.ACTION_NEXT_LEVEL);
	}

	private void onMenuMainMenu()
	{
		initMenuOutAnimation(MenuAction.ACTION_MAIN_MENU);
	}

	private void initMenuInAnimation()
	{
		// Each node's current X is its final position, so it is read into end before the node is
		// moved off screen.
		Enumeration<SceneNode> e = mMenu.getNodes().elements();

		int i = 0;
		long delay = GameConfig.DEF_ANIM_MENU_DELAY;

		while(e.hasMoreElements())
		{
			SceneNode node = e.nextElement();
			if(node != null)
			{
				Vector3d start;
				Vector3d end;

				// Even indices enter from the left, starting at minus their width, and odd indices
				// enter from the right edge. For example, item 0 comes from the left and item 1
				// from the right.
				if(i % 2 == 0)
				{
					start = new Vector3d(-node.getWidth(), node.getCoordsY(), 0);
					end = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0);

					node.setCoordsX(-node.getWidth()); // schovám mimo shermen
				}
				else
				{
					start = new Vector3d(Renderer.getWidth(), node.getCoordsY(), 0);
					end = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0);

					node.setCoordsX(Renderer.getWidth()); // schovám mimo shermen
				}

				ModifierPosition modPos = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT, start, end, delay, GameConfig.DEF_ANIM_DURATION);

				node.addModifier(modPos);

				node.setAlpha(0);
				ModifierAlpha modAlpha = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 0, 255, delay, GameConfig.DEF_ANIM_DURATION);
				node.addModifier(modAlpha);
			}

			// The stagger grows by 100 per index even for null entries: item 2 starts at
			// DEF_ANIM_MENU_DELAY + 200.
			delay += 100;
			++i;
		}

		// --------------------
		// texty:
		// --------------------
		mText1.setAlpha(0);
		// Text and star fades use fixed start times of their own, independent of the menu stagger.
		ModifierAlpha modAlpha = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 0, 255, GameConfig.DEF_ANIM_START_OFFSET, GameConfig.DEF_ANIM_DURATION);
		mText1.addModifier(modAlpha);

		mText2.setAlpha(0);
		modAlpha = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 0, 255, 200, GameConfig.DEF_ANIM_DURATION);
		mText2.addModifier(modAlpha);

		// --------------------
		// star:
		// --------------------
		if(mStar != null)
		{
			mStar.setAlpha(0);
			modAlpha = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 0, 255, 200, GameConfig.DEF_ANIM_DURATION);
			mStar.addModifier(modAlpha);
		}

		if(mStarBkg != null)
		{
			mStarBkg.setAlpha(0);
			modAlpha = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 0, 255, 300, GameConfig.DEF_ANIM_DURATION);
			mStarBkg.addModifier(modAlpha);
		}
	}

	/**
	 * Reverses the entry animation: even items leave to the right, odd items leave to the left,
	 * and everything fades to zero.
	 */
	private void initMenuOutAnimation(MenuAction action)
	{
		Enumeration<SceneNode> e = mMenu.getNodes().elements();

		int i = 0;
		long delay = GameConfig.DEF_ANIM_MENU_DELAY;

		// poslední modifikátor pozice si držím kvůli listeneru
		ModifierPosition modPos = null;

		while(e.hasMoreElements())
		{
			SceneNode node = e.nextElement();
			if(node != null)
			{
				Vector3d start;
				Vector3d end;

				if(i % 2 == 0)
				{
					start = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0);
					end = new Vector3d(Renderer.getWidth(), node.getCoordsY(), 0);
				}
				else
				{
					start = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0);
					end = new Vector3d(-node.getWidth(), node.getCoordsY(), 0);
				}

				// modPos is overwritten on each pass, so after the loop it holds the modifier of
				// the last non-null item. That item has the largest delay, so its finish marks the
				// end of the whole exit.
				modPos = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICIN, start, end, delay, GameConfig.DEF_ANIM_DURATION);

				node.addModifier(modPos);

				node.setAlpha(255);
				ModifierAlpha modAlpha = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 255, 0, delay, GameConfig.DEF_ANIM_DURATION);
				node.addModifier(modAlpha);
			}

			delay += 100;
			++i;
		}

		// --------------------
		// texty:
		// --------------------
		mText1.setAlpha(255);
		ModifierAlpha modAlpha = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 255, 0, GameConfig.DEF_ANIM_START_OFFSET, GameConfig.DEF_ANIM_DURATION);
		mText1.addModifier(modAlpha);

		mText2.setAlpha(255);
		modAlpha = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 255, 0, 200, GameConfig.DEF_ANIM_DURATION);
		mText2.addModifier(modAlpha);

		// --------------------
		// star:
		// --------------------
		if(mStar != null)
		{
			mStar.setAlpha(255);
			modAlpha = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 255, 0, 200, GameConfig.DEF_ANIM_DURATION);
			mStar.addModifier(modAlpha);
		}

		if(mStarBkg != null)
		{
			mStarBkg.setAlpha(255);
			// The backdrop fades out over 275 instead of DEF_ANIM_DURATION.
			modAlpha = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 255, 0, 200, 275);
			mStarBkg.addModifier(modAlpha);
		}

		// The listener is attached after all modifiers are set up, and the state change it
		// performs runs only when the last item's slide finishes.
		switch(action)
		{
		case ACTION_NEXT_LEVEL:
			modPos.addListener(new onMenuNextLevelListener());
			break;

		case ACTION_TRY_AGAIN:
			modPos.addListener(new onMenuTryAgainListener());
			break;

		case ACTION_MAIN_MENU:
			modPos.addListener(new onMenuMainMenuListener());
			break;
		}
	}

	/**
	 * Resets the current board, then pops back to the state below. It sends the same
	 * DEF_MSG_GAME_LEVEL_NEXT message as the next-level choice.
	 */
	private class onMenuTryAgainListener implements ModifierListener
	{
		public void onFinish()
		{
			Debug.inf(TAG, "Going to reset level");

			GameManager.getInstance().resetBoard();

			if(Core.popState() != 0)
				Debug.err(getClass().getName(), "Problem with poping the state!");

			// info o změně stavu
			Core.sendMessage(GameConfig.DEF_MSG_GAME_LEVEL_NEXT, null);
		}
	}

	/**
	 * Advances the game manager to the next level before popping, so the state below resumes on
	 * the new level.
	 */
	private class onMenuNextLevelListener implements ModifierListener
	{
		public void onFinish()
		{
			Debug.inf(TAG, "Going to next level");

			GameManager.getInstance().nextLevel();

			// pokračujeme v poli hraní
			if(Core.popState() != 0)
				Debug.err(getClass().getName(), "Problem with poping the state!");

			// info o změně stavu
			Core.sendMessage(GameConfig.DEF_MSG_GAME_LEVEL_NEXT, null);
		}
	}

	/**
	 * Replaces the whole state with a new main menu through changeState, instead of popping back
	 * to the state below.
	 */
	private class onMenuMainMenuListener implements ModifierListener
	{
		public void onFinish()
		{
			// změna stavu na hlavní menu
			if(Core.changeState(new StateMainMenu(true)) != 0)
				Debug.err(getClass().getName(), "Problem with changing the state!");

			// info o změně stavu
			Core.sendMessage(GameConfig.DEF_MSG_GAME_MAIN_MENU, null);
		}
	}
	/**
	 * Nine message ids. prepareText picks one uniformly through nextInt(length), giving an index
	 * from 0 to 8.
	 */
	private final static int[] mTextsIds =  
	{
		R.string.IDS_NEXT_LEVEL_1,
		R.string.IDS_NEXT_LEVEL_2,
		R.string.IDS_NEXT_LEVEL_3,
		R.string.IDS_NEXT_LEVEL_4,
		R.string.IDS_NEXT_LEVEL_5,
		R.string.IDS_NEXT_LEVEL_6,
		R.string.IDS_NEXT_LEVEL_7,
		R.string.IDS_NEXT_LEVEL_8,
		R.string.IDS_NEXT_LEVEL_9,
	};

	private void prepareText()
	{
		// náhodný text
		Random rand = new Random();

		String text = Core.getString(mTextsIds[rand.nextInt(mTextsIds.length)]);

		// The message font is the help size plus 10 scaled units. At scale 1.5 that is 30 + 15 =
		// 45.
		int infoFontSize = mHelpTextSize + (int) (10 * Core.getScale());
		mText1 = new Text(text, 0, 0, infoFontSize, Color.WHITE);
		mText1.setTypeface(Typeface.DEFAULT_BOLD);
		mText1.setStrokeEnable(!GameConfig.getInstance().isScreenSmall());
		mText1.setStrokeWidth(1);
		mText1.setStrokeColor(Color.RED);
		// On small screens the stroke is off. initTextSize receives the renderer width and a
		// bitmap-scaled margin for this text.
		GameConfig.getInstance().initTextSize(mText1, infoFontSize, Renderer.getWidth(), (int)(20 * Core.getBitmapScale()));

		// nápověda umístěná nad menu
		int x = (Renderer.getWidth() - mText1.getWidth()) / 2;
		// Puts the message two text rows above the menu's top edge. For example, with height 800,
		// menu height 300, offset 37 and font 45 plus space 7: 250 + 37 - 104 = 183.
		int y = (Renderer.getHeight() - mMenu.getMenuHeight()) / 2 + (int) mMenu.getOffsetY() - (infoFontSize + mHelpTextSpace) * 2;

		mText1.setCoordsXY(x, y);

		// zpravičku o hvězdě

		y += mHelpTextSize;

		int starId = GameManager.getInstance().getPlayer().getStars();

		// The player's getStars value picks the second line: 1, 2 and 3 map to bronze, silver and
		// gold, and any other value maps to the none string.
		switch(starId)
		{
		case 1:
			starId = R.string.IDS_STAR_BRONZE;
			break;

		case 2:
			starId = R.string.IDS_STAR_SILVER;
			break;

		case 3:
			starId = R.string.IDS_STAR_GOLD;
			break;

		default:
			starId = R.string.IDS_STAR_NONE;
			break;
		}

		mText2 = new Text(Core.getString(starId), x, y, mHelpTextSize, Color.WHITE);
		mText2.setTypeface(Typeface.DEFAULT_BOLD);
		mText2.setStrokeEnable(!GameConfig.getInstance().isScreenSmall());
		mText2.setStrokeWidth(1);
		mText2.setStrokeColor(Color.BLACK);
		GameConfig.getInstance().initTextSize(mText2, mHelpTextSize, Renderer.getWidth(), (int)(20 * Core.getBitmapScale()));

		// The size is read back after initTextSize, and the vertical step uses that size rather
		// than mHelpTextSize.
		int realSize = mText2.getSize();

		x = (Renderer.getWidth() - mText2.getWidth()) / 2;
		y += realSize + mHelpTextSpace;
		mText2.setCoordsXY(x, y);
	}

	private void drawHelp()
	{
		mText1.render();
		mText2.render();
	}

	private enum MenuAction
	{
		ACTION_NEXT_LEVEL,
		ACTION_TRY_AGAIN,
		ACTION_MAIN_MENU,
	};

	private void initStars()
	{
		mStar = null;

		// ------------------------------
		// získaná hvězda
		// ------------------------------
		int star = GameManager.getInstance().getPlayer().getReceivedStar();

		int res = 0;
		
		switch(star)
		{
		case 1:
			res = R.drawable.star_big_bronze;
			break;

		case 2:
			res = R.drawable.star_big_silver;
			break;

		case 3:
			res = R.drawable.star_big_gold;
			break;

		}

		if(star != 0)
		{
			mStar = new SpriteRotated(getStarSpeed());
			mStar.load(res);
			// Centered horizontally, and raised by half its own height from the vertical center.
			// With height 800 and sprite height 200: 300 - 100 = 200.
			mStar.setCoordsXY((Renderer.getWidth() - mStar.getWidth()) / 2, (Renderer.getHeight() - mStar.getHeight()) / 2 - mStar.getHeight() / 2);

			// -------------------------------
			// podkres k hvězdičce:
			// -------------------------------
			float speed;
			// The backdrop spins at the same rate but in the opposite direction. With getStarSpeed
			// at 0.5, the backdrop gets -0.5.
			if(mStar.getSpeedAngle() > 0)
				speed = -0.5f;
			else
				speed = 0.5f;

			mStarBkg = new SpriteRotated(speed);
			mStarBkg.load(R.drawable.star_bkg);
			// Centers the backdrop on the star's center, whatever the size difference between the
			// two bitmaps.
			mStarBkg.setCoordsXY(mStar.getCoordsX() + mStar.getWidth() / 2 - mStarBkg.getWidth() / 2, mStar.getCoordsY() + mStar.getHeight() / 2 - mStarBkg.getHeight() / 2);
		}
	}

	private void updateStars()
	{
		if(mStar != null)
			mStar.update();

		if(mStarBkg != null)
			mStarBkg.update();
	}

	private void renderStars()
	{
		// The backdrop is drawn first so the star appears over it.
		if(mStarBkg != null)
			mStarBkg.render();

		if(mStar != null)
			mStar.render();
	}

	private float getStarSpeed()
	{
		return 0.5f;
	}

}
