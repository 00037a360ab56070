import javax.microedition.lcdui.Form;

public class CoreForm extends Form {
    public CoreForm(PhotoEditorMIDlet midlet, PhotoCanvas canvas) { super(""); }
}
