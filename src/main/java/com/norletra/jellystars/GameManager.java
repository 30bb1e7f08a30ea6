/*
 * Runs one game session through a single shared instance that owns the level manager, the current
 * board, the player counters and the top status bar. Each level change (restartGame, nextLevel,
 * previousLevel, resetBoard, newBoard, restartLevel) rebuilds some mix of board, level state,
 * player counters and star sprites, then starts the board's field transition. Each frame, update
 * advances the board and checks for a win or a stuck board only while the level is started, and
 * render draws the board under the status bar, menu button and shadow. Touches reach the top menu
 * first and the board only on release. State changes go to an optional listener, and records,
 * stars and last and highest level are saved through GameConfig. restartGame must run before
 * update, render or touches, because they use the board it builds.
 */
package com.norletra.jellystars;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.InputEvent;
import com.norletra.core.Menu;
import com.norletra.core.MenuItem;
import com.norletra.core.Renderer;
import com.norletra.core.scene.Sprite;

public class GameManager {
  /**
   * State codes held in mGameState and passed to the listener; the field's default of 0 equals
   * STATE_LEVEL_STARTED.
   */
  public final static int STATE_LEVEL_STARTED = 0;
  public final static int STATE_LEVEL_FINISHED = 1;
  public final static int STATE_LEVEL_FAILED = 2;
  public final static int STATE_GAME_FAILED = 3;
  public final static int STATE_GAME_FINISHED = 4;
  
  private GameListener mListener;
  private Board1 mBoard;
  private LevelManager mLevelManager;
  /**
   * Values 1 to 3 choose the board class in initBoard and the win rules in isLevelFinished.
   */
  private int mCurrentWorld;
  private boolean mIsOptionsMenu; 
  private int mGameState;
  private Sprite mTopBkg, mTopBkgShadow;
  private Sprite mTopStarGold, mTopStarSilver, mTopStarBronze;
  private float mSpaceX;            // X space for status bar horizontal positions
  /**
   * -1 means no stored record; checkGameStatus and drawTopStatus both treat it that way.
   */
  private int mMovesRecord;
  private Player mPlayer;
  private int mStatusTitleSize;
  private int mStatusLevelSize;
  private Menu mTopMenu;
  private MenuItem mTopMenuItem;
  /**
   * Cached screen position of the level number, recomputed only while mTopLevelResetPosition is
   * true.
   */
  private int mTopLevelOffsetX, mTopLevelOffsetY;
  private boolean mTopLevelResetPosition;
  /**
   * Level id before the last nextLevel or previousLevel, compared in checkTopLevelPosition.
   */
  private int mCurrentLevelIdOld;

  private final static String TAG = "GameManager";
  

  // singleton methods //
  private static GameManager mInstance = null;

  /**
   * Lazily creates the one instance; synchronized so two threads calling first at once still get
   * the same object.
   */
  public static synchronized GameManager getInstance() {
    if (mInstance == null) {
      mInstance = new GameManager();
    }
    
    return mInstance;
  }
  
  
  /**
   * Builds the status bar sprites and a level manager whose play area is the screen height minus
   * the top bar, one ad height and a third of another ad height, the same area initBoard gives
   * each board.
   */
  private GameManager() {
    Debug.inf(getClass().getName(), "GameManager contructor");

    mTopBkg = new Sprite(R.drawable.top_bkg, 0, 0);
    // Stretched to the full screen width but keeps its own bitmap height.
    mTopBkg.scale(Renderer.getWidth(), mTopBkg.getHeight());
    mTopBkgShadow = new Sprite(R.drawable.top_bkg_shadow, 0, 0);
    // The shadow starts at the bottom edge of the top bar.
    mTopBkgShadow.setCoordsY(mTopBkg.getHeight());
    mTopBkgShadow.scale(Renderer.getWidth(), mTopBkgShadow.getHeight());
    
    // Gap and text sizes are base units times the core scale: gap 4, moves and counter text 14,
    // level number 22.
    mSpaceX = Core.getScale() * 4;  
    mStatusTitleSize = (int)(14 * Core.getScale());
    mStatusLevelSize = (int)(22 * Core.getScale());
    mPlayer = new Player();
    mMovesRecord = -1;
    
    // init manager function
    mLevelManager = new LevelManager(Renderer.getWidth(), Renderer.getHeight() - mTopBkg.getHeight() - Core.getAdHeight() - Core.getAdHeight()/3);
    
    // Runs after mTopBkg exists, because the button position is derived from the bar's size.
    prepareTopMenu();
    
    mTopLevelResetPosition = true;
  }
  
  
  /**
   * Returns -1 only when no level manager exists.
   */
  public int getCurrentLevelNumber() {
    if (null != mLevelManager) {
      return mLevelManager.getCurrentLevelId();
    } else {
      return -1;
    }
  }
  
  
  public int getCurrentWorld() {
    return mCurrentWorld;
  }
  
  
  /**
   * Reloads the config, takes its current world, stores levelNum in the current level and then
   * calls nextLevel, so the level played is whatever nextLevel selects from that stored number.
   * initBoard must come before initPlayer, which reads the new board's field count.
   */
  public void restartGame(int levelNum) {
    GameConfig.getInstance().load();

    mCurrentWorld = GameConfig.getInstance().getCurrentWorld();
    mLevelManager.setCurrentWorld(mCurrentWorld);
    mLevelManager.getCurrentLevel().setNumber(levelNum);
    mLevelManager.nextLevel();
    initBoard();
    initPlayer();
    initLevel();
    initTopStars();
    
    // Forces the level number position to be measured again on the next draw, as the new number
    // may have a different width.
    mTopLevelResetPosition = true;
    
    mBoard.startFieldsTransition();
  }
  
  
  /**
   * Places a single menu button at the right end of the top bar, 8 scaled units from the edge and
   * vertically centred; the handler acts only on release.
   */
  private void prepareTopMenu() {
    mTopMenu = new Menu();
    
    MenuHandlerFx hMenuShow = new MenuHandlerFx() {
      public void onUp() {
        super.onUp();
        
        onMenuTopShow();
      }
      public void onDown() {
        
      }
      public void onMove() {
        
      }
    };

    Sprite menuItemSprite1 = new Sprite(R.drawable.btn_menu_normal, 0, 0);
    Sprite menuItemSprite2 = new Sprite(R.drawable.btn_menu_hover, 0, 0);
    mTopMenuItem = new MenuItem(menuItemSprite1, menuItemSprite2, menuItemSprite2, hMenuShow);
    mTopMenu.addItem(mTopMenuItem);
    mTopMenu.setPositionType(9);
    float menuX = mTopBkg.getWidth() - menuItemSprite1.getWidth() - Renderer.getBitmapScaleFactor() * 8;
    float menuY = (mTopBkg.getHeight() - menuItemSprite1.getHeight()) / 2;
    mTopMenuItem.setCoordsXY(menuX, menuY);
  }
  
  
  /**
   * Opens the context menu dialog through Core with no extra data.
   */
  private void onMenuTopShow() {
    Core.showDlg(GameConfig.DEF_MSG_DLG_MENU_CONTEXT, null);
  }
  
  
  /**
   * In the finished or failed states the board is frozen and no further status checks run.
   */
  public void update() {
    if (STATE_LEVEL_STARTED == mGameState) {
      mBoard.update();
      checkGameStatus();
    }
  }
  
  
  /**
   * The board is drawn first so the bar, its text, the menu button and the shadow cover its top.
   */
  public void render() {
    mBoard.render();
    drawTopBkg();
    drawTopStatus();
    mTopMenu.render();
    mTopBkgShadow.render();
  }
  
  
  /**
   * Only detaches the listener; board and level state stay as they are.
   */
  public void finishGame() {
    mListener = null;
  }
  
  
  public boolean areMoreLevels() {
    return mLevelManager.isLastLevel();
  }
  
  
  public void setListener(GameListener listener) {
    mListener = listener;
  }
  
  
  /**
   * Passes this manager and the current state; does nothing when no listener is set.
   */
  public void notifyListener() {
    if (null != mListener) {
      mListener.notify(this, mGameState);
    }
  }
  
  
  public boolean isOptionsMenuEnabled() {
    return mIsOptionsMenu;
  }
  
  
  public void enableOptionsMenu() {
    mIsOptionsMenu = true;
  }
  
  
  public void disableOptionsMenu() {
    mIsOptionsMenu = false;
  }

  
  /**
   * Reports false while no board exists.
   */
  public boolean isUndoOptionsMenu() {
    if (null != mBoard) {
      return mBoard.isUndoAvailable();
    }
    else {
      return false;
    }
  }
  
  
  /**
   * The top menu gets the touch first. The board reacts only to a released touch and only while
   * the level runs. Each accepted board touch counts one move and plays a sound for particle
   * types 0 to 2.
   */
  public boolean onTouchEvent(InputEvent event) {
    boolean handleTouch = false;
    
    if (STATE_LEVEL_STARTED == mGameState) {
      // A touch the menu accepts returns at once, so the same touch never also reaches the board.
      handleTouch = mTopMenu.onTouchEvent(event);

      if (true == handleTouch) {
        return true;
      }
      
      
      // The board reacts only to ACTION_UP; down and move events fall through and return false.
      if (InputEvent.ACTION_UP == event.getAction()) {
        handleTouch = mBoard.touch(event.getX(), event.getY());
        if (true == handleTouch) {
          // Particle types 0, 1 and 2 play sounds 6, 7 and 8; any other type is silent.
          int part = mBoard.getParticlesType();
          switch (part) {
            case 0 :
              Resources.playSound(6, 0);
              break;
            case 1 :
              Resources.playSound(7, 0);
              break;
            case 2 :
              Resources.playSound(8, 0);
              break;

            default:
              break;
          }
          
          // Each accepted touch adds one move and copies the board's remaining block count into
          // the player.
          mPlayer.updateMoves(1);
          mPlayer.setRemainedBlocks(mBoard.getRemainedBlocks());
        }
      }
    }
    else {
      // Outside the started state every touch is ignored.
      handleTouch = false;
    }
    
    return handleTouch;
  }
  
  
  /**
   * With no next level the game goes to STATE_GAME_FINISHED and the current board stays. Otherwise
   * the old id is saved before advancing so checkTopLevelPosition can compare old and new.
   */
  public void nextLevel() {
    if (false == mLevelManager.isNextLevel()) {
      //no more levels, game finished
      Debug.inf(TAG, "No more levels!");
      
      gameFinished();
    }
    else {
      //init next level
      Debug.inf(TAG, "Going to play: " + mLevelManager.getCurrentLevelId() + " level");
      mCurrentLevelIdOld = mLevelManager.getCurrentLevelId();
      mLevelManager.nextLevel();
      checkTopLevelPosition();
      initBoard();
      initLevel();
      initPlayer();
      initTopStars();
      mBoard.startFieldsTransition();
    }
  }

  
  /**
   * Does nothing when there is no previous level; otherwise rebuilds everything the same way
   * nextLevel does.
   */
  public void previousLevel() {
    if (true == mLevelManager.isPreviousLevel()) {
      Debug.inf(TAG, "Going to previous level");
      mCurrentLevelIdOld = mLevelManager.getCurrentLevelId();
      mLevelManager.previousLevel();
      checkTopLevelPosition();
      initBoard();
      initLevel();
      initPlayer();
      initTopStars();
      mBoard.startFieldsTransition();
    }
  }
  

  /**
   * Keeps the current board object and calls its reset; resetBoard and restartLevel run the same
   * steps.
   */
  public void resetBoard() {
    initLevel();
    initPlayer();
    initTopStars();
    mBoard.reset();
    mBoard.startFieldsTransition();
  }
  
  
  /**
   * Same as resetBoard except that the board is asked for a new layout through newBoard.
   */
  public void newBoard() {
    initLevel();
    initPlayer();
    initTopStars();
    mBoard.newBoard();
    mBoard.startFieldsTransition();
  }
  
  
  /**
   * Does not check isUndoOptionsMenu itself; moves drop by one and remaining blocks are read back
   * from the board.
   */
  public void undoMove() {
    mBoard.undo();
    mPlayer.setRemainedBlocks(mBoard.getRemainedBlocks());
    mPlayer.updateMoves(-1);
  }
  
  
  public Player getPlayer() {
    return mPlayer;
  }
  
  
  public int getState() {
    return mGameState;
  }
  
  
  /**
   * Creates fresh sprites on every call. Gold shows when star 3 is stored for this world and
   * level, silver for star 2, bronze for star 1; each missing one shows the empty star.
   */
  private void initTopStars() {
    mTopStarGold = new Sprite(0, 0);
    mTopStarSilver = new Sprite(0, 0);
    mTopStarBronze = new Sprite(0, 0);

    int id = R.drawable.star_top_gold;
    if (true == GameConfig.getInstance().isStarReceived(mCurrentWorld, mLevelManager.getCurrentLevelId(), 3)) {
      id = R.drawable.star_top_gold;
    }
    else {
      id = R.drawable.star_top_empty;
    }
    
    mTopStarGold.load(id);

    id = R.drawable.star_top_silver;
    if (true == GameConfig.getInstance().isStarReceived(mCurrentWorld, mLevelManager.getCurrentLevelId(), 2)) {
      id = R.drawable.star_top_silver;
    }
    else {
      id = R.drawable.star_top_empty;
    }
    
    mTopStarSilver.load(id);
    
    id = R.drawable.star_top_bronze;
    if (true == GameConfig.getInstance().isStarReceived(mCurrentWorld, mLevelManager.getCurrentLevelId(), 1)) {
      id = R.drawable.star_top_bronze;
    }
    else {
      id = R.drawable.star_top_empty;
    }
    
    mTopStarBronze.load(id);
  }
  
  
  /**
   * Resets moves to 0 and remaining blocks to the board's full field count, so mBoard must already
   * be built.
   */
  private void initPlayer() {
    mPlayer.setCurrentLevel(mLevelManager.getCurrentLevelId());
    mPlayer.setMoves(0);
    mPlayer.setRemainedBlocks(mBoard.getFieldsCount());
  }
  
  
  /**
   * Sets the state back to started, loads the moves record, saves this level as the last one
   * played, raises the stored highest level only upward, then notifies the listener with
   * STATE_LEVEL_STARTED.
   */
  private void initLevel() {
    Debug.inf(TAG, "initLevel");
    mGameState = STATE_LEVEL_STARTED;
    mPlayer.setCurrentLevel(mLevelManager.getCurrentLevelId());
    mMovesRecord = GameConfig.getInstance().getMovesRecord(mCurrentWorld, mLevelManager.getCurrentLevelId());
    GameConfig.getInstance().setLastLevel(mCurrentWorld, mLevelManager.getCurrentLevelId());
    int maxLvl = GameConfig.getInstance().getMaxLevel(mCurrentWorld);
    if (mLevelManager.getCurrentLevelId() > maxLvl) {
      GameConfig.getInstance().setMaxLevel(mCurrentWorld, mLevelManager.getCurrentLevelId());
    }
    notifyListener();
  }


  public void restartLevel() {
    initLevel();
    initPlayer();
    initTopStars();
    mBoard.reset();
    mBoard.startFieldsTransition();
  }
  
  
  /**
   * Waits until the board has no active particles. A finish stores the moves as the new record
   * when there is none or they are strictly fewer, e.g. record 12 and 10 moves saves 10, 12 moves
   * saves nothing. If the level is not finished and no move is possible, the level fails.
   */
  private void checkGameStatus() {
    if (!mBoard.areParticlesActive() && true == isLevelFinished()) {
      if (mPlayer.getMoves() < mMovesRecord || mMovesRecord == -1) {
        GameConfig.getInstance().setMovesRecord(mCurrentWorld, mLevelManager.getCurrentLevelId(), mPlayer.getMoves());
      }
      
      levelFinished();
    } else if (!mBoard.areParticlesActive() && true != mBoard.isMovePossible()) {
      Debug.inf(TAG, "Move is not possible!");
      levelFailed();
    }
  }
  
  
  /**
   * In every world the level is never finished while a move is still possible; once none is, the
   * remaining block count decides the result and sets the player's stars.
   */
  private boolean isLevelFinished() {
    if (1 == mCurrentWorld) {
      // check for every WORLD
      
      if (true == mBoard.isMovePossible()) {
        return false;
      }
      else {
        // no move possible, check the win level condition
        int curCount = mLevelManager.getCurrentLevel().getTypesCount();
        if (5 == curCount || 6 == curCount) {
          // check for 5 and 6 colors level, thresholds relative to the board size
          float N = mLevelManager.getCurrentLevel().getCols() * mLevelManager.getCurrentLevel().getRows();
          // Thresholds scale with board size N. For N = 200: n1 = 3, n2 = 4, n3 = 5 and the last
          // limit is 6, so 0 to 2 blocks give 3 stars, 3 gives 2, 4 gives 1 and 5 gives 0.
          double n1 = 1 + N * 0.01;
          double n2 = 1 + N * 0.015;
          double n3 = 1 + N * 0.02;
          
          if (mPlayer.getRemainedBlocks()  < n1) {
            // 3 stars
            mPlayer.setStars(3);
            return true;
          } else if (mPlayer.getRemainedBlocks() >= n1 && mPlayer.getRemainedBlocks() < n2) {
            // 2 stars
            mPlayer.setStars(2);
            return true;
          } else if (mPlayer.getRemainedBlocks() >= n2 && mPlayer.getRemainedBlocks() < n3) {
            // 1 star
            mPlayer.setStars(1);
            return true;
          } else if ((mPlayer.getRemainedBlocks() >= n3 && mPlayer.getRemainedBlocks() < (N * 0.025 + 1)) || mPlayer.getRemainedBlocks() < 12) {
            // 0 stars
            mPlayer.setStars(0);
            // Any count under 12 also finishes with 0 stars, so for N = 200 counts 6 to 11 still
            // finish.
            return true;
          } else {
            // Not finished with no move left, so checkGameStatus fails the level, e.g. 12 or more
            // blocks for N = 200.
            return false;
          }
        }
        else if (4 == curCount) {
          //check for 4 colors level
          if (mPlayer.getRemainedBlocks() <= 4) {
            // With 4 types, 3 or 4 remaining blocks still finish but give 0 stars from the star
            // table.
            checkStarsForWorld1();
            return true;
          } else {
            return false;
          }
        }
        else {
          if (mPlayer.getRemainedBlocks() <= 2) {
            checkStarsForWorld1();
            return true;
          } else {
            return false;
          }
        }
      }
    } else if (2 == mCurrentWorld) {
      // check for every WORLD
      
      if (true == mBoard.isMovePossible()) {
        return false;
      }
      else {
        // no move possible, check the win level condition
        int curCount = mLevelManager.getCurrentLevel().getTypesCount();
        // Worlds 2 and 3 allow 4 remaining blocks with 6 types, 3 with 5 types and 2 otherwise;
        // counts above 2 finish with 0 stars.
        if (6 == curCount) {
          //check for 6 colors level
          if (mPlayer.getRemainedBlocks() <= 4) {
            checkStarsForWorld2();
            return true;
          } else {
            return false;
          }
        }
        else if (5 == curCount) {
          //check for 5 colors level
          if (mPlayer.getRemainedBlocks() <= 3) {
            checkStarsForWorld2();
            return true;
          } else {
            return false;
          }
        }
        else if (4 == curCount) {
          //check for 4 colors level
          if (mPlayer.getRemainedBlocks() <= 2) {
            checkStarsForWorld2();
            return true;
          } else {
            return false;
          }
        }
        else {
          if (mPlayer.getRemainedBlocks() <= 2) {
            checkStarsForWorld2();
            return true;
          } else {
            return false;
          }
        }
      }
    } else if (3 == mCurrentWorld) {
      // check for every WORLD
      
      if (true == mBoard.isMovePossible()) {
        return false;
      }
      else {
        // no move possible, check the win level condition
        int curCount = mLevelManager.getCurrentLevel().getTypesCount();
        if (6 == curCount) {
          //check for 6 colors level
          if (mPlayer.getRemainedBlocks() <= 4) {
            checkStarsForWorld3();
            return true;
          } else {
            return false;
          }
        }
        else if (5 == curCount) {
          //check for 5 colors level
          if (mPlayer.getRemainedBlocks() <= 3) {
            checkStarsForWorld3();
            return true;
          } else {
            return false;
          }
        }
        else if (4 == curCount) {
          //check for 4 colors level
          if (mPlayer.getRemainedBlocks() <= 2) {
            checkStarsForWorld3();
            return true;
          } else {
            return false;
          }
        }
        else {
          if (mPlayer.getRemainedBlocks() <= 2) {
            checkStarsForWorld3();
            return true;
          } else {
            return false;
          }
        }
      }
    } else {
      // Any other world logs an error and reports finished, so checkGameStatus ends the level.
      Debug.err(TAG, "Wrong world type!");
      return true;
    }
  }
  
  
  /**
   * Maps remaining blocks to stars: 0 gives 3, 1 gives 2, 2 gives 1, any other count gives 0.
   */
  private void checkStarsForWorld1() {
    int stars = 0;
    switch (mPlayer.getRemainedBlocks()) {
      case 2:
        stars = 1;
        break;
      case 1:
        stars = 2;
        break;
      case 0:
        stars = 3;
        break;

      default:
        break;
    }

    mPlayer.setStars(stars);
  }
  
  
  /**
   * Worlds 2 and 3 use the same star table as world 1.
   */
  private void checkStarsForWorld2() {
    checkStarsForWorld1();
  }


  private void checkStarsForWorld3() {
    checkStarsForWorld1();
  }

  
  /**
   * Plays sound 4, switches to finished, and stores the star count only when it is non-zero and
   * higher than the saved one, so a replay never lowers it. The received star is set before the
   * listener is notified so the listener can read it.
   */
  private void levelFinished() {
    Resources.playSound(4, 0);
    mGameState = STATE_LEVEL_FINISHED;

    int s = mPlayer.getStars();
    if (0 != s) {
      if (s > GameConfig.getInstance().getStarsCount(mCurrentWorld, mLevelManager.getCurrentLevelId())) {
        GameConfig.getInstance().setStarsCount(mCurrentWorld, mLevelManager.getCurrentLevelId(), s);  
      }
    }
    
    mPlayer.setReceivedStar(GameConfig.getInstance().getReceivedStar(mCurrentWorld, mPlayer.getRemainedBlocks(), mLevelManager.getCurrentLevelId()));
    notifyListener();
  }
  
  
  /**
   * Plays sound 5 and notifies the listener with STATE_LEVEL_FAILED.
   */
  private void levelFailed() {
    Resources.playSound(5, 0);
    mGameState = STATE_LEVEL_FAILED;
    notifyListener();
  }
  
  
  /**
   * Uses the same sound as a finished level.
   */
  private void gameFinished() {
    Debug.inf(TAG, "Game finished!");
    Resources.playSound(4, 0);
    mGameState = STATE_GAME_FINISHED;
    notifyListener();
  }
  
  
  /**
   * Each board gets the same play area as the level manager and a top offset equal to the bar
   * height, so it starts just below the bar. Any other world value leaves mBoard holding its
   * previous board.
   */
  private void initBoard() {
    if (1 == mCurrentWorld) {
      mBoard = new Board1(mCurrentWorld, mLevelManager.getCurrentLevel().getRows(), mLevelManager.getCurrentLevel().getCols(), 
          Renderer.getWidth(), Renderer.getHeight() - mTopBkg.getHeight() - Core.getAdHeight() - Core.getAdHeight()/3, 
          mLevelManager.getCurrentLevel().getFieldsTypesCount(), 0, mTopBkg.getHeight());
    } else if (2 == mCurrentWorld) {
      mBoard = new Board2(mCurrentWorld, mLevelManager.getCurrentLevel().getRows(), mLevelManager.getCurrentLevel().getCols(), 
          Renderer.getWidth(), Renderer.getHeight() - mTopBkg.getHeight() - Core.getAdHeight() - Core.getAdHeight()/3, 
          mLevelManager.getCurrentLevel().getFieldsTypesCount(), 0, mTopBkg.getHeight());
    } else if (3 == mCurrentWorld) {
      mBoard = new Board3(mCurrentWorld, mLevelManager.getCurrentLevel().getRows(), mLevelManager.getCurrentLevel().getCols(), 
          Renderer.getWidth(), Renderer.getHeight() - mTopBkg.getHeight() - Core.getAdHeight() - Core.getAdHeight()/3, 
          mLevelManager.getCurrentLevel().getFieldsTypesCount(), 0, mTopBkg.getHeight());
    }
  }


  private void drawTopBkg() {
    // Alpha 200 of 255 leaves the bar slightly transparent over the board.
    mTopBkg.setAlpha(200);
    mTopBkg.render();
  }
  
  
  /**
   * Lays the bar out left to right: moves text, the three stars, the level number, then the
   * cleared-block counter next to the menu button.
   */
  private void drawTopStatus() {
    String text = "" + mPlayer.getMoves();
    if (mMovesRecord != -1) {
      text += "/" + Integer.toString(mMovesRecord);
    }
    
    
    Renderer.setStrokeWidth(0);
    Renderer.setStyle(Paint.Style.FILL);
    Renderer.setTypeface(Typeface.DEFAULT);
    
    Renderer.setTextSize(mStatusTitleSize);
    Rect rect = Renderer.getTextBounds(text);
    
    int h = rect.height();
    // Baseline is the text height plus half the spare bar height, e.g. bar 60 and text 20 give y =
    // 40, centring the text.
    float y = h + (mTopBkg.getHeight() - h) / 2;
    float x = mSpaceX;
    
    if (mPlayer.getMoves() < mMovesRecord || mMovesRecord == -1) {
      Renderer.setColor(Color.BLACK);
    }
    else {
      Renderer.setColor(Color.BLACK);
    }
    Renderer.drawText(text, x, y);
    
    
    // Stars start one gap after the moves text and are spaced one gap apart, each centred
    // vertically in the bar.
    x += (mSpaceX + rect.width());
    y = (mTopBkg.getHeight() - mTopStarGold.getHeight()) / 2;
    mTopStarGold.setCoordsXY(x, y);
    x += mSpaceX + mTopStarGold.getWidth();                                       
    y = (mTopBkg.getHeight() - mTopStarSilver.getHeight()) / 2;
    mTopStarSilver.setCoordsXY(x, y);
    x += mSpaceX + mTopStarSilver.getWidth();                                       
    y = (mTopBkg.getHeight() - mTopStarBronze.getHeight()) / 2;
    mTopStarBronze.setCoordsXY(x, y);
    
    mTopStarGold.render();
    mTopStarSilver.render();
    mTopStarBronze.render();

    x += mTopStarBronze.getWidth();
    float starsEnd = x;
    
    int total = mBoard.getFieldsCount();
    // Shows cleared over total, e.g. 80 fields with 30 remaining gives 50/80.
    text = (total - mPlayer.getRemainedBlocks()) + "/" + total;

    Renderer.setTextSize(mStatusTitleSize);
    Renderer.setColor(Color.BLACK);
    Rect rc = Renderer.getTextBounds(text);
    // Right-aligns the counter 12 scaled units left of the menu button; this x is also the right
    // bound for the level number.
    x = mTopMenuItem.getCoordsX() - rc.width() - Renderer.getBitmapScaleFactor() * 12;
    int rcHeight = rc.height();
    y = rcHeight + (mTopBkg.getHeight() - rcHeight) / 2;
    Renderer.drawText(text, x, y);
    

    
    // top center - level, between the stars and the fields counter //
    text = Integer.toString(mLevelManager.getCurrentLevelId());
    Renderer.setColor(Color.BLACK);
    Renderer.setTypeface(Typeface.DEFAULT_BOLD);
    Renderer.setTextSize(mStatusLevelSize);

    // Measured once and cached so the number does not shift each frame; e.g. stars ending at 150,
    // counter at 350 and text width 20 give x = 150 + (350 - 150 - 20) / 2 = 240.
    if (true == mTopLevelResetPosition) {
      rect = Renderer.getTextBounds(text);
      mTopLevelOffsetX = (int)(starsEnd + (x - starsEnd - rect.width()) / 2);
      mTopLevelOffsetY = rect.height();
      mTopLevelOffsetY = mTopLevelOffsetY + (mTopBkg.getHeight() - mTopLevelOffsetY) / 2;
      
      mTopLevelResetPosition = false;
    }
    
    Renderer.drawText(text, mTopLevelOffsetX, mTopLevelOffsetY);
  }
  
  
  /**
   * Asks for a new level number position only on two moves: from level 10 to any level below 10,
   * or from below 10 to 10 or more.
   */
  private void checkTopLevelPosition() {
    if ( (mCurrentLevelIdOld == 10 && mLevelManager.getCurrentLevelId() < 10) ||
         (mCurrentLevelIdOld < 10 && mLevelManager.getCurrentLevelId() >= 10) ) {
      mTopLevelResetPosition = true;
    }
  }
}
