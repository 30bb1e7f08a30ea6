/*
 * Shows the end-of-game screen once all levels are done: a translucent black layer over the
 * screen, the title sprite, two centered lines of bold outlined text and one button that returns
 * to the main menu. onInit builds these pieces in a fixed order and then queues their entry
 * animations, and onUpdate and onRender drive the menu and texts each frame. Touch and BACK input
 * are ignored while menu modifiers run. Both the button and BACK start the exit animation, whose
 * finish listener switches to the main menu state with music on.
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
import com.norletra.core.Renderer;
import com.norletra.core.scene.ModifierAlpha;
import com.norletra.core.scene.ModifierInterpolator;
import com.norletra.core.scene.ModifierListener;
import com.norletra.core.scene.ModifierPosition;
import com.norletra.core.scene.Rectangle;
import com.norletra.core.scene.SceneNode;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Text;
import com.norletra.core.scene.Vector3d;

public class StateLevelsDone extends GameState
{
	private Menu	mMenu;
	private Rectangle	mRect;
	private Sprite	mSprTitle;
	
	/**
	 * Help text font size and line gap, both multiplied by Core.getScale() in onInit; at scale 1
	 * they are 20 and 5.
	 */
	private int			mHelpTextSize;
	private int			mHelpTextSpace;
	private Text		mText1;
	private Text		mText2;
	
	/**
	 * Zero, so the vertical item spacing and the menu offset set in prepareMenu both come out as
	 * zero.
	 */
	private static final int	MENU_BTN_SPACE	= 0;

	@Override
	public int onInit()
	{
		super.onInit();
		
		mSprTitle = new Sprite(R.drawable.main_title, 0, 0);

		mHelpTextSize = (int) (20 * Core.getScale());
		mHelpTextSpace = (int) (5 * Core.getScale());

		// Full-screen black rectangle at alpha 150 of 255, drawn first in onRender so the texts
		// and menu sit on top of it.
		mRect = new Rectangle(0, 0, Renderer.getWidth(), Renderer.getHeight());
		mRect.setColor(Color.BLACK);
		mRect.setAlpha(150);
		
		
		Core.showAd();
		
		// Order matters: prepareText reads the title sprite's coordinates after prepareMenu has
		// handed the title to the menu, and initInAnimation needs the menu node and both texts to
		// exist already.
		prepareMenu();
		
		prepareText();

		// Turned off here and turned back on in onTerm, so the options menu is off only while this
		// state is live.
		GameManager.getInstance().disableOptionsMenu();
		
		initInAnimation();
		
		return 0;
	}
	
	@Override
	public int onTerm()
	{
		super.onTerm();

		Debug.inf(getClass().getName(), "onTerm()");
		
		GameManager.getInstance().enableOptionsMenu();
		
		return 0;
	}

	@Override
	public int onPause()
	{
		super.onPause();

		Debug.inf(getClass().getName(), "onPause()");
	
		return 0;
	}
	
	@Override
	public int onResume()
	{
		super.onResume();
	
		return 0;
	}
	
	@Override
	public int onUpdate()
	{
		mMenu.update();
		mText1.update();
		mText2.update();
		
		return 0;
	}

	@Override
	public int onRender()
	{
		mRect.render();
		
		drawHelp();

		mMenu.render();
		return 0;
	}
	
	@Override
	public boolean onTouchEvent(InputEvent e)
	{
		// While entry or exit modifiers run, input is swallowed; this also stops a second tap from
		// queuing another exit animation and a second state change.
		if (mMenu.areModifiersActive())
			return true;
		
		return mMenu.onTouchEvent(e);
	}
	
	@Override
	public boolean onKeyDown(InputEvent e)
	{
		if (mMenu.areModifiersActive())
			return true;
		
		// BACK behaves like the menu button: it starts the exit animation instead of leaving at
		// once.
		if (e.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			onMenuMainMenu();
			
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
            Debug.inf(getClass().getName(), "Blocking the BACK key!");
            // Consumed on key-up as well, so the release that follows the BACK handled in
            // onKeyDown is not passed on.
            return true;
        }

        Debug.inf(getClass().getName(), "onKeyUp");

        return false;
    }
	
	private void prepareMenu()
	{
		mMenu = new Menu();

		// Only onUp reacts; super.onUp runs before the exit animation starts, and down and move do
		// nothing.
		MenuHandlerFx mainMenu = new MenuHandlerFx()
		{
			@Override
			public void onUp()
			{
				super.onUp();

				onMenuMainMenu();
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
				R.drawable.menu_bkg_hover, Core.getString(R.string.IDS_MENU_MAIN_MENU), mainMenu));

		mMenu.setPositionType(Menu.POSITION_CENTER);
		mMenu.setVerticalItemsOffset(MENU_BTN_SPACE);
		mMenu.setOffset(-MENU_BTN_SPACE, -MENU_BTN_SPACE * Core.getScale());
		
		mMenu.setTitle(mSprTitle);
		// Title offset is 90 times the scale, for example 135 at scale 1.5.
		mMenu.setTitleOffset(0, 90 * Core.getScale());
	}
	
	private void initInAnimation()
	{
		ModifierPosition modPos;
		Vector3d fromVec;
		Vector3d toVec;
		
		
		// title
		fromVec = new Vector3d(mSprTitle.getCoordsX(), -mSprTitle.getHeight(), 0);
		// The title starts one full sprite height above the top edge and slides down to its
		// current y. Its y is moved to the start now so the first frame does not show it at the
		// end spot.
		toVec = new Vector3d(mSprTitle.getCoordsX(), mSprTitle.getCoordsY(), 0);
		mSprTitle.setCoordsY(-mSprTitle.getHeight());
		
		modPos = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT, fromVec, toVec, GameConfig.DEF_ANIM_START_OFFSET, GameConfig.DEF_ANIM_DURATION);
		mSprTitle.addModifier(modPos);
		
		// Fades in alongside the slide, using the same start offset and duration.
		mSprTitle.setAlpha(0);

		int alphaFrom = 0;
		int alphaTo = 255;
		ModifierAlpha modAlpha = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, alphaFrom, alphaTo, GameConfig.DEF_ANIM_START_OFFSET, GameConfig.DEF_ANIM_DURATION);
		mSprTitle.addModifier(modAlpha);
		
		
		SceneNode node;
		
		// main menu
		node = mMenu.getNodes().get(0);
		// The single menu button rises from the bottom edge (y equal to the screen height) to its
		// laid-out y, with the same timing as the title.
		fromVec = new Vector3d(node.getCoordsX(), Renderer.getHeight(), 0);
		toVec = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0);
		node.setCoordsY(Renderer.getHeight());
		
		modPos = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT, fromVec, toVec, GameConfig.DEF_ANIM_START_OFFSET, GameConfig.DEF_ANIM_DURATION);
		node.addModifier(modPos);
		
		node.setAlpha(0);
		modAlpha = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, alphaFrom, alphaTo, GameConfig.DEF_ANIM_START_OFFSET, GameConfig.DEF_ANIM_DURATION);
		node.addModifier(modAlpha);

		// text 1
		mText1.setAlpha(0);
		// The texts only fade; they keep the positions set in prepareText.
		modAlpha = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, alphaFrom, alphaTo, GameConfig.DEF_ANIM_START_OFFSET, GameConfig.DEF_ANIM_DURATION);
		mText1.addModifier(modAlpha);

		// text 2
		mText2.setAlpha(0);
		modAlpha = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, alphaFrom, alphaTo, GameConfig.DEF_ANIM_START_OFFSET, GameConfig.DEF_ANIM_DURATION);
		mText2.addModifier(modAlpha);
	}
	
	private void initOutAnimation()
	{
		ModifierPosition modPos;
		Vector3d fromVec;
		Vector3d toVec;

		
		// title
		fromVec = new Vector3d(mSprTitle.getCoordsX(), mSprTitle.getCoordsY(), 0);
		// Exit mirrors the entry: the title goes back above the top edge while fading from 255 to
		// 0.
		toVec = new Vector3d(mSprTitle.getCoordsX(), -mSprTitle.getHeight(), 0);
		
		modPos = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT, fromVec, toVec, GameConfig.DEF_ANIM_START_OFFSET, GameConfig.DEF_ANIM_DURATION);
		mSprTitle.addModifier(modPos);
		
		mSprTitle.setAlpha(255);

		int alphaFrom = 255;
		int alphaTo = 0;
		ModifierAlpha modAlpha = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, alphaFrom, alphaTo, GameConfig.DEF_ANIM_START_OFFSET, GameConfig.DEF_ANIM_DURATION);
		mSprTitle.addModifier(modAlpha);
		
		
		SceneNode node;
		
		// main menu
		node = mMenu.getNodes().get(0);
		fromVec = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0);
		toVec = new Vector3d(node.getCoordsX(), Renderer.getHeight(), 0);
		
		// The button drops to the bottom edge using QUADRATICIN, speeding up as it leaves, unlike
		// the QUADRATICOUT used by the entry slides.
		modPos = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICIN, fromVec, toVec, GameConfig.DEF_ANIM_START_OFFSET, GameConfig.DEF_ANIM_DURATION);
		node.addModifier(modPos);
		// The state change hangs off this modifier's finish, so the main menu appears only once
		// the button has left the screen.
		modPos.addListener(new onMenuMainMenuListener());
		
		node.setAlpha(255);
		modAlpha = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, alphaFrom, alphaTo, GameConfig.DEF_ANIM_START_OFFSET, GameConfig.DEF_ANIM_DURATION);
		node.addModifier(modAlpha);

		// text 1
		mText1.setAlpha(255);
		// Both text lines fade out linearly with the shared start offset and duration.
		modAlpha = new ModifierAlpha(ModifierInterpolator.AnimationType.LINEAR, alphaFrom, alphaTo, GameConfig.DEF_ANIM_START_OFFSET, GameConfig.DEF_ANIM_DURATION);
		mText1.addModifier(modAlpha);

		// text 2
		mText2.setAlpha(255);
		modAlpha = new ModifierAlpha(ModifierInterpolator.AnimationType.LINEAR, alphaFrom, alphaTo, GameConfig.DEF_ANIM_START_OFFSET, GameConfig.DEF_ANIM_DURATION);
		mText2.addModifier(modAlpha);
	}

	/**
	 * Switches to the main menu state with music playing; a nonzero return from changeState is
	 * only logged.
	 */
	private class onMenuMainMenuListener implements ModifierListener
	{
		@Override
		public void onFinish()
		{
			// go to the menu
			if (Core.changeState(new StateMainMenu(true)) != 0)
			{
				Debug.err(getClass().getName(), "Problem with changing the state!");
			}
			
		}
	}

	/**
	 * Does not change state itself; the listener added in initOutAnimation does that when the
	 * animation ends.
	 */
	private void onMenuMainMenu()
	{
		initOutAnimation();
	}
	
	private void prepareText()
	{
		// The first line starts 25 scaled units below the title's bottom edge.
		int positionY = (int) mSprTitle.getCoordsY() + mSprTitle.getHeight()
				+ (int) (25 * Core.getScale());

		// Created at x 0 only so its width can be measured. Its size is the help size plus 10
		// scaled units, which is 30 at scale 1.
		mText1 = new Text("Great work!", 0, positionY, mHelpTextSize
				+ (int) (10 * Core.getScale()), Color.WHITE);
		mText1.setTypeface(Typeface.DEFAULT_BOLD);
		mText1.setStrokeEnable(true);
		mText1.setStrokeWidth(1);
		mText1.setStrokeColor(Color.RED);

		// Centers the line horizontally: a screen width of 480 and a text width of 200 give x 140.
		int positionX = (Renderer.getWidth() - mText1.getWidth()) / 2;
		mText1.setCoordsXY(positionX, positionY);

		// The second line is created at the first line's x and then re-centered with its own
		// width. Its y advances by the size, then by the size plus the gap, so at scale 1 it ends
		// 45 below the first line.
		positionY += mHelpTextSize;
		mText2 = new Text("All levels completed!", positionX, positionY,
				mHelpTextSize, Color.WHITE);
		mText2.setTypeface(Typeface.DEFAULT_BOLD);
		mText2.setStrokeEnable(true);
		mText2.setStrokeWidth(1);
		mText2.setStrokeColor(Color.BLACK);

		positionX = (Renderer.getWidth() - mText2.getWidth()) / 2;
		positionY += mHelpTextSize + mHelpTextSpace;
		mText2.setCoordsXY(positionX, positionY);
	}

	/**
	 * Renders both text lines; onRender calls it between the dimming rectangle and the menu.
	 */
	private void drawHelp()
	{
		mText1.render();
		mText2.render();
	}
}
