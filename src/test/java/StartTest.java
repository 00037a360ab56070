import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
    @Test
    public void startsWithWhitePicture() {
        PhotoEditorMIDlet m=Editor.start();
        assertSame(m.canvas, m.display.getCurrent());
        assertEquals(32, m.canvas.screenW);
        Editor.tick();
        assertEquals(0xffffffff, Editor.pixel(5,5));
        System.out.println("size "+m.canvas.width+"x"+m.canvas.height+" draw "+m.canvas.drawX);
        Editor.press(-7);
        assertTrue(m.canvas.showmenu);
    }
}
