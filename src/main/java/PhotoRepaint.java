/*
 * Timer task that, whenever the canvas is not in the middle of painting, steps its held-key state
 * and then requests a repaint.
 */
import java.util.TimerTask;

//--------------------------------Repaint
class PhotoRepaint
extends TimerTask
{

    public final void run()
    {
        if(canvas.in == false)
        {
        	canvas.processKeyState();
            canvas.repaint();
        }
    }

    public PhotoRepaint(PhotoCanvas photocanvas)
    {
      
        canvas = photocanvas;
    }

    PhotoCanvas canvas;
}
