/**
 * Runnable that saves the canvas's current screen through ImageProperty.savePng and passes the
 * result to alertError.
 */
final class PhotoCanvasSavePng
implements Runnable
{


    public void run()
    {
        canvas.midlet.alertError(ImageProperty.savePng(canvas.thisScreen(), canvas.midlet.patch_save));
    }

    PhotoCanvasSavePng(PhotoCanvas photocanvas)
    {
        
        canvas = photocanvas;
    }

    PhotoCanvas canvas;
}
