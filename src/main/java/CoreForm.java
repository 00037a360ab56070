import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Tools -> Core: a 3 x 3 kernel, its divisor and offset, starting at the kernel that changes
 * nothing. OK hands it to the canvas in the layout ImageEffects.core reads.
 */
public class CoreForm extends Form implements CommandListener {
    PhotoEditorMIDlet midlet;
    PhotoCanvas canvas;
    TextField[] tf_core=new TextField[9];
    TextField tf_divisor;
    TextField tf_offset;

    public CoreForm(PhotoEditorMIDlet midlet, PhotoCanvas canvas) {
        super(midlet.lng.getString(Language.TXT_MENU_CORE));
        this.midlet=midlet;
        this.canvas=canvas;
        for (int i=0;i<9;i++) {
            tf_core[i]=new TextField(midlet.lng.getString(Language.TXT_CORE_WEIGHT)+(i+1),
            i==4 ? "1" : "0",4,TextField.NUMERIC);
            append(tf_core[i]);
        }//for
        tf_divisor=new TextField(midlet.lng.getString(Language.TXT_CORE_DIVISOR),"1",4,TextField.NUMERIC);
        tf_offset=new TextField(midlet.lng.getString(Language.TXT_CORE_OFFSET),"0",4,TextField.NUMERIC);
        append(tf_divisor);
        append(tf_offset);
        addCommand(midlet.okCommand);
        addCommand(midlet.backCommand);
        setCommandListener(this);
    }//CoreForm

    public void commandAction(Command c, Displayable d) {
        midlet.display.setCurrent(canvas);
        if (c!=midlet.okCommand) return;
        int[] weights=new int[9];
        for (int i=0;i<9;i++) weights[i]=midlet.toInt(tf_core[i].getString());
        // core divides by the divisor, so 0 (or an empty field) stands for 1.
        int divisor=midlet.toInt(tf_divisor.getString());
        if (divisor==0) divisor=1;
        canvas.setCore(new int[][]{{3,3,divisor,midlet.toInt(tf_offset.getString())},weights});
    }//commandAction
}//CoreForm
