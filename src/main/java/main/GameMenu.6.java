/*
 * Draws and drives several in-game menu screens: a pannable level-select map, a text option list
 * that leads into tabbed item and buy panels with quantity and transaction steps, and a stats
 * panel. Each draw method renders one frame to screenGraphics and then polls held keys with
 * isKeyHeld, so a key press only changes fields such as menuState2, menuChoice, mouseAnchor,
 * scrollY and counterCa, and the next call reads them. Every sprite is cut from the iconOff sheet
 * using rows of itemRects, and labels come from fontSheet using frameRects. The shared MenuPanel
 * menu holds the tab and scroll state of the panels, and the back key in each screen zeroes
 * menuChoice or menuState2 to step out.
 */
package main;

import javax.microedition.lcdui.Image;
import unnamed.Layout;
import unnamed.TextPager;
import unnamed.TileMap;
import unnamed.TransitionEffects;

/**
 * Implements Layout, whose lineHeight sets the row spacing of the text option list.
 */
public final class GameMenu extends GameState implements Layout
{
	public static short 						frameDelay 		= 0;
	
	public static boolean 						isPaused  		= false,
												busy2			= false;
	
	/**
	 * Shared panel state: updateTextMenu reads its tab each frame to choose the panel state, and
	 * the back paths reset its tab and scroll.
	 */
	public static MenuPanel						menu;
	
	static Image 								bgImage;
	public static Image 						iconOn;
	public static Image 						iconOff;
	private static Image 						fontSheet;
	
	/**
	 * menuState2 encodes the text-menu step: 0 is the option list, 1–3 are item tabs, 4–6 are buy
	 * tabs, times ten is the quantity step, and times a hundred is the transaction step.
	 * mouseAnchor and scrollY pan the level map, and mouseAnchor also holds the column cursor in
	 * handleCursorInput. counterCa is the highlighted row of the option list.
	 */
	private int 								menuState2, 
												counterCa,
			 									itemList[][], 
			 									menuChoice, 
			 									scrollY, 
			 									mouseAnchor, 
			 									cursorTick, 
			 									animCl;
	/**
	 * Set by the first confirm on option rows 0 or 1, and cleared again by the back key in states
	 * 1–6.
	 */
	private boolean 							actionLatched;
	/**
	 * Each itemRects row holds four ints. drawImageOffset receives them in the order 2, 3, 0, 1,
	 * and the aligned and mirrored calls receive them in the order 0 to 3.
	 */
	private int[][] 							itemRects, 
												frameRects;
	private String[] 							labels2;

	/**
	 * The hundreds of currentScreen pick the map layout, and currentScreen % 100 − 1 picks the
	 * highlighted node. For example, 503 selects layout 5 and node index 2, which sits at offset
	 * {66,0}. Layouts other than 1 and 3–8 draw only the frame and arrows.
	 */
	private void drawLevelSelect()
	{
		switch (currentScreen/100)
		{
		case 1:
			// Each step of mouseAnchor or scrollY moves the map by a fixed number of pixels, which
			// differs per layout: 15 px here, 20 px horizontally and 5 px vertically in layout 3,
			// and 20 px in the rest.
			int posX2 = 64 + (mouseAnchor*15);
			int posY2 = 88 + (scrollY*15);
			
			// A colour-0 bar joins the nodes. The nodes are 33 px apart and are drawn over the bar
			// afterwards.
			TransitionEffects.fillRect(screenGraphics, 0, posX2 -2 + 19, posY2+ 4+ 9, 125, 2);
			
			for (int i=0; i<5; i++)
			{
				// The current node uses the itemRects row 11 sprite with the row 13 marker centred
				// half its height lower. Every other node uses row 10.
				if (i == (currentScreen % 100)-1) 
				{
					TransitionEffects.drawImageOffset(screenGraphics, iconOff, (posX2 - 2) + (((i) * 33)),  posY2+ 4, itemRects[11][2], itemRects[11][3], itemRects[11][0], itemRects[11][1]);
					TransitionEffects.drawImageAlignedTop(screenGraphics, iconOff, (posX2 - 2) + (((i) * 33)),  posY2+ 4 +itemRects[11][3]/2, itemRects[13][0], itemRects[13][1], itemRects[13][2], itemRects[13][3], 33);
				}
				else TransitionEffects.drawImageOffset(screenGraphics, iconOff, (posX2 - 2) + (((i) * 33)),  posY2+ 4, itemRects[10][2], itemRects[10][3], itemRects[10][0], itemRects[10][1]);
			}
			// The row 12 goal sprite sits on the last node: 132 = 4 × 33 for five nodes here, and
			// 165 = 6 × 33 … wait, it is 5 × 33 for the sixth node in layout 3.
			TransitionEffects.drawImageAlignedTop(screenGraphics, iconOff, ((posX2-2)+132 + (itemRects[11][2]/2)),  posY2+ 4 + (itemRects[12][3]/2),  itemRects[12][0], itemRects[12][1], itemRects[12][2], itemRects[12][3], 33);
			break;
		case 3:
			int posX4 = 64 + (mouseAnchor*20);
			int posY4 = 88 + (scrollY*5);
			
			TransitionEffects.fillRect(screenGraphics, 0, posX4 -2 + 19, posY4+ 4+ 9, 150, 2);
			
			for (int i=0; i<6; i++)
			{
				if (i == (currentScreen % 100)-1) 
				{
					TransitionEffects.drawImageOffset(screenGraphics, iconOff, (posX4 - 2) + (((i) * 33)),  posY4+ 4, itemRects[11][2], itemRects[11][3], itemRects[11][0], itemRects[11][1]);
					TransitionEffects.drawImageAlignedTop(screenGraphics, iconOff, (posX4 - 2) + (((i) * 33)),  posY4+ 4 +itemRects[11][3]/2, itemRects[13][0], itemRects[13][1], itemRects[13][2], itemRects[13][3], 33);
				}
				else TransitionEffects.drawImageOffset(screenGraphics, iconOff, (posX4 - 2) + (((i) * 33)),  posY4+ 4, itemRects[10][2], itemRects[10][3], itemRects[10][0], itemRects[10][1]);
			}
			TransitionEffects.drawImageAlignedTop(screenGraphics, iconOff, ((posX4-2)+165 + (itemRects[11][2]/2)),  posY4+ 4 + (itemRects[12][3]/2),  itemRects[12][0], itemRects[12][1], itemRects[12][2], itemRects[12][3], 33);
			break;
		case 4:
			int posX5 = 36 + (mouseAnchor*20);
			int posY5 = 80 + (scrollY*20);
			
			TransitionEffects.fillRect(screenGraphics, 0, posX5 - 2 + 20, posY5+ 4+ 9, 13, 2);
			TransitionEffects.fillRect(screenGraphics, 0, posX5 - 2 + 53, posY5+ 4+ 42, 46, 2);
			TransitionEffects.fillRect(screenGraphics, 0, posX5 - 2 + 119, posY5+ 4+ 108, 13, 2);
			TransitionEffects.fillRect(screenGraphics, 0, posX5 - 2 + 42, posY5+ 4+ 20, 2, 13);
			TransitionEffects.fillRect(screenGraphics, 0, posX5 - 2 + 108, posY5+ 4+ 53, 2, 46);
								
			// Node offsets in path order. The entry at index (currentScreen % 100) − 1 is the
			// highlighted one.
			int[][] posLevel = {
						{0,0},
						{33,0},
						{33,33},
						{66,33},
						{99,33},
						{99,66},
						{99,99},
						{132,99}
			};
			drawItemRow(posLevel, posX5, posY5);
 
			TransitionEffects.drawImageAlignedTop(screenGraphics, iconOff, ((posX5-2)+132 + (itemRects[11][2]/2)),  posY5+ 4 + (itemRects[12][3]/2) + 99,  itemRects[12][0], itemRects[12][1], itemRects[12][2], itemRects[12][3], 33);
			
			break;
		case 5:
			int posX7 = 36 + (mouseAnchor*20);
			int posY7 = 80 + (scrollY*20);
			
			TransitionEffects.fillRect(screenGraphics, 0, posX7 - 2 + 20, posY7+ 4+ 9, 46, 2);
			TransitionEffects.fillRect(screenGraphics, 0, posX7 - 2 + 53, posY7+ 4+ 75, 13, 2);
			TransitionEffects.fillRect(screenGraphics, 0, posX7 - 2 + 53, posY7+ 4+ 108, 13, 2);
			TransitionEffects.fillRect(screenGraphics, 0, posX7 - 2 + 75, posY7+ 4+ 20, 2, 13);
			TransitionEffects.fillRect(screenGraphics, 0, posX7 - 2 + 108 - 33, posY7+ 4+ 53, 2, 13);
			TransitionEffects.fillRect(screenGraphics, 0, posX7 - 2 + 42, posY7+ 4+ 86, 2, 13);
								
			int[][] posLevel7 = {
						{0,0},
						{33,0},
						{66,0},
						{66,33},
						{66,66},
						{33,66},
						{33,99},
						{66,99}
			};
			drawItemRow(posLevel7, posX7, posY7);
 
			TransitionEffects.drawImageAlignedTop(screenGraphics, iconOff, ((posX7-2)+66 + (itemRects[11][2]/2)),  posY7+ 4 + (itemRects[12][3]/2) + 99,  itemRects[12][0], itemRects[12][1], itemRects[12][2], itemRects[12][3], 33);
			
			break;
		// Layouts 6 and 8 share one drawing but differ in scroll limits below. This layout starts
		// 70 px higher than the others (y base 10), and its path runs from the bottom left to the
		// top right.
		case 6:
		case 8:
			int posX10 = 36 + (mouseAnchor*20);
			int posY10 = 10 + (scrollY*20);
			
			TransitionEffects.fillRect(screenGraphics, 0, posX10 - 2 + 53, posY10+ 4+ 42, 13, 2);
			TransitionEffects.fillRect(screenGraphics, 0, posX10 - 2 + 86, posY10+ 4+ 75, 13, 2);
			TransitionEffects.fillRect(screenGraphics, 0, posX10 - 2 + 20, posY10+ 4+ 108, 13, 2);
			TransitionEffects.fillRect(screenGraphics, 0, posX10 - 2 + 75, posY10+ 4+ 53, 2, 13);
			TransitionEffects.fillRect(screenGraphics, 0, posX10 - 2 + 108, posY10+ 4+ 20, 2, 46);
			TransitionEffects.fillRect(screenGraphics, 0, posX10 - 2 + 42, posY10+ 4+ 53, 2, 46);
									
			int[][] posLevel10 = {
						{0,99},
						{33,99},
						{33,66},
						{33,33},
						{66,33},
						{66,66},
						{99,66},
						{99,33},
						{99,0}
			};
			drawItemRow(posLevel10, posX10, posY10);
			
			// Here the goal sits on the last node {99,0}. Layout 5 places it at {66,99} and layout
			// 7 at {33,33}, so each goal offset must be kept in step with the last entry of its
			// table.
			TransitionEffects.drawImageAlignedTop(screenGraphics, iconOff, ((posX10-2)+99 + (itemRects[11][2]/2)), posY10 + 4 + (itemRects[12][3]/2),  itemRects[12][0], itemRects[12][1], itemRects[12][2], itemRects[12][3], 33);

			break;
		case 7:
			int posX9 = 36 + (mouseAnchor*20);
			int posY9 = 80 + (scrollY*20);
			
			TransitionEffects.fillRect(screenGraphics, 0, posX9 - 2 + 20, posY9+ 4+ 9, 79, 2);
			TransitionEffects.fillRect(screenGraphics, 0, posX9 - 2 + 20 + 33, posY9+ 4+ 42, 66, 2);
			TransitionEffects.fillRect(screenGraphics, 0, posX9 - 2 + 108, posY9+ 4+ 20, 2, 13);

			int[][] posLevel9 = {
						{0,0},
						{33,0},
						{66,0},
						{99,0},
						{99,33},
						{66,33},
						{33,33}
			};
			
			drawItemRow(posLevel9, posX9, posY9);
			
			TransitionEffects.drawImageAlignedTop(screenGraphics, iconOff, ((posX9-2)+33 + (itemRects[11][2]/2)), posY9+ 4 + (itemRects[12][3]/2)+33,  itemRects[12][0], itemRects[12][1], itemRects[12][2], itemRects[12][3], 33);

			break;
		default:
			break;
		}
		
		// Four translucent strips cover everything around the 144×130 window at (16,40), hiding
		// the map wherever it has been panned outside the window.
		TransitionEffects.fillRectAlpha(screenGraphics, 16, 4, 144, 36, 0x88000000);
		TransitionEffects.fillRectAlpha(screenGraphics, 16, 170, 144, 34, 0x88000000);
		TransitionEffects.fillRectAlpha(screenGraphics, -2, 4, 18, 200, 0x88000000);
		TransitionEffects.fillRectAlpha(screenGraphics, 160, 4, 18, 200, 0x88000000);
		
		TransitionEffects.drawPanel(screenGraphics, 16, 40, 144, 130, 0x885517);
		
		// Row 8 arrows appear on both sides, the left one mirrored. Rows 18 and 17 are the top and
		// bottom arrows. All of them bob by animCl / 4.
		TransitionEffects.drawImageBottomLeft(screenGraphics, iconOff, 162 + (animCl/4), 118, itemRects[8][0], itemRects[8][1], itemRects[8][2], itemRects[8][3], 12+24);
		TransitionEffects.drawImageMirrored(screenGraphics, iconOff, 5 + (animCl/4), 118, itemRects[8][0], itemRects[8][1], itemRects[8][2], itemRects[8][3], 12+24);
		
		TransitionEffects.drawImageAlignedTop(screenGraphics, iconOff, 88, 39 + (animCl/4),  itemRects[18][0], itemRects[18][1], itemRects[18][2], itemRects[18][3], 33);
		
		TransitionEffects.drawImageAlignedTop(screenGraphics, iconOff, 88, 181 + (animCl/4),  itemRects[17][0], itemRects[17][1], itemRects[17][2], itemRects[17][3], 33);

		// The counter runs 0 to 5 and then wraps: at 5 the test 5 > 4 passes and it is reset.
		// animCl / 4 is therefore 1 on two frames out of six, so the arrows shift 1 px.
		if (animCl++ > 4) animCl = 0;
		
		// The back key clears the text pages, leaves the screen through menuChoice 0 and recentres
		// the pan.
		if (isKeyHeld(65536)) 
		{
			TextPager.clearPages(false);
			menuChoice = 0; 
			mouseAnchor = 0; 
			scrollY = 0;
		} 
		else if (isKeyHeld(4112)) 
		{
			// mouseAnchor stays within −5..0.
			if (mouseAnchor > -5)
				mouseAnchor -= 1;
		} 
		else if (isKeyHeld(8256)) 
		{
			if (mouseAnchor < 0) mouseAnchor += 1;
		} 
		else if (isKeyHeld(1028)) 
		{
			// Layouts 6 and 7 clamp scrollY to 0..5. Every other layout, including 8, clamps it to
			// −5..0.
			if ((currentScreen/100) == 6 || (currentScreen/100) ==7) 
			{
				if (scrollY > 0) scrollY -= 1;
			}
			else
			{
				if (scrollY > -5) scrollY -= 1;
			}
 			
		} 
		else if (isKeyHeld(2304)) 
		{
			if ((currentScreen/100) == 6 || (currentScreen/100) ==7) 
			{
				if (scrollY < 5) {
					scrollY += 1;
				}
			}
			else
			{
				if (scrollY < 0) scrollY += 1;
			}

		}
	}
	
	/**
	 * Draws the nodes of a path table at its offsets from (posX − 2, posY + 4), highlighting the
	 * same index rule used by drawLevelSelect.
	 */
	private void drawItemRow(int[][] posLevel, int posX, int posY)
	{
		for (int i=0; i< posLevel.length; i++)
		{
			if (i == (currentScreen % 100)-1) 
			{
				TransitionEffects.drawImageOffset(screenGraphics, iconOff, (posX -2 + posLevel[i][0]),  posY+ 4 + posLevel[i][1], itemRects[11][2], itemRects[11][3], itemRects[11][0], itemRects[11][1]);
				TransitionEffects.drawImageAlignedTop(screenGraphics, iconOff, (posX -2 + posLevel[i][0]),  posY+ 4 + posLevel[i][1]+itemRects[11][3]/2, itemRects[13][0], itemRects[13][1], itemRects[13][2], itemRects[13][3], 33);
			}
			else 
				TransitionEffects.drawImageOffset(screenGraphics, iconOff, (posX -2 +posLevel[i][0]),  posY+ 4 + posLevel[i][1], itemRects[10][2], itemRects[10][3], itemRects[10][0], itemRects[10][1]);
		}
	}
	
	/**
	 * a holds the rows of the option list, drawn only in state 0. Rows 0 and 1 open the item and
	 * buy tabs, and later rows go through PurchaseMenu.
	 */
	private void updateTextMenu(String a[]) {

		switch (menuState2) {
			case 0:
			
				drawMenuFrame(true, true);
				
				// The block height is (lineHeight + 20) × labels2.length, which is spread over
				// a.length rows and centred in 208 px. With lineHeight 14 and 4 rows of each, h =
				// 34 and the top is 36.
				int posInternal = (Layout.lineHeight+20)*labels2.length;
				int h = ((posInternal)/a.length);
				posInternal = ((208-(posInternal))/2);
				int posInternal2 = posInternal;
				// If the block is taller than 208, the top is recomputed from a.length × h and
				// halved with a shift, giving a negative start that keeps the list centred.
				if (posInternal < 0) 
				{
					posInternal2 = 208-(a.length*h);
					posInternal2>>=1;
				}
				
				for (int i = 0; i < a.length; i++) 
				{
					if (counterCa == i)
						TextPager.drawCenteredText(screenGraphics, a[i], -1, posInternal2 + (i*h) + ((22-Layout.lineHeight)>>1), 0xFF0000, -1, 20);  // highlight if selected                			
					else if (i <= 1)
						TextPager.drawCenteredText(screenGraphics, a[i], -1, posInternal2 + (i*h) + ((22-Layout.lineHeight)>>1), 0x00, -1, 20);
					else
						TextPager.drawCenteredText(screenGraphics, a[i], -1, posInternal2 + (i*h) + ((22-Layout.lineHeight)>>1), 0xF27AF9, -1, 20);  // show normal
				}
				// Confirm on row 0 moves to state 1 and on row 1 to state 4. Both branches end the
				// frame.
				if (isKeyHeld(49184))
				{
					
					if (counterCa <= 1) 
					{
						if (counterCa == 0)
						{
							menuState2 = 1;
						}
						else if (counterCa == 1)
						{
							menuState2 = 4;
						}
						if (!actionLatched) 
						{
							actionLatched = true;
							return;
						}
					}
					else
					{
						// Row 2 calls PurchaseMenu.select(3) and row 3 calls select(2). Rows 2 and
						// above do nothing while PurchaseMenu.enabled is false.
						if (PurchaseMenu.enabled)
						{
							switch (counterCa)
							{
								case 2:
									PurchaseMenu.select(3);
									return;
								case 3:
									PurchaseMenu.select(2);
									return;
								default:
									break;
							}
							return;
						}
					}
					
					
				} 
				else if (isKeyHeld(65536))
				{
					// Back from the list also resets the row cursor and the panel tab, so the next
					// visit starts at the top.
					TextPager.clearPages(false);
					menuChoice = 0;
					menuState2 = 0;
					counterCa = 0;
					menu.resetTab();
					return;
				}
				else if (isKeyHeld(1028)) //scroll menu
				{
					// The cursor wraps in both directions. For example, moving up from 0 jumps to
					// a.length − 1.
					counterCa--;
					if (counterCa < 0) 
					{
						counterCa = a.length-1;
						return;
					}
				} 
				else if (isKeyHeld(2304)) 
				{
					counterCa++;
					if (counterCa >= a.length) 
					{
						counterCa = 0;
						return;
					}
				}
				
				break;
			case 1:
			case 2: 
			case 3:
				drawMenuFrame(true, true);
				
				// The state is rederived from the panel tab every frame, so the tab requests made
				// below switch between states 1–3 on the next call.
				menuState2 = menu.getTab()+1;

				drawItemPanel(0 + 0, menuState2-1);

				// Back returns to the list, clearing the scroll, TileMap.unloading, the latch and
				// itemList.
				if (isKeyHeld(65536)) 
				{
					TextPager.clearPages(false);
					menu.resetScroll();
					TileMap.unloading = false;
					menuState2 = 0;
					if (actionLatched) 
						actionLatched = false;
					menu.resetTab();
					itemList = null;
				} 
				else if (isKeyHeld(49184))
				{
					TextPager.clearPages(false);
					// Confirm multiplies the state by ten, so state 2 becomes 20, the quantity
					// step for tab index 1.
					menuState2 *= 10;
				} 
				else if (isKeyHeld(1028)) //scroll menu
				{
					TextPager.clearPages(false);
					menu.requestScrollUp();
				} 
				else if (isKeyHeld(2304)) 
				{
					TextPager.clearPages(false);
					menu.requestScrollDown();
				} 
				else if (isKeyHeld(4112))
				{
					TextPager.clearPages(false);
					menu.requestPrevTab();
				}
				else if (isKeyHeld(8256))
				{
					TextPager.clearPages(false);
					menu.requestNextTab();
				}
				
				break;
			case 4:
			case 5:
			case 6:
				drawMenuFrame(true, true);
				
				// Same scheme for the buy tabs: tabs 0–2 map to states 4–6.
				menuState2 = menu.getTab()+4;

				drawBuyPanel(0 + 0, menuState2-4);
										
				if (isKeyHeld(65536)) 
				{
					menu.resetTab();
					TextPager.clearPages(false);
					menu.resetScroll();
					TileMap.unloading = false;
					menuState2 = 0;
					if (actionLatched) 
						actionLatched = false;
					itemList = null;
				} 
				else if (isKeyHeld(49184))
				{
					// Confirm here reads itemList.length, so itemList must be non-null at this
					// point. An empty list blocks entry to the quantity step.
					if (itemList.length > 0)
					{
						TextPager.clearPages(false);
						menuState2 *= 10;
					}
				} 
				else if (isKeyHeld(1028)) //scroll menu
				{
					TextPager.clearPages(false);
					menu.requestScrollUp();
				} 
				else if (isKeyHeld(2304)) 
				{
					TextPager.clearPages(false);
					menu.requestScrollDown();
				} 
				else if (isKeyHeld(4112))
				{
					TextPager.clearPages(false);
					menu.requestPrevTab();
				}
				else if (isKeyHeld(8256))
				{
					TextPager.clearPages(false);
					menu.requestNextTab();
				}
				
				break;
				
			case 10:
			case 20:
			case 30:
				drawMenuFrame(true, true);
				
				// Dividing by ten recovers the tab, for example 20 / 10 − 1 = 1. The first
				// argument of drawQuantitySelector is 0 for item panels and 1 for buy panels.
				drawItemPanel(0, menuState2/10 - 1);
				drawQuantitySelector(0, menuState2/10 - 1);
				
				break;
				
			case 40:
			case 50:
			case 60:
				drawMenuFrame(true, true);
				
				drawBuyPanel(0, menuState2/10 - 4);
				drawQuantitySelector(1, menuState2/10 - 4);
				
				break;
			
			// The transaction states recover the tab with a division by a hundred, for example 300
			// / 100 − 1 = 2, and pass the same 0 or 1 panel kind to handleTransaction.
			case 100:
			case 200:
			case 300:
				drawMenuFrame(true, true);
				
				drawItemPanel(0 + 0, menuState2/100-1);
				handleTransaction(0, menuState2/100-1);
				
				break;
			case 400:
			case 500:
			case 600:
				drawMenuFrame(true, true);
				
				drawBuyPanel(0 + 0, menuState2/100-4);
				handleTransaction(1, menuState2/100-4);
				
				break;
			default:
				break;
		}
	}
	
	/**
	 * Counts decimal digits by testing each power of ten. For a positive v every set flag implies
	 * the lower ones, so the sum is the count: 4521 sets a, h and k and returns 4. Zero and
	 * negative values return 1, and the result never exceeds 7.
	 */
	private static int countDigits(int v)
	{
		int 
			a 	= v/10 > 0 ? 1:0,
			h 	= v/100 > 0 ? 1:0,
			k 	= v/1000 > 0 ? 1:0, 
			d 	= v/10000 > 0 ? 1:0,
			b 	= v/100000 > 0 ? 1:0,
			c 	= v/1000000 > 0 ? 1:0;
		
		if (c > 0) // 7digit
			return 1+a+h+k+d+b+c;
		
		if (b > 0) // 6digit
			return 1+a+h+k+d+b;
		
		if (d > 0) // 5digit
			return 1+a+h+k+d;
		
		if (k > 0) // 4digit
			return 1+a+h+k;
		
		if (h > 0) // 3digit
			return 1+a+h;
		
		if (a > 0) // 2digit
			return 1+a;
		
		return 1;  // 1digit
	}
	
	private void drawStatsPanel()
	{
		drawMenuFrame(true, true);
		
		TransitionEffects.drawImageAlignedTop(screenGraphics, iconOff, 88, 81,  itemRects[0][0], itemRects[0][1], itemRects[0][2], itemRects[0][3], 33);
		
		// Prints HP as value, separator glyph and maximum, with 6 px per digit. HP 45 gives a = 2,
		// so the separator lands at x 110 and the maximum at 116.
		int a = countDigits(GameData.getHp(0));
		drawIconAt(98, 36, GameData.getHp(0), 0);
		TransitionEffects.drawImageOffset(screenGraphics, iconOff, 98+a*6, 36, 6, 7, 60, 91);
		drawIconAt(98+(a+1)*6, 36, GameData.getMaxHp(0), 0);
		// cover the missing part of the bar
		TransitionEffects.fillRect(screenGraphics, 0, 87 + 71*GameData.getHp(0)/GameData.getMaxHp(0), 45, 71 - 71*GameData.getHp(0)/GameData.getMaxHp(0), 6);
		TransitionEffects.resetClip(screenGraphics);
		
		a = countDigits(GameData.getMp(0));
		drawIconAt(98, 57, GameData.getMp(0), 0);
		TransitionEffects.drawImageOffset(screenGraphics, iconOff, 98+a*6, 57, 6, 7, 60, 91);
		drawIconAt(98+(a+1)*6, 57, GameData.getMaxMp(0), 0);
		// The bar is 71 px wide from x 87, and colour 0 covers the missing share. MP 30 of 60
		// covers from 87 + 35 = 122 with width 36.
		TransitionEffects.fillRect(screenGraphics, 0, 87 + 71*GameData.getMp(0)/GameData.getMaxMp(0), 66, 71 - 71*GameData.getMp(0)/GameData.getMaxMp(0), 6);
		TransitionEffects.resetClip(screenGraphics);

		int borderX = 10, 
			borderY = 78;
		// Five white rows 18 px apart, starting at 89, each pairing a frameRects label with a
		// value drawn 7 px per digit.
		drawPanelBlue(borderX, borderY, 160, 100);
		
		for (int i=0;i<5;i++)
		{
			int posInternal = borderY+ 11 + (i*18);
			TransitionEffects.fillRect(screenGraphics, 0xFFFFFF, borderX+3, posInternal, 150, 16);
			switch (i)
			{
			case 0:
				drawLabelPair(fontSheet, frameRects, 18, posInternal + 16 -(1), 26, 33, 1, 0);
				drawIconSmall(51+7, posInternal+4, GameData.getLevel(0));
				break;
			case 1:
				drawLabelPair(fontSheet, frameRects, 18, posInternal + 16 -(1), 27, 33, 1, 0);
				// The EXP row prints current/needed. The separator is placed after a digits of the
				// current value, and the needed value one slot further.
				a = countDigits(GameData.getExp(0));
				drawIconSmall(51+7, posInternal+4, GameData.getExp(0));
				TransitionEffects.drawImageOffset(screenGraphics, iconOff, 51+7+a*7, posInternal+4, 6, 10, 70, 98);
				drawIconSmall(51+7+(a+1)*7, posInternal+4, GameData.getExpNeeded(0));
				break;
			case 2:
				drawLabelPair(fontSheet, frameRects, 18, posInternal + 16 -(1), 28, 33, 1, 0);
				drawIconSmall(51+7, posInternal+4, GameData.getAttack(0));
				break;
			case 3:
				drawLabelPair(fontSheet, frameRects, 18, posInternal + 16 -(1), 30, 33, 1, 0);
				drawIconSmall(51+7, posInternal+4, GameData.getDefense(0));
				break;
			case 4:
				drawLabelPair(fontSheet, frameRects, 18, posInternal + 16 -(1), 31, 33, 1, 0);
				drawIconSmall(51+7, posInternal+4, GameData.getCritRate(0));
				break;
			default:
				break;
			}
		}
		// Back leaves the stats panel through menuChoice 0.
		if (isKeyHeld(65536)) 
		{
			TextPager.clearPages(false);
			menuChoice = 0;
		} 
		
	}
	
	/**
	 * Each button is centred on x2 + spacingX × i, with its bar starting half of frameSizeH to the
	 * left. The button at highlightIndex uses drawBarC instead of drawBarH. Each row of
	 * buttonsWidth supplies the two indices passed to drawLabelPair.
	 */
	private void drawRowButtons(int x2, int y2, int spacingX, int[][] buttonsWidth, int frameSizeH, int highlightIndex)
	{
		for (int i = 0; i < buttonsWidth.length; i++)
		{
			if (i == highlightIndex)
			{
				drawBarC(x2+spacingX*i - (frameSizeH)/2, 26, frameSizeH); //highlight button
			}
			else
				drawBarH(x2+spacingX*i - (frameSizeH)/2, 26, frameSizeH);
			
			drawLabelPair(fontSheet, frameRects, x2+spacingX*i, 23, buttonsWidth[i][0], buttonsWidth[i][1], 2, 0);
		}
	}
	
	private void handleCursorInput() {
		    int bt = 0;
		    // bt is the number of columns for the current menuChoice: three for 1, 7, 10 and 13,
		    // two for 5 and 50, and zero otherwise.
		    switch (menuChoice) {
		        case 1:
		        case 7:
		        case 10:
		        case 13:    bt = 3; break;
		        case 5:
		        case 50:    bt = 2; break;
		        default:
		        		break;
		    }
		    // The column cursor wraps: moving left from 0 with three columns gives 2. Changing
		    // column also resets cursorTick, scrollY and the text pages.
		    if (isKeyHeld(4112)) {
		         mouseAnchor -= 1;
		        if (mouseAnchor < 0)
		            mouseAnchor = bt - 1;
		        cursorTick = 0;
		        scrollY = 0;
		        TextPager.clearPages(false);
		    } else if (isKeyHeld(8256)) {
		        mouseAnchor += 1;
		        if (mouseAnchor > bt - 1)
		            mouseAnchor = 0;
		        cursorTick = 0;
		        scrollY = 0;
		        TextPager.clearPages(false);
		    }
		    // map the submenus right
		    switch (menuChoice) {
		        case 5:
		        case 50:    
		        	// menuChoice itself encodes the column: column 0 maps to 5 and column 1 to 50.
		        	menuChoice = 5 + ((mouseAnchor) * 45);
		        	break;
		        case 7:
		        case 10:
		        case 13:       
		        	// Columns 0, 1 and 2 map to 7, 10 and 13. Choice 1 has three columns but keeps
		        	// its value.
		        	menuChoice = 7 + (mouseAnchor * 3);
		        	break;
		        default:
		        		break;
		    }
	}
	
}
