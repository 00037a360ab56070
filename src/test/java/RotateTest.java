import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;

import org.junit.Test;

public class RotateTest {
    /** Tools -> Rotate on a 3 x 2 picture of six colours: each item's size and pixels. */
    @Test
    public void rotateMenuTurnsAndFlips() {
        PhotoCanvas c=Editor.start().canvas;
        Command[] items={c.rotateCommand2,c.rotateCommand3,c.rotateCommand4,c.rotateCommand5,c.rotateCommand6};
        // Row by row after 90 right, 90 left, 180, flip horizontal, flip vertical of {1,2,3 / 4,5,6}.
        int[][] want={{4,1,5,2,6,3},{3,6,2,5,1,4},{6,5,4,3,2,1},{3,2,1,6,5,4},{4,5,6,1,2,3}};
        for (int i=0;i<items.length;i++) {
            Editor.picture(new int[]{colour(1),colour(2),colour(3),colour(4),colour(5),colour(6)},3,2);
            Editor.press(-7);
            c.commandAction(c.toolsCommand,c);
            c.commandAction(c.toolCommand1,c);
            c.commandAction(items[i],c);
            Editor.tick();
            int w=i<2 ? 2 : 3;
            assertEquals(w,c.screenW);
            assertEquals(6/w,c.screenH);
            for (int k=0;k<6;k++) assertEquals("item "+i+" pixel "+k,colour(want[i][k]),Editor.pixel(k%w,k/w));
        }
    }

    static int colour(int n) {
        return 0xff000000|n*0x2a1f15;
    }
}
