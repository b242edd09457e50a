/*
 * Runs the menu, the chapter map and the loading sequence, and drives the frame loop for the game
 * built on Game. The constructor builds the shared Menu and Engine, loads the menu resources and
 * reads 114 animation files, and gameLoop then repaints the canvas about once every 60 ms.
 * drawMapScreen first takes map input, then plays a loading animation and calls Engine.startStage.
 * leaveToMenu and releaseResources drop the many static images so that the next screen reloads
 * them on demand, and updateDifficulty tightens a combat bar timer as combat ticks pile up.
 */
package main;

import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import unnamed.BackgroundRenderer;
import unnamed.Draw;
import unnamed.ImageLoader;
import unnamed.ResourceCache;
import unnamed.Screen;

public final class DialogScreen extends Game implements Screen{
  public static boolean screenFlag = false;
  
  public static int currentLevel = -1;
  
  /**
   * Counts frames only while gameState is 7, the timer is not stopped and the stage is one of the
   * six ids listed in gameLoop.
   */
  private long elapsedTicks = 0;
  public ResourceCache menuRes = new ResourceCache();
  
  /**
   * Indexed by object type id, with 114 slots made by the constructor; loadStageImages fills the
   * slots and releaseResources nulls every one.
   */
  public static Image[] stageImages;
  private static int animFrame2;
  private static int cursorPos;
  static Image frameImage;
  private static Image bgImage;
  private static Image bgAltImage;
  private static Image barImage;
  private static Image overlayImage;
  private static Image[] effectImages;
  private static Image panelImage;
  public static Image iconBomb;
  public static Image[] iconList;
  private static Image[] mapImages;
  private static Image[] loadImages;
  private static Image[] bloodImages;
  private static int bannerY;
  /**
   * One entry per saved record 0 to 2, set from recordExists in the constructor.
   */
  private boolean[] chapterDone = new boolean[3];
  /**
   * Map phase: 0 takes cursor input on the map and 1 plays the loading animation before the stage
   * starts.
   */
  private int effectDelay = 0;
  /**
   * Stage id picked on the map, one of 301 to 801, and read when the loading animation ends; -1
   * until a pick is made.
   */
  private int effectTarget = -1;
  private static Image boxImage;
  private static Image imageHelpB;
  private static Image dialogBackground;
  private static Image keyHelpImage;
  
  static boolean combatActive;
  /**
   * Raised by one on each updateDifficulty call; its value divided by 5 picks the bar length.
   */
  static int combatTicks;
  private static int combatBeat;
  /**
   * barTimer and barMax are always set together to the same value by updateDifficulty.
   */
  private static int barTimer;
  private static int barMax;
  private static int bestTicks;
  
  public static Menu currentDialog;
  
  private int chapterStage;
  
  private byte rowStart = (byte) 0;
  
  private byte result = (byte) 0;
  
  private short quantity = (short) 1;
  private String[] menuItemsA;
  private int buyIndex = (int) 0;
  
  private int confirmIndex = (int) 53;
  
  private int actionResult = (int) 0;
  private int columnIndex;
  
  private int listSel = 0;
  
  private int scrollOffset = (int) 0;
  
  private int animFrame3 = 0;
  
  private boolean animActive = false;
  /**
   * Rows are {source x, source y, width, height}, the layout drawAlignedSprites reads; rows 1, 2,
   * 4 and 5 are empty, so they must never be used as a frame index.
   */
  private int[][] frameRects = 
     {{  0,  0,155, 54}, {}, {}, {  0, 54, 98, 18}, {}, 
      {}, { 66, 72, 32, 17}, { 76, 89, 32, 17}, {  0,118, 10, 13}, { 36,118, 10, 13}, 
      {128, 54, 20, 20}, { 76,106, 20, 20}, { 96,106, 10, 29}, {112, 94, 43, 41}, {  0, 72, 20, 19}, 
      { 20, 72, 20, 19}, { 40, 72, 20, 19}, { 10,118, 13, 10}, { 60,118, 13, 10}, { 46,118, 13, 10}, 
      { 23,118, 13, 10}, {128, 74, 20, 20}};
  /**
   * Same {x, y, width, height} layout as frameRects, with 35 rows.
   */
  private int[][] frameData = 
     {{  1,  0, 24, 11}, { 27,  0, 24, 11}, { 53,  0, 24, 11}, { 79,  0, 24, 11}, {105,  0, 24, 11}, 
      {132,  0, 23, 11}, {157,  0, 24, 11}, {183,  0, 24, 11}, {209,  0, 24, 11}, {  1, 12, 24, 11}, 
      { 27, 12, 24, 11}, { 53, 12, 24, 11}, { 79, 12, 24, 11}, {105, 12, 24, 11}, {131, 12, 24, 11}, 
      {157, 12, 24, 11}, {183, 12, 24, 11}, {209, 12, 24, 11}, {  1, 24, 24, 11}, { 27, 24, 24, 11}, 
      { 53, 24, 24, 11}, { 79, 24, 24, 11}, {105, 24, 24, 11}, {131, 24, 24, 11}, {157, 24, 24, 11}, 
      {183, 24, 24, 11}, {  0, 72, 25, 13}, { 25, 72, 25, 13}, { 50, 72, 25, 13}, { 76, 72, 25, 13}, 
      {101, 72, 25, 13}, {126, 72, 25, 13}, {151, 72, 25, 13}, {176, 72,  3, 13}, {209, 24, 24, 11}};
  private String[] labels = new String[] {"Mua công cụ", "Bán công cụ", "Mua Vàng", "Mua pháp thuật"};
  private int helpOffset = 0;
  private int frameCounter = 0;
  private String[] mainMenuLabels = new String[] {"Bắt đầu chơi", "Lựa chọn", "Trợ giúp", "Thông tin", "Thoát"};
  private int mainMenuIndex = 0;
  private boolean exitDialogOpen = false;
  private boolean confirmOpen = false;
  
  private boolean helpOpen = false;
  
  public static byte[] saveData;
  
  private byte animSpeed = 0;
  
  /**
   * Loads the panel sheet on first use, shifts the panel by (70, 20), fills the inside inset by 20
   * on each side and then draws the border from tile set 4. With x=0, y=0, w=100 and h=80, the
   * fill covers 60x40 at (90, 40).
   */
  public static void drawPanel2(int x, int y, int w, int h) {
    if(panelImage == null) 
      panelImage = ImageLoader.load("/menu/ui0.png");
    x += 70; y += 20;
    Draw.fillRect(g, 0xEEDBC8, x + 20, y + 20, w - 40, h - 40);
    drawPanelTiles(panelImage, x, y, w, h, 20, 4);
  }
  
  // Draws a framed panel from 20x20 tiles; row selects the tile set in the sprite sheet
  private static void drawPanelTiles(Image sprite, int x, int y, int w, int h, int tile, int row) {
    // Middle tiles of the top and bottom edges; with w=100, i runs from 1 to 3, so tiles go at
    // x+20, x+40 and x+60 and the corners cover x and x+80. The source columns are row*60 for
    // left, +20 for middle and +40 for right, and the source rows are 0 for top, 20 for middle and
    // 40 for bottom.
    for(int i = 1; i < w / 20 - 1; i++){
      Draw.drawRegion(g, sprite, x + i * 20, y + 20, row * 60 + 20, 0, 20, 20, 36);
      Draw.drawRegion(g, sprite, x + i * 20, y + h, row * 60 + 20, 40, 20, 20, 36);
    }
    
    // Middle tiles of the left and right edges; with h=80, k runs 1 and 2. The top edge sits at
    // y+20 and the bottom at y+h, so the border spans from y+20 to y+h.
    for(int k = 1; k < h / 20 - 1; k++){
      Draw.drawRegion(g, sprite, x, y + 20 + k * 20, row * 60, 20, 20, 20, 36);
      Draw.drawRegion(g, sprite, x + w - 20, y + 20 + k * 20, row * 60 + 40, 20, 20, 20, 36);
    }
    
    Draw.drawRegion(g, sprite, x, y + 20, row * 60, 0, 20, 20, 36);
    Draw.drawRegion(g, sprite, x, y + h, row * 60, 40, 20, 20, 36);
    Draw.drawRegion(g, sprite, x + w - 20, y + 20, row * 60 + 40, 0, 20, 20, 36);
    Draw.drawRegion(g, sprite, x + w - 20, y + h, row * 60 + 40, 40, 20, 20, 36);
  }
  
  /**
   * Alignment 1 draws frameA at x and puts frameB after it with a 2 px gap; alignment 2 centres a
   * single frame on x (a 20-wide frame at x=100 starts at 90) or splits a pair 1 px on either side
   * of x. offsetY moves the source y to pick another row of the sheet, and any other alignment
   * draws nothing.
   */
  private static void drawAlignedSprites(Image sprite, int[][] frameRects, int x, int y, int frameA, int frameB, int alignment, int offsetY) {
    switch(alignment)
    {
      case 1: 
        if(frameB == -1)
          Draw.drawRegion(g, sprite, x, y, frameRects[frameA][0], frameRects[frameA][1] + offsetY, frameRects[frameA][2], frameRects[frameA][3], 36);
        else
        {
          Draw.drawRegion(g, sprite, x, y, frameRects[frameA][0], frameRects[frameA][1] + offsetY, frameRects[frameA][2], frameRects[frameA][3], 36);
          Draw.drawRegion(g, sprite, x + frameRects[frameA][2] + 2, y, frameRects[frameB][0], frameRects[frameB][1] + offsetY, frameRects[frameB][2], frameRects[frameB][3], 36);
        }
        break;
      case 2: 
        if(frameB == -1)
          Draw.drawRegion(g, sprite, x - frameRects[frameA][2] / 2, y, frameRects[frameA][0], frameRects[frameA][1] + offsetY, frameRects[frameA][2], frameRects[frameA][3], 36);
        else
        {
          Draw.drawRegion(g, sprite, x - frameRects[frameA][2] - 1, y, frameRects[frameA][0], frameRects[frameA][1] + offsetY, frameRects[frameA][2], frameRects[frameA][3], 36);
          Draw.drawRegion(g, sprite, x + 1, y, frameRects[frameB][0], frameRects[frameB][1] + offsetY, frameRects[frameB][2], frameRects[frameB][3], 36);
        } break;
    }
  }
  
  /**
   * A stage id of 200 or more maps to levelStatus[stageId/100 - 2], so 305 touches index 1; a
   * status of -1 there is raised to 0, which isUnlocked then counts as open. Resources are
   * released, with the cache cleared, before the menu state is reset and gameState is set to 19.
   */
  public final void leaveToMenu() {
    if((stageId / 100 >= 2) && GameData.levelStatus[stageId / 100 - 2] == -1) {
      GameData.levelStatus[stageId / 100 - 2] = 0;
    }
    releaseResources(true);
    menuRes.clear();
    Menu.selection = null;
    currentDialog.items = null;
    BackgroundRenderer.needsRedraw = true;
    gameState = 19;
  }
  
  /**
   * A negative status means locked; 0 and above mean open.
   */
  private static boolean isUnlocked(int level) {
    if(GameData.levelStatus[level] < 0) return false;
    return true;
  }
  
  /**
   * The first call loads the map images and puts the cursor on the current chapter; for example,
   * stageId 402 gives cursor 1. Stage ids below 300 keep the old cursor.
   */
  private void drawMapScreen() {
    if(mapImages == null) {
      mapImages = new Image[3];
      mapImages[0] = ImageLoader.load("/menu/map0.png");
      mapImages[1] = ImageLoader.load("/menu/map1.png");
      mapImages[2] = ImageLoader.load("/menu/map2.png");
      if(stageId / 100 >= 3) cursorPos = (stageId / 100 - 3);
      Menu.selection = null;
      currentDialog.reset();
    }
    currentDialog.update();
    if(loadImages == null) {
      loadImages = new Image[4];
      for(int z = 0; z < loadImages.length; z++) loadImages[z] = ImageLoader.load("/menu/load" + z + ".png");
    }
    // Map phase: a lock overlay is drawn on each of the first six levels that is not open, cut
    // from a 3-column grid of 70x24 cells, so level 4 takes the cell at (70, 24).
    if(effectDelay == 0){
      Draw.drawImage(g, mapImages[0], 0, 0);
      for(int i = 0; i < 6; i++)
      if(!isUnlocked(i)) Draw.drawClipped(g, mapImages[2], GameData.lockedPositions[i][0], GameData.lockedPositions[i][1], 70, 24, i % 3 * 70, i / 3 * 24);
      // animFrame2 cycles through 0 to 9; while animFrame2/4 is odd (values 4 to 7) one marker
      // frame is shown, and otherwise the other frame is drawn 1 px lower.
      if(animFrame2++ > 8) animFrame2 = 0;
      if(animFrame2 / 4 % 2 == 1) Draw.drawSprite(g, mapImages[1], GameData.markerPositions[cursorPos][0], GameData.markerPositions[cursorPos][1], 0, 0, 28, 35, 33);
      else Draw.drawSprite(g, mapImages[1], GameData.markerPositions[cursorPos][0], GameData.markerPositions[cursorPos][1] + 1, 28, 0, 28, 35, 33);
      currentDialog.draw(1);
      // The cursor stays within 0 to levelStatus.length-1 and the method returns at a limit.
      // Confirming works only on an open level and maps the cursor through a six-entry table to a
      // stage id, such as cursor 2 to 501, then starts the loading phase.
      if(isKeyPressed(5140))
      { 
        cursorPos--;
        if(cursorPos < 0) {
          cursorPos = 0;
          return;
        }
      }
      else if(isKeyPressed(10560)) {
        cursorPos++;
        if(cursorPos > GameData.levelStatus.length - 1) {
          cursorPos = (GameData.levelStatus.length - 1);
          return;
        }
      } 
      else if ((isKeyPressed(49184)) && (isUnlocked(cursorPos)))
      {
        effectTarget = (new int[] { 301, 401, 501, 601, 701, 801 })[cursorPos];
        animFrame2 = 0;
        effectDelay = 1; } return;
    }
    // counter = animFrame2/6. Counters 0 to 2 show loading frame 5, 3 and 4 show frame 4, and 5
    // shows frame 3, after which the frames step down through 2, 1 and 0.
    if(effectDelay == 1) {
      Draw.clear(g, 0);
      int counter = 0;
      if((counter = animFrame2 / 6) <= 5){
        int index = counter <= 2 ? 5 : counter <= 4 ? 4 : 3;
        Draw.drawCentered(g, loadImages[0], 160, 120, GameData.loadingFrames[index][0], GameData.loadingFrames[index][1], GameData.loadingFrames[index][2], GameData.loadingFrames[index][3], 3);
      }
      else
      {
        int index = counter == 6 ? 3 : counter == 7 ? 2 : 1;
        Draw.drawCentered(g, loadImages[0], 160, 120, GameData.loadingFrames[index - 1][0], GameData.loadingFrames[index - 1][1], GameData.loadingFrames[index - 1][2], GameData.loadingFrames[index - 1][3], 3);
        // Overlay strips are cut per chapter at (effectTarget/100 - 3) times the strip width; for
        // 501 at counter 8 the source x is 2*39 = 78.
        switch(counter) {
          case 6:  
            Draw.drawCentered(g, loadImages[3], 160, 120, (effectTarget / 100 - 3) * 11, 0, 11, 105, 3); break;
          case 7: 
            Draw.drawCentered(g, loadImages[2], 160, 120, (effectTarget / 100 - 3) * 31, 0, 31, 105, 3); break;
          case 8: 
          case 9: 
          case 10: 
            Draw.drawCentered(g, loadImages[1], 160, 120, (effectTarget / 100 - 3) * 39, 0, 39, 105, 3);
        }
      }
      // The animation ends once animFrame2 passes 60, so the counter never goes past 10. When
      // saveData[5] is non-negative the check on saveData[8] is skipped. Only stageId is changed
      // here, while Engine.startStage is given effectTarget.
      if(animFrame2++ > 60) {
        if (saveData[5] >= 0) {
          if (stageId == 501) stageId = 502;
        } else if ((saveData[8] >= 0) && (stageId == 801)) {
          stageId = 802;
        }
        Engine.startStage(effectTarget);
        // Nulling the images makes the next map visit reload them and reset the cursor, and
        // resetting the phase and frame returns the map to input.
        loadImages = null;
        mapImages = null;
        effectDelay = 0;
        animFrame2 = 0;
      }
    }
  }
  
  /**
   * Each call counts a combat tick, unlocks achievement 1 on every call from 50 ticks on, keeps
   * the best count and sets the bar from combatTicks/5. That value gives 90 for 0 to 9 ticks, 85
   * for 10 to 14, and 5 less for each further 5 ticks, down to 30 from 65 ticks on; 37 ticks gives
   * 37/5=7 and so 60.
   */
  public static void updateDifficulty(int n) {
    combatActive = true;
    if(++combatTicks >= 50) {
      GameData.unlockAchievement(1);
    }

    if(bestTicks < combatTicks) {
      bestTicks = combatTicks;
    }

    combatBeat = 0;

    // Tính toán thời gian chuyển đổi dựa trên số ticks combat
    if(combatTicks / 5 == 2) {
      barTimer = 85;
      barMax = 85;
      return;
    }

    if(combatTicks / 5 == 3) {
      barTimer = 80;
      barMax = 80;
      return;
    }
		
    if(combatTicks / 5 == 4) {
      barTimer = 75;
      barMax = 75;
      return;
    }
		
    if(combatTicks / 5 == 5) {
      barTimer = 70;
      barMax = 70;
      return;
    }
		
    if(combatTicks / 5 == 6) {
      barTimer = 65;
      barMax = 65;
      return;
    }
		
    if(combatTicks / 5 == 7) {
      barTimer = 60;
      barMax = 60;
      return;
    }

    if(combatTicks / 5 == 8) {
      barTimer = 55;
      barMax = 55;
      return;
    }
		
    if(combatTicks / 5 == 9) {
      barTimer = 50;
      barMax = 50;
      return;
    }
		
    if(combatTicks / 5 == 10) {
      barTimer = 45;
      barMax = 45;
      return;
    }
		
    if(combatTicks / 5 == 11) {
      barTimer = 40;
      barMax = 40;
      return;
    }

    if(combatTicks / 5 == 12) {
      barTimer = 35;
      barMax = 35;
      return;
    }
		
    if(combatTicks / 5 > 12) {
      barTimer = 30;
      barMax = 30;
      return;
    }
		
    barTimer = 90;
    barMax = 90;
  }
  
  public DialogScreen() {
    byte[] levelRewards = new byte[] {
      1, 2, 3, 5, 5, 6, 7, 8
    };
    
    menuItemsA = new String[] {
      "Trang bị Lên cấp độ", 
      "Mua trang bị", 
      "Bán trang bị", 
      "Rời khỏi cửa hàng"
    }; 
    
    // The Menu and the Engine get this screen before any resources load; the menu cache loads
    // next.
    currentDialog = new Menu(this);
    new Engine(this);
    menuRes.load("menu", true, 1);
    
    // Animations are read from /anim/0.anim to /anim/113.anim. The first exception ends the loop
    // and prints a marker, which leaves later slots of Game.animations null.
    try {
      Game.animations = new Anim[114];
      stageImages = new Image[114];
      for(int k = 0; k < 114; k++) {
        DataInputStream dis = new DataInputStream(this.getClass().getResourceAsStream(new StringBuffer().append("/anim/").append(k).append(".anim").toString()));
        Anim animation = new Anim();
        Game.animations[k] = animation;
        animation.load(dis, k);
        dis.close();
      }
    } catch(Exception ex) {
      System.out.println("Anim_err");
    }
    for(int i = 0; i < chapterDone.length; i++)
      chapterDone[i] = recordExists(i);
  }
  
  /**
   * Stage 100 loads a fixed set of images. Other stages walk objects in strides of objectSize,
   * with the type at offset 0 and flags at offset 2, skip entries with flag 0x40 or an already
   * loaded slot, and load shared images for grouped types, such as types 36 to 41 into slot 36.
   */
  private static void loadStageImages() {
    if(stageId == 100) {
      stageImages[110] = ImageLoader.load("/m_s_image/110.png");
      stageImages[112] = ImageLoader.load("/m_s_image/112.png");
      stageImages[22] = ImageLoader.load("/m_s_image/22.png");
      stageImages[25] = ImageLoader.load("/m_s_image/25.png");
      stageImages[26] = ImageLoader.load("/m_s_image/26.png");
      stageImages[24] = ImageLoader.load("/m_s_image/24.png");
    }
    else {
      for(int i = 0; i < objects.length; i += objectSize)
        if(((objects[i + 2] & 0x40) == 0) && (stageImages[objects[i]] == null))
          if((objects[i] >= 36) && (objects[i] <= 41)) { stageImages[36] = ImageLoader.load("/m_s_image/36.png"); }
          else if((objects[i] >= 31) && (objects[i] <= 33)) { stageImages[31] = ImageLoader.load("/m_s_image/31.png"); }
          else if((objects[i] == 0) || (objects[i] == 5) || (objects[i] == 44) || (objects[i] == 48) || (objects[i] == 49) || (objects[i] == 113) || (objects[i] == 11)) { stageImages[0] = ImageLoader.load("/m_s_image/0.png"); }
          else if((objects[i] == 1) || (objects[i] == 6)) { stageImages[1] = ImageLoader.load("/m_s_image/1.png"); }
          else if((objects[i] == 7) || (objects[i] == 8)) { stageImages[7] = ImageLoader.load("/m_s_image/7.png"); }
          else if((objects[i] == 9) || (objects[i] == 10)) { stageImages[9] = ImageLoader.load("/m_s_image/9.png"); }
          else if((objects[i] == 20) || (objects[i] == 22)) { stageImages[22] = ImageLoader.load("/m_s_image/22.png"); }
          else stageImages[objects[i]] = ImageLoader.load("/m_s_image/" + objects[i] + ".png");
    }
  }
  
  /**
   * With clearCache true the cache is emptied; with false every animation keeps its object but
   * loses its data. Garbage collection is asked for once after the images are dropped and again at
   * the end.
   */
  private void releaseResources(boolean clearCache) {
    releaseImages();
    iconList = null;
    bgImage = null;
    bgAltImage = null;
    barImage = null;
    overlayImage = null;
    frameImage = null;
    bloodImages = null;
    effectImages = null;
    System.gc();
    for(int i = 0; i < stageImages.length; i++)
      stageImages[i] = null;
    iconBomb = null;
    dialogBackground = null;
    keyHelpImage = null;
    if(!clearCache) {
      for(int i = 0; i < Game.animations.length; i++)
        Game.animations[i].data = null;
    } else Cache.clear();
    BackgroundRenderer.release();
    System.gc();
  }
  
  /**
   * Never returns: while paused it just yields, and otherwise each pass counts down waitTicks,
   * stamps frameStart, paints the canvas at once with serviceRepaints and then waits out the
   * frame. State 1 first loads two images and ignores any failure, which leaves them null.
   */
  public final void gameLoop() {
    Thread.yield();
    if (gameState == 1)
    {
      try {
        boxImage = Image.createImage("/box.png");
        imageHelpB = Image.createImage("/king86.png");
      } catch (Exception ex) {}
    }
    while(true) {
      Thread.yield();
      if(paused) continue;
      
      if (waitTicks > 0) waitTicks--;
      frameStart = System.currentTimeMillis();
      // Only the six listed stage ids add to elapsedTicks, one per frame.
      if ((gameState == 7) && (!timerStopped)) {
        if ((stageId == 105) || (stageId == 306) || (stageId == 408) || (stageId == 508) || (stageId == 609) || (stageId == 707))
          elapsedTicks += 1L;
      }
      ((Canvas)cMIDlet.canvas).repaint();
      ((Canvas)cMIDlet.canvas).serviceRepaints();
      // Cap the frame rate at one frame per 60 ms
      if(!noFrameLimit) {
        // Spin until 60 ms have passed since frameStart. For example, a 20 ms frame waits about 40
        // ms. A negative reading, as when the clock steps back, ends the wait at once.
        while (true) {
          Thread.yield();
          long thisFrame = System.currentTimeMillis() - frameStart;
          if (thisFrame >= 60) break;
          if (thisFrame < 0L) {
            break;
          }
        }
      }
    }
  }
}
