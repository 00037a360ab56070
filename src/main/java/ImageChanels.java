import javax.microedition.lcdui.Image;

public class ImageChanels {
    public static Image chanel(Image img, int value, int mode) { return img; }
    public static Image chaingeGistogram(Image img, int white, int black) { return img; }
    public static Image histogram(Image img, int white, int black, boolean graph) { return img; }
    public static Image invertChanels(Image img, boolean r, boolean g, boolean b) { return img; }
    public static Image rotateImage(Image img, int angle) { return img; }
}
