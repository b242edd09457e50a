/*
 * Reads big-endian unsigned shorts, raw byte runs, count-prefixed short arrays and images from
 * streams or bundled resources. Failures are reported by returning -1 or null rather than by
 * throwing, except that a null image path throws.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class ResourceLoader {
    public static int readUShort(InputStream stream) throws IOException {
        // The first byte read is the high byte: bytes 0x01 then 0x02 give 258. At end of stream
        // read() gives -1, which the mask turns into 255.
        return (stream.read() & 255) << 8 | stream.read() & 255;
    }

    // Always fills the buffer from index 0; the offset argument is not applied.
    public static int readBytes(InputStream stream, byte[] buffer, int offset, int length) {
        try {
            for (int i = 0; i < length; i++) {
                // Each read() result is narrowed to a byte, and end of stream stores -1 without
                // stopping the loop, so the method returns length unless an exception is thrown.
                buffer[i] = (byte) stream.read();
            }
            return length;
        } catch (Exception e) {
            return -1;
        }
    }

    public static short[] loadShortArray(String path) {
        try {
            DataInputStream dis = new DataInputStream(path.getClass().getResourceAsStream(path));
            // The leading signed short is the element count. A negative count makes the allocation
            // throw, which lands in the catch and returns null.
            short count = dis.readShort();
            short[] data = new short[count];
            for (short i = 0; i < count; i++) {
                data[i] = dis.readShort();
            }
            dis.close();
            return data;
        } catch (Exception e) {
            System.out.println("ActorScript: err=" + path);
            return null;
        }
    }

    public static Image loadImage(String path) {
        if (path == null) {
            System.out.println("图片路径为空!");
            throw new NullPointerException();
        }
        try {
            return Image.createImage(path);
        } catch (IOException e) {
            System.out.println("  图片   LoadingImage err:" + path + " 加载错误! " + e);
            return null;
        }
    }
}
