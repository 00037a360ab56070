/**
 * Runnable that saves the canvas's current screen through ImageProperty.saveJpeg at the midlet's
 * quality and reports the result through alertError.
 */
final class PhotoCanvasSaveJpeg
implements Runnable
{


    public void run()
    {
        canvas.midlet.alertError(ImageProperty.saveJpeg(canvas.thisScreen(), canvas.midlet.quality, canvas.midlet.patch_save));
    }

    PhotoCanvasSaveJpeg(PhotoCanvas photocanvas)
    {
        
        canvas = photocanvas;
    }

    PhotoCanvas canvas;
}
