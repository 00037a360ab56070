/*
 * Exercises the Edit and fast-buffer menus on the four-colour picture from ToolsTest.quad, whose
 * red, blue, green and yellow areas the assertions read: mark, copy, paste, clip, clear buffer,
 * cut, and storing and restoring a whole picture. edit() and fastbuf() open their sub-menu through
 * ToolsTest.tool, and each point is placed with Editor.cursor and key -5.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;

import org.junit.Test;

public class EditTest {
    /**
     * Taken from ToolsTest so that the expected colours match what quad() paints.
     */
    static final int RED=ToolsTest.RED, GREEN=ToolsTest.GREEN, BLUE=ToolsTest.BLUE,
    YELLOW=ToolsTest.YELLOW;

    static void edit(Command cmd) {
        ToolsTest.tool(Editor.canvas.toolCommand5,Editor.canvas.editmenu,cmd);
    }//edit

    static void fastbuf(Command cmd) {
        ToolsTest.tool(Editor.canvas.toolCommand7,Editor.canvas.fastbufmenu,cmd);
    }//fastbuf

    @Test
    public void markCopyPasteClipClear() {
        PhotoCanvas c=ToolsTest.quad();
        // Mark: the second select copies the box between the two points.
        edit(c.editCommand1);
        ToolsTest.place(2,2,12,12);
        assertFalse(c.painting);
        // The box from (2,2) to (12,12) is 10 wide: the far point is not copied.
        assertEquals(10,c.copybuf.getWidth());
        assertEquals(RED,ToolsTest.argb(c.copybuf,9,9));
        // Paste: placed centred on the cursor, in the yellow corner.
        edit(c.editCommand3);
        Editor.cursor(30,30);
        // A 10 x 10 paste centred on (30,30) spans 25 to 34, so 24 and 35 stay yellow.
        Editor.press(-5);
        assertEquals(RED,Editor.pixel(25,25));
        assertEquals(RED,Editor.pixel(34,34));
        assertEquals(YELLOW,Editor.pixel(24,24));
        assertEquals(YELLOW,Editor.pixel(35,35));
        // Copy while marking, then Clip: the picture becomes the copied box.
        c=ToolsTest.quad();
        edit(c.editCommand1);
        Editor.cursor(2,22);
        Editor.press(-5);
        Editor.cursor(8,28);
        // Copy takes the box from the first point (2,22) to the cursor at (8,28) without a second
        // select, so Clip leaves a 6 x 6 green picture.
        edit(c.editCommand2);
        edit(c.editCommand5);
        assertEquals(6,c.screenW);
        assertEquals(6,c.screenH);
        assertEquals(GREEN,Editor.pixel(0,0));
        assertEquals(GREEN,Editor.pixel(5,5));
        // Clear buffer: nothing left to paste.
        edit(c.editCommand4);
        assertNull(c.copybuf);
        edit(c.editCommand3);
        // With copybuf null, Paste opens no preview.
        assertFalse(c.previcon);
    }

    @Test
    public void cut() {
        PhotoCanvas c=ToolsTest.quad();
        edit(c.editCommand1);
        Editor.cursor(22,2);
        Editor.press(-5);
        Editor.cursor(30,10);
        edit(c.editCommand6);
        // The cut 8 x 8 box becomes grey 0xffc8c8c8; column 30 and row 10 lie outside it and stay
        // blue.
        assertEquals(0xffc8c8c8,Editor.pixel(22,2));
        assertEquals(0xffc8c8c8,Editor.pixel(29,9));
        assertEquals(BLUE,Editor.pixel(30,10));
        assertEquals(BLUE,Editor.pixel(30,2));
        assertEquals(RED,Editor.pixel(19,5));
        assertEquals(BLUE,ToolsTest.argb(c.copybuf,0,0));
        assertEquals(8,c.copybuf.getWidth());
    }

    @Test
    public void fastBuffer() {
        PhotoCanvas c=ToolsTest.quad();
        fastbuf(c.fastbufCommand1);
        PaintTest.paint(c.paintCommand11);
        Editor.cursor(5,5);
        Editor.press(-5);
        assertEquals(PaintTest.BLACK,Editor.pixel(5,5));
        // Called twice, as Editor.picture does, to leave the fill tool before restoring.
        c.abort();
        c.abort();
        // Restore shows the stored picture; select puts it back.
        fastbuf(c.fastbufCommand2);
        // Restore first shows the stored picture as a preview; the select below writes it back.
        assertTrue(c.preveffect);
        Editor.press(-5);
        assertEquals(RED,Editor.pixel(5,5));
        assertEquals(YELLOW,Editor.pixel(30,30));
        fastbuf(c.fastbufCommand3);
        // Store to buffer hands over the same object, so deleting the fast image at 284 leaves
        // copybuf set.
        assertSame(c.fastimage,c.copybuf);
        fastbuf(c.fastbufCommand4);
        assertNull(c.fastimage);
        assertNotNull(c.copybuf);
    }
}
