/*
 * Drives the editor MIDlet by key presses alone: it opens the main menu, enters a submenu and
 * backs out, reaches the About form, then exits, checking the canvas menu state after each step.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest {
    @Test
    public void startsAndGoesThroughTheMenu() {
        PhotoEditorMIDlet m=Editor.start();
        PhotoCanvas c=m.canvas;
        Editor.picture(new int[32*32],32,32);
        // Both menu cursors start on the first entry, so the counts of down and up presses below
        // land on fixed entries.
        c.editormenu.index=0;
        c.mainmenu.index=0;
        Editor.press(-7);
        assertTrue(c.showmenu);
        Editor.press(-2);
        Editor.press(-2);
        Editor.press(-5);               // Effects
        assertEquals(2,c.menumode);
        Editor.press(55);               // 7 goes up
        assertEquals(0,c.menumode);
        assertTrue(c.showmenu);
        Editor.press(-7);
        assertFalse(c.showmenu);
        Editor.press(-7);
        // From the first entry, three up presses wrap past the top onto the Interface entry.
        Editor.press(-1);
        Editor.press(-1);
        Editor.press(-1);               // wraps to Interface
        Editor.press(-5);
        assertEquals(3,c.menumode);
        Editor.press(-2);               // About
        Editor.press(-5);
        Form about=(Form)Editor.current();
        assertEquals("Version 1.0.0",((StringItem)about.get(1)).getText());
        // The About form replaced the canvas, so the canvas is shown again and menu mode 3 is set
        // directly.
        m.display.setCurrent(c);
        c.showmenu=true;
        c.menumode=3;
        Editor.press(-2);
        Editor.press(-2);               // Exit
        Editor.press(-5);
        assertNotSame(m,MIDletBridge.getCurrentMIDlet());
        // With the stored MIDlet cleared, start must hand back a different instance than the
        // exited one.
        Editor.midlet=null;
        assertNotSame(m,Editor.start());
    }
}
