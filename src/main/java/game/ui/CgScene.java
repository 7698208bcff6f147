/*
 * Plays a fixed sequence of five cutscene pictures as a static, frame-driven state machine.
 * enterStage(1, …) advances cgIndex and loads that picture's background, decor, role, float and
 * tip images, with start and target positions taken from cgMotionPaths and cgResources. render,
 * called once per frame, moves those images and switches between stages. Stage 0 eases decor and
 * role images to their targets, then slides tips in and out one at a time through updateTips and
 * setPhase. Stage 2 fades to black and loads the next picture, and stage 1 fades back in and
 * returns to stage 0. After the fifth picture, control passes to Game.setState((byte)2).
 */
package game.ui;

import app.image.GameImage;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CgScene {
   /**
    * Tip phase for the current tip: 1 slides it in to its target, 0 holds it there for a count of
    * frames, and 2 slides it out to its exit position.
    */
   public static int phase;
   /**
    * 0 animates the current picture, 2 fades out and 1 fades in; render reads it, and it changes
    * through enterStage.
    */
   public static int stage;
   /**
    * Second argument of the last enterStage call; stage 1 enters this stage when its fade ends,
    * and render always passes 0 with stage 1, so that leads back to the animation stage.
    */
   public static int stageParam;
   /**
    * True once every tip of the current picture has slid out; updateTips then reports completion
    * without drawing.
    */
   public static boolean sentenceDone;
   static int waitTicks;
   public static GameImage background;
   public static Image[] decorImages;
   public static Image[] roleImages;
   public static Image[] floatImages;
   public static Image[] tipImages;
   public static String bgPath;
   public static String lastBgPath;
   public static String[] decorPaths;
   public static String[] decorLabels;
   public static String[] rolePaths;
   public static String[] roleLabels;
   public static String[] floatPaths;
   public static String[] floatLabels;
   /**
    * Alpha of the black overlay drawn each frame, from 0 to 255. It starts at 255 so the first
    * picture fades in, and steps of 15 make a full fade last 17 frames.
    */
   static int fadeAlpha;
   /**
    * When false, both fades are cut: the overlay drops to 0 and the stage changes in the same
    * frame.
    */
   public static boolean canSkip;
   public static final boolean[] stageFlags;
   /**
    * Index of the current picture in cgResources and cgMotionPaths; it is -1 before the first
    * picture, and reaching 5 ends the sequence.
    */
   static int cgIndex;
   /**
    * Tip currently animating; it stays -1 until setPhase(1) raises it to 0.
    */
   static int tipIndex;
   /**
    * Row 0 holds the background's drawn x and y.
    */
   public static int[][] backgroundOffset;
   // Position tables: [0] current position, [1] target position, [2] start/exit position.
   public static int[][][] decorPositions;
   public static int[][][] rolePositions;
   public static int[][][] floatPositions;
   public static int[][][] tipPositions;
   /**
    * Indexed [picture][category][item][0 start, 1 target][x, y], with categories 0 background, 1
    * decor, 2 role, 3 float and 4 tip. Only categories 1 to 3 are read, and each item count must
    * match the same category in cgResources, or enterStage indexes past the end.
    */
   public static final int[][][][][] cgMotionPaths;
   /**
    * Indexed [picture][category][item] with the same categories as cgMotionPaths; names are
    * appended to the gamecg/ folder, and tip names also to a folder named after the picture index.
    */
   public static final String[][][] cgResources;

   /**
    * Frees the background through GameImage and drops the other image arrays; indexes, paths and
    * position tables keep their values.
    */
   public static void release() {
      GameImage.releaseImage(background);
      decorImages = null;
      roleImages = null;
      floatImages = null;
      tipImages = null;
   }

   /**
    * Sets the tip phase and applies its entry step: phase 0 resets the hold counter and pins the
    * tip to its target, and phase 1 moves on to the next tip. Whenever tipIndex then reaches the
    * tip count, the sentence is marked done, so entering phase 1 after the last tip ends the tips.
    */
   private static void setPhase(int phase) {
      CgScene.phase = phase;
      switch(phase) {
      case 0:
         waitTicks = 0;
         tipPositions[0][tipIndex][0] = tipPositions[1][tipIndex][0];
         tipPositions[0][tipIndex][1] = tipPositions[1][tipIndex][1];
         break;
      case 1:
         ++tipIndex;
      }

      if (tipIndex >= tipImages.length) {
         setSentenceDone(true);
      }

   }

   /**
    * Only stage 1 does any work, loading the next picture; stages 0 and 2 just record the stage
    * for render to act on.
    */
   public static void enterStage(int stage, int param) {
      CgScene.stage = stage;
      stageParam = param;
      switch (CgScene.stage) {
         case 1:
            // Pre-increment: from -1, the first call loads picture 0, and the call after picture 4
            // hands control to the game instead of loading.
            if (++cgIndex >= 5) {
               Game.setState((byte)2);
            } else {
               bgPath = "gamecg/" + cgResources[cgIndex][0][0];
               // Pictures 1 and 2 share bg1, and pictures 3 and 4 share bg3, so this check keeps
               // the loaded image and its running scroll across them.
               if (!bgPath.equals(lastBgPath)) {
                  background = GameImage.loadImage(bgPath);
                  lastBgPath = "gamecg/" + cgResources[cgIndex][0][0];
                  backgroundOffset = new int[3][2];
                  // A background 800 wide starts at -160 and scrolls right one pixel per frame for
                  // 160 frames; one 640 wide or narrower starts at or past 0 and render pins it to
                  // 0.
                  backgroundOffset[0][0] = 640 - background.getWidth();
                  backgroundOffset[0][1] = 0;
                  backgroundOffset[1][0] = 0;
                  backgroundOffset[1][1] = 0;
               }

               // Decor fills only rows 0 and 1 of its table; row 2 stays zero.
               decorImages = new Image[cgResources[cgIndex][1].length];
               decorPositions[0] = new int[decorImages.length][2];
               decorPositions[1] = new int[decorImages.length][2];
               decorPositions[2] = new int[decorImages.length][2];
               decorPaths = new String[decorImages.length];
               decorLabels = new String[decorImages.length];

               for(int i = 0; i < decorImages.length; ++i) {
                  decorPaths[i] = "gamecg/" + cgResources[cgIndex][1][i];
                  decorImages[i] = Draw.loadImage(decorPaths[i]);
                  decorPositions[0][i][0] = cgMotionPaths[cgIndex][1][i][0][0];
                  decorPositions[0][i][1] = cgMotionPaths[cgIndex][1][i][0][1];
                  decorPositions[1][i][0] = cgMotionPaths[cgIndex][1][i][1][0];
                  decorPositions[1][i][1] = cgMotionPaths[cgIndex][1][i][1][1];
               }

               roleImages = new Image[cgResources[cgIndex][2].length];
               rolePositions[0] = new int[roleImages.length][2];
               rolePositions[1] = new int[roleImages.length][2];
               rolePositions[2] = new int[roleImages.length][2];
               rolePaths = new String[roleImages.length];
               roleLabels = new String[roleImages.length];

               for(int i = 0; i < roleImages.length; ++i) {
                  rolePaths[i] = "gamecg/" + cgResources[cgIndex][2][i];
                  roleImages[i] = Draw.loadImage(rolePaths[i]);
                  rolePositions[0][i][0] = cgMotionPaths[cgIndex][2][i][0][0];
                  rolePositions[0][i][1] = cgMotionPaths[cgIndex][2][i][0][1];
                  // Roles and floats also copy their start point into row 2.
                  rolePositions[2][i][0] = cgMotionPaths[cgIndex][2][i][0][0];
                  rolePositions[2][i][1] = cgMotionPaths[cgIndex][2][i][0][1];
                  rolePositions[1][i][0] = cgMotionPaths[cgIndex][2][i][1][0];
                  rolePositions[1][i][1] = cgMotionPaths[cgIndex][2][i][1][1];
               }

               floatImages = new Image[cgResources[cgIndex][3].length];
               floatPositions[0] = new int[floatImages.length][2];
               floatPositions[1] = new int[floatImages.length][2];
               floatPositions[2] = new int[floatImages.length][2];
               floatPaths = new String[floatImages.length];
               floatLabels = new String[floatImages.length];

               for(int i = 0; i < floatImages.length; ++i) {
                  floatImages[i] = Draw.loadImage("gamecg/" + cgResources[cgIndex][3][i]);
                  floatPositions[0][i][0] = cgMotionPaths[cgIndex][3][i][0][0];
                  floatPositions[0][i][1] = cgMotionPaths[cgIndex][3][i][0][1];
                  floatPositions[2][i][0] = cgMotionPaths[cgIndex][3][i][0][0];
                  floatPositions[2][i][1] = cgMotionPaths[cgIndex][3][i][0][1];
                  floatPositions[1][i][0] = cgMotionPaths[cgIndex][3][i][1][0];
                  floatPositions[1][i][1] = cgMotionPaths[cgIndex][3][i][1][1];
               }

               tipImages = new Image[cgResources[cgIndex][4].length];
               tipPositions[0] = new int[tipImages.length][2];
               tipPositions[1] = new int[tipImages.length][2];
               tipPositions[2] = new int[tipImages.length][2];

               for(int i = 0; i < tipImages.length; ++i) {
                  tipImages[i] = Draw.loadImage("gamecg/" + cgIndex + "/" + cgResources[cgIndex][4][i]);
                  // Tips are centred at x 320 with a top anchor. They start and exit just below
                  // the area, at 384 plus their height, and rest at 384 minus their height minus
                  // 50; a 40-pixel-high tip goes from 424 to 294.
                  tipPositions[0][i][0] = 320;
                  tipPositions[0][i][1] = 384 + tipImages[i].getHeight();
                  tipPositions[2][i][0] = 320;
                  tipPositions[2][i][1] = 384 + tipImages[i].getHeight();
                  tipPositions[1][i][0] = 320;
                  tipPositions[1][i][1] = 384 - tipImages[i].getHeight() - 50;
               }

               // setPhase(1) raises tipIndex from -1 to 0, so the first tip starts sliding in;
               // with no tips it would mark the sentence done at once.
               tipIndex = -1;
               waitTicks = 0;
               setSentenceDone(false);
               setPhase(1);
            }
         default:
      }
   }

   /**
    * Draws one frame and advances the active stage, so it must be called once per frame; the
    * overlay and label are drawn last, over everything.
    */
   public static void render(Graphics g) {
      if (background != null) {
         // The x offset climbs by one each frame and is clamped so it never passes 0.
         if (backgroundOffset[0][0] < 0) {
            ++backgroundOffset[0][0];
         }

         if (backgroundOffset[0][0] >= 0) {
            backgroundOffset[0][0] = 0;
         }

         GameImage.drawImage(g, background, backgroundOffset[0][0], backgroundOffset[0][1]);
      } else {
         System.out.println("背景为空");
      }

      switch(stage) {
      case 0:
         boolean t0 = drawRoles(g, true);
         // drawRoles runs first and drawDecors is always evaluated, so both always move, but the
         // && short-circuit calls updateTips only after both have arrived. With no images loaded
         // yet, all three return true on the first frame, so the sequence starts at once.
         if (drawDecors(g, true) && t0 && updateTips(g)) {
            enterStage(2, 0);
            // canSkip is chosen after leaving this picture and governs the fade out of it and the
            // fade into the next one; pictures 1 and 3 cut without fading.
            if (cgIndex != 1 && cgIndex != 3) {
               canSkip = true;
            } else {
               canSkip = false;
            }
         }

         // Floats are drawn on top, and their result does not hold back the stage change.
         drawFloats(g, true);
         break;
      case 1:
         drawRoles(g, false);
         drawDecors(g, false);
         drawFloats(g, false);
         // The overlay drops 15 per frame from 255; at 0 it enters stageParam, which enterStage(1,
         // 0) set to 0.
         if (canSkip) {
            fadeAlpha -= 15;
            if (fadeAlpha <= 0) {
               fadeAlpha = 0;
               enterStage(stageParam, -1);
            }
         } else {
            fadeAlpha = 0;
            enterStage(stageParam, -1);
         }
         break;
      case 2:
         drawRoles(g, false);
         drawDecors(g, false);
         updateTips(g);
         drawFloats(g, false);
         // Fades to black in steps of 15, then enterStage(1, 0) loads the next picture, or ends
         // the sequence after the fifth.
         if (canSkip) {
            fadeAlpha += 15;
            if (fadeAlpha >= 255) {
               fadeAlpha = 255;
               enterStage(1, 0);
            }
         } else {
            fadeAlpha = 0;
            enterStage(1, 0);
         }
      }

      // fadeAlpha goes into the top byte of the colour value, with zero in the low 24 bits.
      Rng.fillRect(g, 0, 0, 640, 384, fadeAlpha << 24);
      // 0xFFFF00, which is yellow, is used for the label.
      g.setColor(16776960);
      g.drawString("跳过", 600, 350, 0);
   }

   private static void setSentenceDone(boolean done) {
      sentenceDone = done;
      if (sentenceDone) {
         System.out.println("设置当前CG语句结束");
      }

   }

   // Each step moves a quarter of the remaining distance and snaps once within 5 pixels.
   private static boolean drawFloats(Graphics g, boolean inAnimation) {
      // Returns true only when animating and every float has arrived. A null array returns true in
      // either mode, and an empty one returns true when animating. With inAnimation false, the
      // floats are drawn where they are, without moving.
      boolean allFinished = true;
      int deltaX;
      int deltaY;
      if (floatImages != null) {
         allFinished = true;

         for(int i = 0; i < floatImages.length; ++i) {
            if (floatImages[i] != null) {
               if (inAnimation) {
                  deltaX = floatPositions[1][i][0] - floatPositions[0][i][0];
                  deltaY = floatPositions[1][i][1] - floatPositions[0][i][1];
                  if (Math.abs(deltaX) > 0) {
                     // (deltaX + 3) >> 2 rounds a quarter of the gap away from zero, so each step
                     // moves at least one pixel; a gap of 570, from -400 toward 170, gives a step
                     // of 143, landing at -257.
                     floatPositions[0][i][0] += deltaX > 0 ? deltaX + 3 >> 2 : deltaX - 3 >> 2;
                  }

                  if (Math.abs(deltaY) > 0) {
                     floatPositions[0][i][1] += deltaY > 0 ? deltaY + 3 >> 2 : deltaY - 3 >> 2;
                  }

                  // The test uses the gap measured before this step, so a gap of 5 or less jumps
                  // straight to the target and counts as finished.
                  if (Math.abs(deltaX) <= 5 && Math.abs(deltaY) <= 5) {
                     floatPositions[0][i][0] = floatPositions[1][i][0];
                     floatPositions[0][i][1] = floatPositions[1][i][1];
                  } else {
                     allFinished = false;
                  }

                  // Anchor 33 is HCENTER | BOTTOM, so positions give the bottom centre of the
                  // image, and the motion tables put it at y 384.
                  g.drawImage(floatImages[i], floatPositions[0][i][0], floatPositions[0][i][1], 33);
               } else {
                  g.drawImage(floatImages[i], floatPositions[0][i][0], floatPositions[0][i][1], 33);
               }
            } else {
               System.out.println("浮动贴图为空");
            }
         }

         if (allFinished && inAnimation) {
            return true;
         } else {
            return false;
         }
      } else {
         System.out.println("没有贴浮动");
         return allFinished;
      }
   }

   /**
    * Advances and draws the current tip. It returns true when there are no tips or all of them
    * have finished, and false on every frame that draws one. It relies on enterStage having set
    * tipIndex and phase.
    */
   private static boolean updateTips(Graphics g) {
      boolean allFinished = true;
      if (tipImages == null) {
         System.out.println("没有提示语句");
         allFinished = true;
      } else if (sentenceDone) {
         allFinished = true;
      } else if (tipIndex >= tipImages.length) {
         setSentenceDone(true);
         allFinished = true;
      } else {
         switch(phase) {
         case 0:
            // Post-increment: the test passes on the 61st call, so a tip rests for 61 frames
            // before sliding out.
            if (waitTicks++ >= 60) {
               setPhase(2);
            }
            break;
         case 1:
            int deltaX = tipPositions[1][tipIndex][0] - tipPositions[0][tipIndex][0];
            int deltaY = tipPositions[1][tipIndex][1] - tipPositions[0][tipIndex][1];
            if (Math.abs(deltaX) > 0) {
               tipPositions[0][tipIndex][0] += deltaX > 0 ? deltaX + 3 >> 2 : deltaX - 3 >> 2;
            }

            if (Math.abs(deltaY) > 0) {
               tipPositions[0][tipIndex][1] += deltaY > 0 ? deltaY + 3 >> 2 : deltaY - 3 >> 2;
            }

            // Tips snap only when the gap is under 5, not at 5 or less as the other images do;
            // arriving starts the hold.
            if (Math.abs(deltaX) < 5 && Math.abs(deltaY) < 5) {
               tipPositions[0][tipIndex][0] = tipPositions[1][tipIndex][0];
               tipPositions[0][tipIndex][1] = tipPositions[1][tipIndex][1];
               setPhase(0);
            }
            break;
         case 2:
            deltaX = tipPositions[2][tipIndex][0] - tipPositions[0][tipIndex][0];
            deltaY = tipPositions[2][tipIndex][1] - tipPositions[0][tipIndex][1];
            if (Math.abs(deltaX) > 0) {
               tipPositions[0][tipIndex][0] += deltaX > 0 ? deltaX + 3 >> 2 : deltaX - 3 >> 2;
            }

            if (Math.abs(deltaY) > 0) {
               tipPositions[0][tipIndex][1] += deltaY > 0 ? deltaY + 3 >> 2 : deltaY - 3 >> 2;
            }

            if (Math.abs(deltaX) < 5 && Math.abs(deltaY) < 5) {
               tipPositions[0][tipIndex][0] = tipPositions[2][tipIndex][0];
               tipPositions[0][tipIndex][1] = tipPositions[2][tipIndex][1];
               // Arriving at the exit switches to phase 1, which moves to the next tip and starts
               // it sliding in from below.
               setPhase(1);
            }
            break;
         default:
            break;
         }

         // setPhase(1) can leave tipIndex equal to the tip count; this check keeps the draw in
         // bounds, and the next call then reports done.
         if (tipIndex < tipImages.length) {
            // Anchor 17 is HCENTER | TOP, matching the top-based tip positions set in enterStage.
            g.drawImage(tipImages[tipIndex], tipPositions[0][tipIndex][0], tipPositions[0][tipIndex][1], 17);
         }

         return false;
      }

      return allFinished;
   }

   /**
    * Same easing, snap and return rules as drawFloats, applied to the role table.
    */
   private static boolean drawRoles(Graphics g, boolean inAnimation) {
      boolean allFinished = true;
      int deltaX;
      int deltaY;
      if (roleImages != null) {
         allFinished = true;

         for(int i = 0; i < roleImages.length; ++i) {
            if (roleImages[i] != null) {
               if (inAnimation) {
                  deltaX = rolePositions[1][i][0] - rolePositions[0][i][0];
                  deltaY = rolePositions[1][i][1] - rolePositions[0][i][1];
                  if (Math.abs(deltaX) > 0) {
                     rolePositions[0][i][0] += deltaX > 0 ? deltaX + 3 >> 2 : deltaX - 3 >> 2;
                  }

                  if (Math.abs(deltaY) > 0) {
                     rolePositions[0][i][1] += deltaY > 0 ? deltaY + 3 >> 2 : deltaY - 3 >> 2;
                  }

                  if (Math.abs(deltaX) <= 5 && Math.abs(deltaY) <= 5) {
                     rolePositions[0][i][0] = rolePositions[1][i][0];
                     rolePositions[0][i][1] = rolePositions[1][i][1];
                  } else {
                     allFinished = false;
                  }

                  g.drawImage(roleImages[i], rolePositions[0][i][0], rolePositions[0][i][1], 33);
               } else {
                  g.drawImage(roleImages[i], rolePositions[0][i][0], rolePositions[0][i][1], 33);
               }
            } else {
               System.out.println("人物贴图为空");
            }
         }

         if (allFinished && inAnimation) {
            return true;
         } else {
            return false;
         }
      } else {
         System.out.println("没有贴人物");
         return allFinished;
      }
   }

   /**
    * Same easing, snap and return rules as drawFloats, applied to the decor table.
    */
   private static boolean drawDecors(Graphics g, boolean inAnimation) {
      boolean allFinished = true;
      int deltaX;
      int deltaY;
      if (decorImages != null) {
         allFinished = true;

         for(int i = 0; i < decorImages.length; ++i) {
            if (decorImages[i] != null) {
               if (inAnimation) {
                  deltaX = decorPositions[1][i][0] - decorPositions[0][i][0];
                  deltaY = decorPositions[1][i][1] - decorPositions[0][i][1];
                  if (Math.abs(deltaX) > 0) {
                     decorPositions[0][i][0] += deltaX > 0 ? deltaX + 3 >> 2 : deltaX - 3 >> 2;
                  }

                  if (Math.abs(deltaY) > 0) {
                     decorPositions[0][i][1] += deltaY > 0 ? deltaY + 3 >> 2 : deltaY - 3 >> 2;
                  }

                  if (Math.abs(deltaX) <= 5 && Math.abs(deltaY) <= 5) {
                     decorPositions[0][i][0] = decorPositions[1][i][0];
                     decorPositions[0][i][1] = decorPositions[1][i][1];
                  } else {
                     allFinished = false;
                  }

                  g.drawImage(decorImages[i], decorPositions[0][i][0], decorPositions[0][i][1], 33);
               } else {
                  g.drawImage(decorImages[i], decorPositions[0][i][0], decorPositions[0][i][1], 33);
               }
            } else {
               System.out.println("装饰贴图为空");
            }
         }

         if (allFinished && inAnimation) {
            return true;
         } else {
            return false;
         }
      } else {
         System.out.println("没有贴装饰");
         return allFinished;
      }
   }

   static {
      // Initial state: stage 0 with no images and cgIndex -1, so the first frames pass through
      // stage 0 and the stage 2 fade at once, and then picture 0 loads.
      phase = 0;
      stage = 0;
      stageParam = 0;
      sentenceDone = false;
      waitTicks = 0;
      bgPath = null;
      lastBgPath = null;
      decorPaths = null;
      decorLabels = null;
      rolePaths = null;
      roleLabels = null;
      floatPaths = null;
      floatLabels = null;
      fadeAlpha = 255;
      canSkip = true;
      stageFlags = new boolean[]{true, true, true, false, true, false};
      cgIndex = -1;
      tipIndex = -1;
      // Only the outer rows are allocated here; enterStage fills each row with arrays sized to the
      // current picture.
      backgroundOffset = new int[3][];
      decorPositions = new int[3][][];
      rolePositions = new int[3][][];
      floatPositions = new int[3][][];
      tipPositions = new int[3][][];
      // Picture 0 has only tips, so its entry is empty and no decor, role or float loop reads it.
      cgMotionPaths = new int[][][][][]{new int[0][][][], {new int[0][][], {{{-400, 384}, {170, 384}}, {{900, 384}, {500, 384}}}, new int[0][][], {{{320, 384}, {320, 384}}}, new int[0][][]}, {new int[0][][], {{{170, 384}, {170, 384}}, {{500, 384}, {500, 384}}}, {{{-400, 384}, {170, 384}}, {{900, 384}, {500, 384}}}, {{{320, 384}, {320, 384}}}, new int[0][][]}, {new int[0][][], new int[0][][], {{{1000, 384}, {495, 384}}}, {{{320, 384}, {320, 384}}}, new int[0][][]}, {new int[0][][], new int[0][][], {{{495, 384}, {495, 384}}, {{900, 384}, {200, 384}}}, {{{320, 384}, {320, 384}}}, new int[0][][]}};
      cgResources = new String[][][]{{{"bg0"}, new String[0], new String[0], new String[0], {"tips0", "tips1"}}, {{"bg1"}, {"zhuangshi0", "zhuangshi1"}, new String[0], {"fudong0"}, {"tips0"}}, {{"bg1"}, {"zhuangshi0", "zhuangshi1"}, {"role0", "role1"}, {"fudong0"}, {"tips0", "tips1"}}, {{"bg3"}, new String[0], {"role2"}, {"fudong0"}, {"tips0"}}, {{"bg3"}, new String[0], {"role2", "role3"}, {"fudong0"}, {"tips0", "tips1"}}};
   }
}
