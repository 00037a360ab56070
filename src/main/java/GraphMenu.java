import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A menu drawn over the canvas: the command labels as a list standing on the bottom bar, in the
 * order they were added. select hands the highlighted command to the listener.
 */
public class GraphMenu {
    int width,height;
    Vector commands=new Vector();
    CommandListener listener;
    int index=0;
    Font font=Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL);

    public GraphMenu(int width, int height) {
        this.width=width;
        this.height=height;
    }//GraphMenu

    public void addCommand(Command c) {
        commands.addElement(c);
    }//addCommand

    public void setCommandListener(CommandListener l) {
        listener=l;
    }//setCommandListener

    public void drawMenu(Graphics g, boolean show) {
        if (!show || commands.size()==0) return;
        int fh=font.getHeight();
        int w=0;
        for (int i=0;i<commands.size();i++) {
            w=Math.max(w,font.stringWidth(((Command)commands.elementAt(i)).getLabel()));
        }//for
        w+=8;
        int h=fh*commands.size()+2;
        int y=height-fh-h;
        g.setFont(font);
        g.setColor(0x222426);
        g.fillRect(2,y,w,h);
        g.setColor(0x656565);
        g.fillRect(3,y+1+index*fh,w-2,fh);
        g.setColor(0xcecbce);
        g.drawRect(2,y,w,h);
        for (int i=0;i<commands.size();i++) {
            g.setColor(i==index ? 0xffffff : 0xcecbce);
            g.drawString(((Command)commands.elementAt(i)).getLabel(),6,y+1+i*fh,
            Graphics.TOP|Graphics.LEFT);
        }//for
    }//drawMenu

    public void moveUp() {
        if (index>0) index--;
        else index=commands.size()-1;
    }//moveUp

    public void moveDown() {
        if (index<commands.size()-1) index++;
        else index=0;
    }//moveDown

    public void select() {
        if (listener!=null && commands.size()>0)
            listener.commandAction((Command)commands.elementAt(index),null);
    }//select
}//GraphMenu
