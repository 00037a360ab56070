/*
 * Checks the two ways of setting the pen colour: the palette opened by key 0 under the Line tool,
 * and the colour form opened by holding 0 under the Pen, whose hex text sets thiscolor and whose
 * empty text keeps it.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ColourTest {
    static final int WHITE=0xffffffff;

    /**
     * Two selects on row y, at x 2 and x 20, give the two ends of a line with the current tool.
     */
    private static void line(int y) {
        Editor.cursor(2,y);
        Editor.press(-5);
        Editor.cursor(20,y);
        Editor.press(-5);
    }

    @Test
    public void paletteChoiceIsThePen() {
        int[] black=new int[32*32];
        java.util.Arrays.fill(black,0xff000000);
        Editor.picture(black,32,32);
        PhotoCanvas c=Editor.canvas;
        c.showmenu=true;
        c.menumode=8;
        c.commandAction(c.paintCommand1,null);      // Paint -> Line
        Editor.press(48);                           // 0: palette
        assertTrue(c.setpalette);
        // Goes through the display access, so the key is queued as a phone delivers it rather than
        // called on the canvas.
        Editor.key(-2);
        Editor.key(-4);                             // row 2, column 2: red
        Editor.press(-5);
        assertFalse(c.setpalette);
        line(5);
        assertEquals(0xffff0000,Editor.pixel(10,5));
        Editor.press(42);                           // * swaps pen and second colour
        line(9);
        // After the swap the pen is white, the second colour that Editor.picture sets to 0xffffff.
        assertEquals(WHITE,Editor.pixel(10,9));
        Editor.press(42);
        Editor.cursor(10,5);
        c.keyRepeated(42);                          // hold *: the colour under the cursor
        // thiscolor holds RGB without alpha: 0xff0000, where pixel() reads 0xffff0000.
        assertEquals(0xff0000,c.thiscolor);
    }

    @Test
    public void typedColourAndEmptyEntry() {
        PhotoEditorMIDlet m=Editor.start();
        PhotoCanvas c=Editor.canvas;
        Editor.picture(new int[16*16],16,16);
        c.showmenu=true;
        c.menumode=8;
        c.commandAction(c.paintCommand8,null);      // Pen
        c.keyRepeated(48);                          // hold 0: the colour form
        assertSame(m.frm_color,Editor.current());
        m.tf_color.setString("00FF80");
        m.commandAction(m.okCommand,m.frm_color);
        assertEquals(0x00ff80,c.thiscolor);
        c.keyRepeated(48);
        m.tf_color.setString("");
        m.commandAction(m.okCommand,m.frm_color);
        // An empty entry leaves the previous colour and returns to the canvas.
        assertEquals(0x00ff80,c.thiscolor);
        assertSame(c,Editor.current());
    }
}
