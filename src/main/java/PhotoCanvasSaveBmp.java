/**
 * Runnable that saves the canvas's current screen through ImageProperty.saveBmp and passes the
 * result to alertError.
 */
final class PhotoCanvasSaveBmp
implements Runnable
{


    public void run()
    {
        canvas.midlet.alertError(ImageProperty.saveBmp(canvas.thisScreen(), canvas.midlet.patch_save));
    }

    PhotoCanvasSaveBmp(PhotoCanvas photocanvas)
    {
        
        canvas = photocanvas;
    }

    PhotoCanvas canvas;
}
