/*
 * Runs the game's main menu: enterMainMenu loads the scene layers and menu pictures and resets
 * every flag, paintMenu is called once per frame, and handlePointer turns taps into actions.
 * paintMenu plays an intro (fade from black, a sliding sprite, two figures gliding in from
 * opposite edges, then a banner), and only when it finishes does it set menuReady, which
 * handlePointer waits for. Sub-pages (sound, about, delete save) open and close through
 * switchPage, which sets transitioning, fadeIn, fadeOut and nextPage; paintMenu then uses those
 * flags to slide panels 61, 62 and 63 out and in. Every piece of state is a static field shared by
 * these methods, and leaveMainMenu releases the images and scene.
 */
package game.ui;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.loader.ResourcePaths;
import app.loader.ThreadLauncher;
import app.image.GameImage;
import app.audio.MusicManager;
import app.audio.SoundIds;
import game.shop.PurchaseManager;

public final class MainMenu {
   public static boolean transitioning;
   public static Image overlayImage;
   public static boolean fadeDone;
   public static boolean slideDone;
   public static boolean bannerDone;
   public static short slideState;
   public static short bannerState;
   public static boolean menuReady;
   public static boolean needsRedraw;
   /**
    * Screen mode read by handlePointer and paintMenu: 0 is the menu with its pages, 2 routes taps
    * to the sound page, 3 shows the about text, 4 shows the help picture and 5 routes taps to the
    * delete confirmation.
    */
   public static byte state;
   /**
    * Highlighted row on the sound page (0 on, 1 off); closeSubScreens and resetMenuState restore
    * it from savedIndex.
    */
   public static int selectedIndex;
   public static int savedIndex;
   public static GameImage menuSprite;
   public static Image manImage;
   public static Image womanImage;
   public static Image moreGameImage;
   public static boolean confirmOpen;
   public static GameImage helpSprite;
   public static boolean fadeOut;
   public static boolean fadeIn;
   public static String[] menuItems = new String[]{"开始游戏", "设置", "关于", "帮助", "退出"};
   public static String[] menuItemsWithDelete = new String[]{"开始游戏", "设置", "关于", "帮助", "退出", "删除存档"};
   /**
    * Work deferred until page 0 is reached with no transition running: 1 starts or loads the game,
    * 4 opens help, -1 means nothing is waiting.
    */
   public static byte pendingAction = -1;
   public static int posX = 0;
   public static int posY = 0;
   private static Image[] cachedImages = new Image[2];
   public static boolean pointerDown = false;
   public static boolean pointerMoved = false;
   static int dragStartX = 0;
   static int dragStartY = 0;
   static int dragX = 0;
   static int dragY = 0;
   static int dragDeltaX = 0;
   static int dragDeltaY = 0;
   static boolean dragEnabled = true;
   static int dragTime = 0;
   /**
    * -1 means no page has been shown yet, 0 is the bare menu, and 1, 2 and 3 are the sound, about
    * and delete panels (layout ids 61, 62, 63).
    */
   public static int currentPage = -1;
   public static int nextPage = -1;
   private static int rowHeight = 21;
   public static boolean inputLocked = false;
   static byte subState = 0;
   public static int frameCounter = 0;
   private static final String[] soundLabels = new String[]{"声音开启", "声音关闭"};
   private static int soundLabelIndex = 0;
   public static short animFrame = 0;
   static boolean firstShow = true;
   static int scrollOffset = 0;
   static short[] slideFrame = new short[2];
   static short[] bannerFrame = new short[2];
   static short[] badgeFrame = new short[2];
   static short[][] frameTable = new short[4][2];
   public static boolean hasSaveData = false;
   /**
    * Indexed [figure][axis], with figure 0 the man and figure 1 the woman, and axis 0 x and 1 y.
    */
   public static int[][] targetPos = new int[2][2];
   public static int[][] currentPos = new int[2][2];
   /**
    * Alpha of the black cover drawn over the menu; paintMenu lowers it by 30 per frame.
    */
   public static int fadeAlpha = 255;
   public static byte loadMode = 0;
   /**
    * Half-height reached so far by the growing panel in paintPanel; it rises 8 per call up to half
    * of rect[4].
    */
   public static int panelGrow = 8;
   public static int overlayColor = -1358102484;
   public static int textColor = 16777215;
   public static int borderColor = 2434103;
   /**
    * Changed only by moveCursor; when it equals cursorMax, the next key sets it to -2 or 2.
    */
   public static byte cursor = 0;
   public static byte cursorMax = 100;
   /**
    * Four groups of five-int rows, returned by getButtonRects; paintPanel reads the fifth value of
    * a row as the height it grows toward.
    */
   private static int[][][] buttonRects = new int[][][]{
           {{-1, 225, 265, 400, 50}, {-1, 2, 318, 103, 16}},
           {{-1, 150, 219, 480, 60}, {-1, 523, 318, 103, 16}},
           {{-1, 0, 326, 640, 58}, {-1, 0, 310, 16, 16}},
           {{-1, 8, 128, 624, 78}}};
   static short[] panelFrame = new short[2];
   private static short panelAlpha = 255;
   private static short textAlpha = 255;
   private static byte blinkState = 0;
   public static Hashtable resourceCache = new Hashtable();
   public static Hashtable textCache = new Hashtable();

   /**
    * Must run before the first paintMenu, because paintMenu dereferences the images and icon
    * layers loaded here and the positions below use the image sizes.
    */
   public static void enterMainMenu() {
      pendingAction = -1;
      transitioning = false;
      currentPage = -1;
      fadeIn = true;
      fadeIn = false;
      fadeOut = false;
      Game.dialogQueue.removeAllElements();
      selectedIndex = 0;
      SaveStore.dirty = true;
      scrollOffset = 0;
      // The two 35-slot arrays are filled by Game.loadScene and later drawn through iconLayers[0]
      // and IconRenderer.activeSprites.
      Game.iconLayers = new IconRenderer[35];
      Game.sprites = new SceneSprite[35];
      Game.loadScene(ResourcePaths.resFile, new int[1], Game.iconLayers, Game.sprites);
      menuReady = false;
      Game.flags[44] = 0;
      menuSprite = GameImage.loadImage("mainmenu");
      manImage = Rng.loadImage("man", manImage);
      womanImage = Rng.loadImage("woman", womanImage);
      moreGameImage = Rng.loadImage("moregame", moreGameImage);
      // This decides whether a sixth, delete-save button is drawn and can be hit.
      hasSaveData = SaveStore.hasRecord("RMS_SJL_ROL_HD2", SaveStore.slot);
      fadeAlpha = 255;
      slideState = 0;
      slideDone = false;
      bannerDone = false;
      bannerState = 2;
      // Both figures start just off screen with their bottoms on y 384: the man at x equal to
      // minus his width, and the woman one image width past the right edge at 640.
      currentPos = new int[][]{{0 - manImage.getWidth(), 384 - manImage.getHeight()}, {640 + womanImage.getWidth(), 384 - womanImage.getHeight()}};
      targetPos = new int[][]{{640 - manImage.getWidth(), 384 - manImage.getHeight()}, {0, 384 - womanImage.getHeight()}};
      // Music is restarted here unless the current scene id is 15.
      if (Game.sceneId != 15) {
         MusicManager.playDefaultMusic();
      }

      SaveStore.hasRecord("RMS_SJF_SMS", SaveStore.slot);
      Game.paused = false;
   }

   /**
    * Takes the same two codes that getButtonRects accepts. For 327680 the cursor is incremented
    * and kept only if it is still negative: 5 becomes 6 and then 0, while -3 becomes -2. For
    * 327681 it is decremented and kept only if it is still positive: 5 gives 4, and 1 or 0 give 0.
    */
   public static void moveCursor(int key) {
      byte value = 0;
      switch(key) {
      case 327680:
         if (cursor == cursorMax) {
            value = -2;
            break;
         }
         cursor = ++cursor < 0 ? cursor : value;
         return;
      case 327681:
         if (cursor == cursorMax) {
            value = 2;
            break;
         }
         if (--cursor > 0) {
            value = cursor;
         }
         break;
      default:
         return;
      }

      cursor = value;
   }

   /**
    * Taps are ignored until the intro has set menuReady, and also during a page transition or
    * while the game is paused. With the confirm dialog open, only the confirm handler sees them.
    */
   public static void handlePointer(int x, int y) {
      int count;
      switch(state) {
      case 0:
         if (!menuReady || transitioning || Game.paused) {
            return;
         }

         if (confirmOpen) {
            handleDeleteConfirm(x, y);
            return;
         }

         // The sixth button, delete save, can be hit only when a save record exists.
         count = 5;
         if (hasSaveData) {
            count = 6;
         }

         // Tries the menu buttons first (touch regions 1 to count in group 0). A tap that misses
         // them all goes to the handler of the open page. Each branch returns, so the outer loop
         // body runs once.
         int index = 0;

         while(true) {
            while(index < count) {
               if (TouchRegions.hit(0, index + 1, x, y)) {
                  MusicManager.soundBank.play(SoundIds.effectSelect);
                  switch(index) {
                  // Start does not load straight away: pendingAction 1 is picked up by paintMenu
                  // after the switch to page 0 has finished.
                  case 0:
                     pendingAction = 1;
                     switchPage(0);
                     break;
                  case 1:
                     switchPage(1);
                     break;
                  case 2:
                     switchPage(2);
                     break;
                  // Help also waits for page 0, where paintMenu turns pendingAction 4 into state
                  // 4.
                  case 3:
                     pendingAction = 4;
                     helpSprite = GameImage.loadImage("help");
                     switchPage(0);
                     break;
                  case 4:
                     ThreadLauncher.startLooperThread();
                     break;
                  case 5:
                     switchPage(3);
                     break;
                  case 6:
                     PurchaseManager.showMoreGames();
                  }

                  MusicManager.soundBank.play(SoundIds.effectClick);
                  return;
               }

               ++index;
            }

            switch(currentPage) {
            case 1:
               handleSoundPointer(x, y);
               return;
            case 2:
               handleAboutPointer(x, y);
               return;
            case 3:
               handleDeleteConfirm(x, y);
               return;
            default:
               // the "more games" picture in the lower right corner
               if (Rng.contains(x, y, 516, 340, 640, 384)) {
                  PurchaseManager.showMoreGames();
               }

               return;
            }
         }
      case 2:
         handleSoundPointer(x, y);
         return;
      case 3:
         handleAboutPointer(x, y);
         return;
      // In help mode a tap anywhere closes it and goes back to the menu.
      case 4:
         MusicManager.soundBank.play(SoundIds.effectSelect);
         closeSubScreens();
         state = 0;
         MusicManager.soundBank.play(SoundIds.effectClick);
         return;
      case 5:
         handleDeleteConfirm(x, y);
         return;
      default:
      }
   }

   /**
    * One frame. States 0, 2 and 5 share the layered menu drawing, state 3 draws only the about
    * text, and state 4 draws the help picture. The order matters: the fade has to end before the
    * sprite animates, the sprite has to finish before the figures move, and both figures must
    * arrive before the banner plays and menuReady is set.
    */
   public static void paintMenu(Graphics graphics) {
      switch(state) {
      case 0:
      case 2:
      case 5:
         Game.paintBackground(graphics, 0);
         Game.paintBackground(graphics, 0);
         IconRenderer.activeSprites = Game.sprites;
         GameImage.drawImage(graphics, menuSprite, 0, 0);
         // fadeAlpha is shifted into the colour's top byte, so the cover grows lighter each frame:
         // 255, 225 and so on down to 15. Once 15 is drawn, the next value, -15, is clamped to 0,
         // so fadeDone turns true on the ninth frame.
         Rng.fillRect(graphics, 0, 0, 640, 384, fadeAlpha << 24);
         if ((fadeAlpha = fadeAlpha - 30) <= 0) {
            fadeDone = true;
            fadeAlpha = 0;
         } else {
            fadeDone = false;
         }

         // The sprite is drawn every frame but advances only after the fade; when both of its
         // frame counters return to 0 it switches to state 1 and releases the figures.
         Game.iconLayers[0].drawFrame(graphics, slideState, slideFrame[0], 260, 192, false);
         if (fadeDone) {
            Game.iconLayers[0].advance(slideState, slideFrame);
            if (slideFrame[0] == 0 && slideFrame[1] == 0) {
               slideState = 1;
               slideDone = true;
            }
         }

         if (slideDone) {
            // Example: the man starts at -w with target 640-w, a distance of 640. The step is
            // (640+3)>>2 = 160, then 120 from 480, and so on until the distance drops below 5.
            // Negative distances use (d-3)>>2, which rounds toward larger moves.
            int manDistance = targetPos[0][0] - currentPos[0][0];
            int womanDistance = targetPos[1][0] - currentPos[1][0];
            // each figure covers about a quarter of the remaining distance per frame
            currentPos[0][0] += (manDistance > 0 ? manDistance + 3 >> 2 : manDistance - 3 >> 2) / 1;
            currentPos[1][0] += (womanDistance > 0 ? womanDistance + 3 >> 2 : womanDistance - 3 >> 2) / 1;
            boolean manArrived = false;
            boolean womanArrived = false;
            // Arrival is tested on the distance measured before this frame's step, and an arrived
            // figure is drawn exactly on its target.
            if (Math.abs(manDistance) < 5) {
               graphics.drawImage(manImage, targetPos[0][0], targetPos[0][1], 0);
               manArrived = true;
            } else {
               graphics.drawImage(manImage, currentPos[0][0], currentPos[0][1], 0);
            }

            if (Math.abs(womanDistance) < 5) {
               graphics.drawImage(womanImage, targetPos[1][0], targetPos[1][1], 0);
               womanArrived = true;
            } else {
               graphics.drawImage(womanImage, currentPos[1][0], currentPos[1][1], 0);
            }

            // The banner and the badge (frame 4) play only once both figures are in place; when
            // the banner's counters wrap to 0, the menu becomes ready for input.
            if (womanArrived && manArrived) {
               Game.iconLayers[0].drawFrame(graphics, bannerState, bannerFrame[0], 260, 272, false);
               Game.iconLayers[0].drawFrame(graphics, 4, badgeFrame[0], 421, 97, false);
               Game.iconLayers[0].advance(bannerState, bannerFrame);
               Game.iconLayers[0].advance((short)4, badgeFrame);
               if (bannerFrame[0] == 0 && bannerFrame[1] == 0) {
                  bannerState = 3;
                  bannerDone = true;
                  menuReady = true;
               }
            }
         }

         if (menuReady) {
            graphics.drawImage(moreGameImage, 640 - moreGameImage.getWidth(), 384 - moreGameImage.getHeight(), 0);
            if (ScreenController.cursorVisible && !confirmOpen) {
               // The hover highlight covers only buttons 1 to 5; the delete button (6) is drawn
               // separately below when a save exists.
               for(int item = 1; item <= 5; ++item) {
                  if (TouchRegions.hit(0, item, ScreenController.touchX, ScreenController.touchY)) {
                     LayoutManager.drawHighlight(graphics, 0, item);
                  }
               }
            }

            if (hasSaveData) {
               LayoutManager.drawButton(graphics, 0, 6);
            }
         }

         // Opening: the nextPage panel slides in until slideSpriteFlags reports done, and then it
         // becomes currentPage. Closing (fadeIn false): the currentPage panel slides out first,
         // and only then does nextPage take over with fadeIn set, so the opening runs on later
         // frames.
         if (transitioning) {
            if (fadeIn) {
               switch(nextPage) {
               case 1: {
                  boolean done = TextDrawing.slideSpriteFlags(61, true, false, false);
                  paintSoundPage(graphics);
                  fadeOut = done;
                  break;
               }
               case 2: {
                  boolean done = TextDrawing.slideSpriteFlags(62, true, false, false);
                  paintAboutPage(graphics);
                  fadeOut = done;
                  break;
               }
               case 3: {
                  boolean done = TextDrawing.slideSpriteFlags(63, true, false, false);
                  paintDeletePage(graphics);
                  fadeOut = done;
               }
               }

               // Going from no page to page 0 has nothing to slide, so the transition ends at
               // once.
               if ((currentPage == 0 || currentPage == -1) && (nextPage == 0 || nextPage == -1)) {
                  transitioning = false;
               }

               if (fadeOut) {
                  transitioning = false;
                  int page = nextPage;
                  transitioning = false;
                  fadeIn = false;
                  fadeOut = true;
                  currentPage = page;
               }
            } else {
               switch(currentPage) {
               case 1: {
                  boolean done = TextDrawing.slideSpriteFlags(61, true, false, true);
                  paintSoundPage(graphics);
                  fadeIn = done;
                  break;
               }
               case 2: {
                  boolean done = TextDrawing.slideSpriteFlags(62, true, false, true);
                  paintAboutPage(graphics);
                  fadeIn = done;
                  break;
               }
               case 3: {
                  boolean done = TextDrawing.slideSpriteFlags(63, true, false, true);
                  paintDeletePage(graphics);
                  fadeIn = done;
               }
               }

               // With no panel open there is nothing to close, so the opening phase starts
               // immediately.
               if (currentPage == 0 || currentPage == -1) {
                  fadeIn = true;
               }

               if (fadeIn) {
                  currentPage = nextPage;
                  switch(currentPage) {
                  case 1:
                     syncSoundSelection();
                     TextDrawing.applySlide(61, 0);
                     break;
                  case 2:
                     TextDrawing.applySlide(61, 0);
                     break;
                  case 3:
                     TextDrawing.applySlide(61, 0);
                  }
               }
            }
         } else {
            // Idle frames redraw the open panel. On page 0 the deferred start or help action runs.
            // Example: after tapping Start from currentPage -1, one frame moves to page 0, the
            // next ends the transition, and the third calls loadSaveData.
            switch(currentPage) {
            case 0:
               if (pendingAction != -1) {
                  if (pendingAction == 1) {
                     pendingAction = -1;
                     loadSaveData();
                  }

                  if (pendingAction == 4) {
                     state = 4;
                     pendingAction = -1;
                  }
               }
               break;
            case 1:
               paintSoundPage(graphics);
               break;
            case 2:
               paintAboutPage(graphics);
               break;
            case 3:
               paintDeletePage(graphics);
            }
         }
         break;
      case 3:
         paintAboutText(graphics);
         break;
      case 4:
         if (helpSprite != null) {
            GameImage.drawImage(graphics, helpSprite, 0, 0);
         }

         ScreenController.paintPanelLayer(graphics, 2);
      }

   }

   /**
    * getButtonRects must get one of its four codes, because any other id returns null.
    */
   public static final void paintButton(Graphics graphics, int id) {
      int[][] rects = getButtonRects(id);
      paintPanel(graphics, rects[0]);
   }

   /**
    * Example with rect height 50: the half is 25, and panelGrow goes 8, 16, 24 and then is clamped
    * to 25.
    */
   public static final void paintPanel(Graphics graphics, int[] rect) {
      if (panelGrow + 8 < rect[4] >> 1) {
         panelGrow += 8;
      } else {
         panelGrow = rect[4] >> 1;
         needsRedraw = true;
      }

      needsRedraw = true;
      ScreenController.paintPanelLayer(graphics, 17);
      needsRedraw = true;
   }

   /**
    * The scene is unloaded only when both arrays are present; after this, enterMainMenu has to run
    * again before paintMenu.
    */
   public static void leaveMainMenu() {
      GameImage.releaseImage(menuSprite);
      menuSprite = null;
      menuSprite = null;
      moreGameImage = null;
      manImage = null;
      womanImage = null;
      selectedIndex = 0;
      Game.ready = false;
      scrollOffset = 0;
      Rng.imageCache = null;
      if (Game.iconLayers != null && Game.sprites != null) {
         Game.unloadScene(new int[1], Game.iconLayers, Game.sprites);
         Game.iconLayers = null;
      }

   }

   /**
    * Region 3 of panel 63 confirms. Region 4 of panel 63, or region 3 of layout 15, cancels. A tap
    * anywhere else does nothing.
    */
   private static void handleDeleteConfirm(int x, int y) {
      // Each known record is deleted only if it exists, and its in-memory state is reset with it:
      // stat bonus points become a zero array of the same length, and battle data is reset.
      if (TouchRegions.hit(63, 3, x, y)) {
         SaveStore.clearAll();
         if (SaveStore.hasRecord("RMS_SJL_ROL_HD2", SaveStore.slot)) {
            SaveStore.deleteRecord("RMS_SJL_ROL_HD2", SaveStore.slot);
         }

         if (SaveStore.hasRecord("RMS_SJL_PUB_HD2", SaveStore.slot)) {
            SaveStore.deleteRecord("RMS_SJL_PUB_HD2", SaveStore.slot);
         }

         if (SaveStore.hasRecord("RMS_SJF_PEIYANG", SaveStore.slot)) {
            SaveStore.deleteRecord("RMS_SJF_PEIYANG", SaveStore.slot);
            GameState.statBonusPoints = new int[GameState.statBonusPoints.length];
         }

         if (SaveStore.hasRecord("RMS_SJF_BATTLE", SaveStore.slot)) {
            SaveStore.deleteRecord("RMS_SJF_BATTLE", SaveStore.slot);
            Game.resetBattle();
            BattleData.reset();
         }

         if (SaveStore.hasRecord("RMS_SJF_SMS", SaveStore.slot)) {
            for(int group = 0; group < PurchaseManager.purchased.length; ++group) {
               for(int item = 0; item < PurchaseManager.purchased[group].length; ++item) {
                  // Every purchase flag is cleared except group 1 item 7. That one is set true
                  // when isPackage7Purchased reports it, and otherwise it is left as it was.
                  if (group == 1 && item == 7) {
                     if (PurchaseManager.isPackage7Purchased()) {
                        PurchaseManager.purchased[group][item] = true;
                     }
                  } else {
                     PurchaseManager.purchased[group][item] = false;
                  }
               }
            }

            // The purchase record is rewritten with the cleared flags and zero save counters, not
            // deleted.
            Game.saveIndex = 0;
            Game.saveCount = 0;
            SaveStore.writeRecord("RMS_SJF_SMS", SaveStore.slot);
         }

         // Checked again so the delete button disappears once the role record is gone.
         hasSaveData = SaveStore.hasRecord("RMS_SJL_ROL_HD2", SaveStore.slot);
         state = 0;
         Game.showMessage("已删除存档！");
         confirmOpen = false;
         switchPage(0);
      } else if (TouchRegions.hit(63, 4, x, y) || TouchRegions.hit(15, 3, x, y)) {
         state = 0;
         switchPage(0);
      }

   }

   /**
    * Highlight regions 3 and 4 match selectedIndex 0 (sound on) and 1 (sound off), the same
    * regions handleSoundPointer hit-tests.
    */
   private static void paintSoundPage(Graphics graphics) {
      ScreenController.paintPanelLayer(graphics, 61);
      LayoutManager.drawHighlight(graphics, 61, selectedIndex + 3);
   }

   public static final int[][] getButtonRects(int id) {
      int[][] rects = null;
      switch(id) {
      case 327680:
         rects = buttonRects[0];
         break;
      case 327681:
         rects = buttonRects[1];
         break;
      case 327682:
         rects = buttonRects[2];
         break;
      case 327683:
         rects = buttonRects[3];
      }

      return rects;
   }

   /**
    * Without a role record it starts a new game at scene 0. With one, it resets the slot's
    * counters, writes the public record and checks the role record again before continuing.
    */
   public static void loadSaveData() {
      ScreenController.petSelected = 0;
      hasSaveData = SaveStore.hasRecord("RMS_SJL_ROL_HD2", SaveStore.slot);
      if (!hasSaveData) {
         resetMenuState();
         Game.startScene = 0;
         loadMode = 0;
         Game.saveIndex = 0;
         SaveStore.hasRecord("RMS_SJL_PUB_HD2", SaveStore.slot);
         SaveStore.hasRecord("RMS_SJF_SMS", SaveStore.slot);
         Game.delayMs = 50L;
         Game.startNewGame(Game.startScene);
      } else {
         Game.prepareLoad();
         SaveStore.clearAll();
         Game.saveIndex = 0;
         // The slot is used as 1-based, so index 0 stands for slot 1.
         SaveStore.slotCounts[SaveStore.slot - 1] = 0;
         Game.slotFlags[SaveStore.slot - 1] = false;
         SaveStore.writeRecord("RMS_SJL_PUB_HD2", SaveStore.slot);
         hasSaveData = SaveStore.hasRecord("RMS_SJL_ROL_HD2", SaveStore.slot);
         // If the record is gone after the rewrite, a message is shown and the menu stays where it
         // is.
         if (!hasSaveData) {
            Game.showMessage("存档为空");
         } else {
            resetMenuState();
            loadMode = 1;
            SaveStore.hasRecord("RMS_SJL_SEN_HD2", SaveStore.slot);
            SaveStore.hasRecord("RMS_SJL_ROL_HD2", SaveStore.slot);
            SaveStore.hasRecord("RMS_SJL_PUB_HD2", SaveStore.slot);
            SaveStore.hasRecord("RMS_SJF_PEIYANG", SaveStore.slot);
            SaveStore.hasRecord("RMS_SJF_BATTLE", SaveStore.slot);
            SaveStore.hasRecord("RMS_SJF_SMS", SaveStore.slot);
            SaveStore.hasRecord("RMS_SJF_HEROSMS", SaveStore.slot);
            Game.continueGame(Game.startScene);
         }
      }

   }

   /**
    * Calling it with the page already open does nothing. For example, Start tapped while on page 0
    * leaves transitioning false, and the next frame runs the pending action directly.
    */
   private static void switchPage(int page) {
      if (page != currentPage) {
         transitioning = true;
         // Page 0 starts in the closing phase (fadeIn false) so the open panel slides away. From
         // no page (-1), a new panel opens directly; from another panel, the old one closes first.
         if (page == 0) {
            fadeIn = false;
            nextPage = page;
            fadeOut = true;
         } else {
            if (currentPage == -1) {
               fadeIn = true;
               nextPage = page;
               fadeOut = false;
            } else {
               fadeIn = false;
               nextPage = page;
            }

            fadeOut = false;
            // The panel about to open has its slide set back to 0, and the sound page first
            // matches its highlight to the current music setting.
            switch(page) {
            case 1:
               syncSoundSelection();
               TextDrawing.applySlide(61, 0);
               break;
            case 2:
               TextDrawing.applySlide(62, 0);
               break;
            case 3:
               TextDrawing.applySlide(63, 0);
            }
         }

      }
   }

   /**
    * Only region 4 of panel 62 closes the about page; other taps are ignored.
    */
   private static void handleAboutPointer(int x, int y) {
      if (TouchRegions.hit(62, 4, x, y)) {
         MusicManager.soundBank.play(SoundIds.effectSelect);
         closeSubScreens();
         state = 0;
         MusicManager.soundBank.play(SoundIds.effectClick);
         switchPage(0);
      }

   }

   private static void paintAboutPage(Graphics graphics) {
      ScreenController.paintPanelLayer(graphics, 62);
      paintAboutText(graphics);
   }

   private static void resetMenuState() {
      selectedIndex = savedIndex;
      state = 0;
   }

   /**
    * Regions 3 and 4 switch sound on and off, and region 5 closes the page. The click plays after
    * sound is turned on, but is not played when it is turned off.
    */
   private static void handleSoundPointer(int x, int y) {
      for(int option = 0; option < 2; ++option) {
         if (TouchRegions.hit(61, option + 3, x, y)) {
            MusicManager.soundBank.play(SoundIds.effectSelect);
            if (option == 0) {
               selectedIndex = 0;
               MusicManager.enabled = true;
               MusicManager.soundBank.play(SoundIds.effectClick);
            } else {
               selectedIndex = 1;
               MusicManager.enabled = false;
            }

            MusicManager.setEnabled(MusicManager.enabled);
            return;
         }
      }

      if (TouchRegions.hit(61, 5, x, y)) {
         MusicManager.soundBank.play(SoundIds.effectSelect);
         state = 0;
         MusicManager.soundBank.play(SoundIds.effectClick);
         switchPage(0);
      }

   }

   private static void paintDeletePage(Graphics graphics) {
      ScreenController.paintPanelLayer(graphics, 63);
      ScreenController.paintPanelButtons(graphics, 63);
      LayoutManager.drawText(graphics, "开始新的征程，游戏内银两及其他已购买项目将全部重置，是否开始新的征程？", 63, 5, 17, 16774656, 0);
   }

   /**
    * Sound on maps to row 0 and off to row 1, as paintSoundPage expects.
    */
   private static void syncSoundSelection() {
      selectedIndex = MusicManager.enabled ? 0 : 1;
   }

   /**
    * The text box is layout 62 region 3, moved up 5 pixels and made 30 pixels taller.
    */
   private static void paintAboutText(Graphics graphics) {
      short[] rect = LayoutManager.getRect(62, 3);
      TextDrawing.drawWrappedTextAligned(
              graphics,
              "游戏：古剑仙侣奇缘&游戏类型：动作&公司名称：示例工作室&客服邮箱： support@studio.example&客服电话：000-00000000&免责声明：示例工作室为《古剑仙侣奇缘》游戏的软件著作权人。示例工作室授权示例工作室在中国大陆从事本游戏的商业运营。示例工作室同时负责处理本游戏运营的相关客户服务及技术支持。",
              -1,
              rect[0],
              rect[1] - 5,
              rect[2],
              rect[3] + 30,
              17,
              -1,
              255
      );
   }

   /**
    * Returns to menu mode and frees the help image, so the next help tap loads it again.
    */
   private static void closeSubScreens() {
      state = 0;
      Game.panelImage = null;
      selectedIndex = savedIndex;
      if (helpSprite != null) {
         GameImage.releaseImage(helpSprite);
         helpSprite = null;
      }

      overlayImage = null;
   }
}
