import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The file browser drawn over the canvas (JSR-75). It lists the file roots and their folders;
 * a chosen file becomes the picture (mode 1), an icon (mode 2) or a frame (mode 3).
 */
public class FileBrowser {
    PhotoEditorMIDlet midlet;
    PhotoCanvas canvas;
    int mode=1;
    String path=""; //the folder after file:///, "" for the roots
    Vector entries=new Vector(); //names, folders end with '/'
    int index=0;
    int top=0;
    int page=1; //entries in the box

    public FileBrowser(PhotoEditorMIDlet midlet, PhotoCanvas canvas) {
        this.midlet=midlet;
        this.canvas=canvas;
    }//FileBrowser

    public void init(int width, int height) {
        // A first guess of the page until the box is drawn.
        page=height/Font.getDefaultFont().getHeight();
    }//init

    public void setType(int mode) {
        this.mode=mode;
        list();
    }//setType

    void list() { //lists the current folder
        Vector v=new Vector();
        try {
            Enumeration e;
            if (path.length()==0) e=FileSystemRegistry.listRoots();
            else {
                FileConnection fc=(FileConnection)Connector.open("file:///"+path,Connector.READ);
                e=fc.list();
                fc.close();
            }//else
            while (e.hasMoreElements()) v.addElement(e.nextElement());
        }
        catch(Exception ex) {
            midlet.alertError(3);
        }//catch
        entries=v;
        index=0;
        top=0;
    }//list

    public void fileBrowser(Graphics g, int x, int y, int w, int h) {
        int fh=g.getFont().getHeight();
        int color=g.getColor();
        page=Math.max(1,h/fh);
        if (index<top) top=index;
        if (index>=top+page) top=index-page+1;
        int cx=g.getClipX(), cy=g.getClipY(), cw=g.getClipWidth(), ch=g.getClipHeight();
        g.clipRect(x,y,w,h);
        for (int i=top;i<entries.size() && i<top+page;i++) {
            int iy=y+(i-top)*fh;
            if (i==index) g.fillRect(x,iy,w,fh);
            g.setColor(i==index ? 0xffffff : 0xcecbce);
            g.drawString((String)entries.elementAt(i),x+4,iy,Graphics.TOP|Graphics.LEFT);
            g.setColor(color);
        }//for
        g.setClip(cx,cy,cw,ch);
    }//fileBrowser

    public void moveUp() {
        if (index>0) index--;
        else index=Math.max(0,entries.size()-1);
    }//moveUp

    public void moveDown() {
        if (index<entries.size()-1) index++;
        else index=0;
    }//moveDown

    public void pageUp() {
        index=Math.max(0,index-page);
    }//pageUp

    public void pageDown() {
        index=Math.max(0,Math.min(entries.size()-1,index+page));
    }//pageDown

    public void select() {
        if (entries.size()==0) return;
        String name=(String)entries.elementAt(index);
        if (name.endsWith("/")) {
            path+=name;
            list();
            return;
        }//if
        Image image;
        try {
            FileConnection fc=(FileConnection)Connector.open("file:///"+path+name,Connector.READ);
            InputStream in=fc.openInputStream();
            try {
                image=Image.createImage(in);
            }
            finally {
                in.close();
                fc.close();
            }//finally
        }
        catch(Exception ex) {
            midlet.alertError(3);
            return;
        }//catch
        if (mode==1) {
            canvas.newimage=true;
            canvas.srcImage(image);
        }//if
        else if (mode==2) canvas.srcIcon(image);
        else if (mode==3) canvas.srcFrame(image);
    }//select

    public void back() {
        if (path.length()==0) {
            canvas.fileexplo=false;
            return;
        }//if
        path=path.substring(0,path.lastIndexOf('/',path.length()-2)+1);
        list();
    }//back
}//FileBrowser
