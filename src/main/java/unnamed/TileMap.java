/*
 * Loads a tile map whose header holds columns, rows, tile width and tile height as unsigned
 * shorts, followed by two layers of two-byte cells. Up to three images are loaded: two tilesets
 * and an optional background. drawMap paints the tiles visible in a 176x208 area at a scroll
 * offset, and getTileType classifies cells from their flag bits. loadTileImages and loadMap must
 * both run before drawMap, which otherwise shows a blank fill while either tileset is missing.
 * drawOffsetX and drawOffsetY carry a tile's source position from drawMap into applyFlips.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMap {
    /**
     * images[0] is the tileset for the first data layer, images[1] for the second, and images[2]
     * an optional background drawn at the origin.
     */
    private static Image[] images = new Image[3];
    /**
     * Two consecutive layers of cols*rows cells of two bytes each. The first byte holds flag bits
     * and bit 8 of the tile id; the second byte holds the id's low eight bits.
     */
    private static byte[] mapData;
    public static int tileWidth = 16;
    public static int tileHeight = 16;
    public static boolean unloading = false;
    public static int mapCols;
    public static int mapRows;
    private static int layerOffset;
    private static int[] tileCounts = new int[2];

    private static int drawOffsetX;

    private static int drawOffsetY;

    public static void loadTileImages(String path1, String path2, String path3) {
        try {
            if (path1 != null) {
                images[0] = Image.createImage(path1);
            }
            if (path2 != null) {
                images[1] = Image.createImage(path2);
            }
            if (path3 != null) {
                images[2] = Image.createImage(path3);
            }
            // Uses tileWidth as it stands at call time: a 128-pixel-wide tileset with 16-pixel
            // tiles gives 8 per row. A map with another tile width must therefore be loaded before
            // the images for these counts to match.
            tileCounts[0] = images[0].getWidth() / tileWidth;
            tileCounts[1] = images[1].getWidth() / tileWidth;
            unloading = false;
        } catch (IOException e) {
        }
    }

    public static void unloadImages() {
        // drawMap shows only a fill until loadTileImages clears this flag.
        unloading = true;
        images[0] = null;
        images[1] = null;
        images[2] = null;
        System.gc();
    }

    public static int loadMap(String mapName) {
        int bytesRead = 0;
        try {
            // The class's own loader: on a Java 9+ host a String's loader finds no game resource.
            InputStream is = TileMap.class.getResourceAsStream(mapName);
            mapCols = ResourceLoader.readUShort(is);
            mapRows = ResourceLoader.readUShort(is);
            tileWidth = ResourceLoader.readUShort(is);
            tileHeight = ResourceLoader.readUShort(is);
            // Per layer, each cell takes two bytes. For 10 columns by 8 rows that is 160 bytes per
            // layer and 320 in total, with layerOffset 160 and a return value of 8 + 320 = 328.
            int chunkLength = (mapRows * mapCols) << 1;
            bytesRead = 8;
            int dataLength = chunkLength << 1;
            layerOffset = chunkLength;
            mapData = new byte[dataLength];
            bytesRead += ResourceLoader.readBytes(is, mapData, 0, dataLength);
            is.close();
            return bytesRead;
        } catch (Exception e) {
            System.out.println("Map_err");
            return -1;
        }
    }

    public static void drawMap(int offsetX, int offsetY, Graphics g) {
        if (unloading || images[0] == null || images[1] == null) {
            TransitionEffects.fillScreen(g, 0);
            return;
        }

        // The tile span covers the 176x208 view plus one extra tile for partial edges. With
        // offsetX 40 and 16-pixel tiles, columns 2 through 13 are visited.
        int startTileX = offsetX / tileWidth;
        int endTileX = startTileX + 176 / tileWidth;
        int startTileY = offsetY / tileHeight;
        int endTileY = startTileY + 208 / tileHeight;

        if (images[2] != null) {
            g.drawImage(images[2], 0, 0, Graphics.LEFT | Graphics.TOP);
        }

        for (int tileY = startTileY; tileY <= endTileY; tileY++) {
            for (int tileX = startTileX; tileX <= endTileX; tileX++) {
                byte layer = 0;
                int tileIndex;

                if (tileX >= 0 && tileX < mapCols && tileY >= 0 && tileY < mapRows) {
                    // Byte index of the cell in the first layer; adding layerOffset gives the same
                    // cell in the second layer.
                    tileIndex = ((tileY * mapCols) + tileX) << 1;
                } else {
                    tileIndex = -1;
                }

                if (tileIndex != -1) {
                    int drawX = (tileX * tileWidth) - offsetX;
                    int drawY = (tileY * tileHeight) - offsetY;

                    // The whole tileset is drawn shifted by the tile's source position, so this
                    // clip is what limits the output to one tile.
                    g.setClip(drawX, drawY, tileWidth, tileHeight);

                    // layer 0 reads the second half of the map data and draws from images[1]
                    for (layer = 0; layer <= 1; layer++) {
                        int dataOffset = 0;
                        if (layer < 1) {
                            dataOffset = layerOffset;
                        }

                        // A byte value of -1 (0xFF) in either byte of the cell marks it as empty.
                        if (mapData[tileIndex + dataOffset + 1] != -1) {
                            byte tileValue = mapData[tileIndex + dataOffset];
                            if (tileValue != -1) {
                                int tilesPerRow = (layer == 1) ? tileCounts[0] : tileCounts[1];
                                // Ids range from 0 to 511. For first byte 0x01 and second byte
                                // 0x05, the id is 261; with 8 tiles per row that is column 5, row
                                // 32, or source (80, 512) at 16 pixels.
                                int tileId = ((tileValue & 1) << 8) + (mapData[tileIndex + dataOffset + 1] & 255);
                                int sourceX = (tileId % tilesPerRow) * tileWidth;
                                int sourceY = (tileId / tilesPerRow) * tileHeight;
                                drawOffsetX = sourceX;
                                drawOffsetY = sourceY;

                                int transformType;
                                if (layer > 0) {
                                    // Neither flip bit is set, so the tileset is drawn unflipped.
                                    if ((tileValue & 192) == 0) {
                                        g.drawImage(images[0], drawX - sourceX, drawY - sourceY, Graphics.LEFT | Graphics.TOP);
                                    } else {
                                        // applyFlips rewrites drawOffsetX and drawOffsetY, which
                                        // is why they are set from sourceX and sourceY just before
                                        // this call.
                                        transformType = applyFlips(tileValue, images[0].getWidth(), images[0].getHeight());
                                        TransitionEffects.drawImageRotated(g, images[0], drawX - drawOffsetX, drawY - drawOffsetY, transformType);
                                    }
                                } else {
                                    if ((tileValue & 192) == 0) {
                                        g.drawImage(images[1], drawX - sourceX, drawY - sourceY, Graphics.LEFT | Graphics.TOP);
                                    } else {
                                        transformType = applyFlips(tileValue, images[1].getWidth(), images[1].getHeight());
                                        TransitionEffects.drawImageRotated(g, images[1], drawX - drawOffsetX, drawY - drawOffsetY, transformType);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Bit 0x40 mirrors horizontally, bit 0x80 vertically; source offsets are mirrored to match.
    private static int applyFlips(int tileFlags, int imageWidth, int imageHeight) {
        // The transform code 0 to 3 is passed on to drawImageRotated. For a horizontal flip of a
        // 128-pixel-wide image with sourceX 32 and 16-pixel tiles, the offset becomes 128 - 32 -
        // 16 = 80.
        int transform = 0;

        if ((tileFlags & 64) != 0) {
            if ((tileFlags & 128) != 0) {
                transform = 3;
                drawOffsetX = imageWidth - drawOffsetX - tileWidth;
                drawOffsetY = imageHeight - drawOffsetY - tileHeight;
            } else {
                transform = 1;
                drawOffsetX = imageWidth - drawOffsetX - tileWidth;
            }
        } else if ((tileFlags & 128) != 0) {
            transform = 2;
            drawOffsetY = imageHeight - drawOffsetY - tileHeight;
        }

        return transform;
    }

    // Tiles outside the map count as type 3.
    public static byte getTileType(int tileX, int tileY) {
        if (tileX < 0 || tileX >= mapCols) {
            return 3;
        }

        if (tileY < 0 || tileY >= mapRows) {
            return 3;
        }

        // Bits 1 to 5 of the first-layer flag byte give a type from 0 to 31. Type 2 is reported as
        // 1 and type 1 as 3, so flags 0x04 give type 2 and a return of 1.
        byte flags = mapData[((tileY * mapCols) + tileX) << 1];
        byte type = (byte) ((flags & 62) >> 1);

        if (type == 2) {
            return 1;
        }
        if (type == 1) {
            return 3;
        }
        return type;
    }

}
