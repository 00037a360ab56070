/*
 * Form for choosing new image dimensions, with a "keep aspect" and a "high quality" option. A
 * background thread started by the constructor calls updateData every half second so that, with
 * keep aspect on, editing one field updates the other. Save sends the result to the canvas through
 * setResize; both save and back set stopped, which ends the thread, and then return to the canvas.
 */
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public class ImageResizeForm extends Form implements CommandListener, Runnable{
 PhotoEditorMIDlet midlet;
    PhotoCanvas canvas;
 public Thread thread = null;
 ImageItem imageItem;
 TextField  tf_width;
 TextField  tf_height;
 ChoiceGroup cg;
 Command saveCommand;
 Command backCommand;
 StringItem si_homeDir;
 boolean stopped = false;
 int width;
 int height;
 int newWidth;
 int newHeight;
 int parsedWidth;
 int parsedHeight;
 
 public void commandAction(Command c, Displayable d) {
  if(c == saveCommand){
   updateData();
   // Option 1 is the high-quality entry added second in the constructor; updateData runs first so
   // the newest field values are sent.
   canvas.setResize(newWidth,newHeight,cg.isSelected(1));
   stopped = true;
   midlet.display.setCurrent(canvas);
  }
  if(c == backCommand){
   stopped = true;
   midlet.display.setCurrent(canvas);
  }
 }
 public void updateData(){
  int id=0;
  String stri, strh;
  // The leading "0" makes an empty field parse as 0 instead of throwing.
  stri = "0"+tf_width.getString();
  strh = "0"+tf_height.getString();
  if(stri.length() > 0){
   id=1;
   parsedWidth=Integer.parseInt(stri);
  }else{
   parsedWidth=0;
  }
  if(strh.length() > 0){
   id=1;
   parsedHeight=Integer.parseInt(strh);
  }else{
   parsedHeight=0;
  }
 
  if(cg.isSelected(0)){
   // A change in height is checked first, so if both fields changed, height wins. Example: a
   // 640x480 original with height set to 240 gives width 640*240/480 = 320, and integer division
   // truncates.
   if(newHeight != parsedHeight ){
    if(id  >0){
     newHeight = Integer.parseInt(strh);
     newWidth = width*newHeight/height;
     tf_width.setString(Integer.toString(newWidth));
     id=0;
    }
   }else
   if(newWidth != parsedWidth ){
    if(id  >0){
     newWidth = Integer.parseInt(stri);
     newHeight = height*newWidth/width;
     tf_height.setString(Integer.toString(newHeight));
     id=0;
    }
   }
  }else{
   // Without keep aspect, the typed values are used as they are.
   newWidth  = parsedWidth;
   newHeight = parsedHeight;
  }
 }

 public void starttread(){
  thread = new Thread(this);
  thread.start();
 }
 public void run(){
  // Polls the fields every half second until save or back sets stopped.
  while(!stopped){
   updateData();
   try{Thread.sleep(500);}catch (InterruptedException e){}
  }
 }
 
 public ImageResizeForm(PhotoEditorMIDlet mid,PhotoCanvas can,int w,int h)
 {
  super(mid.lng.getString(Language.TXT_TITLE_RESIZE_PIC_FORM));
  midlet = mid;
  canvas = can;
  width = w;
  height= h;
  newWidth  = width;
  newHeight = height;
  saveCommand = new Command(midlet.lng.getString(Language.TXT_RESIZE_SAVE), Command.SCREEN, 1);
  backCommand = new Command(midlet.lng.getString(Language.TXT_RESIZE_BACK), Command.SCREEN, 1);
  tf_width  = new TextField(midlet.lng.getString(Language.TXT_RESIZE_WIDTH), Integer.toString(newWidth), 4, TextField.NUMERIC);
  tf_height = new TextField(midlet.lng.getString(Language.TXT_RESIZE_HEIGHT),Integer.toString(newHeight), 4, TextField.NUMERIC);
  cg = new ChoiceGroup(midlet.lng.getString(Language.TXT_RESIZE_OPTIONS), ChoiceGroup.MULTIPLE);
  cg.append(midlet.lng.getString(Language.TXT_RESIZE_KEEP_ASPECT), null);
  cg.append(midlet.lng.getString(Language.TXT_RESIZE_HQ), null);
  // Both options start selected.
  cg.setSelectedIndex(0,true);
  cg.setSelectedIndex(1,true);
  this.addCommand(saveCommand);
  this.addCommand(backCommand);
  this.setCommandListener(this);
  this.append(tf_width);
  this.append(tf_height);
  this.append(cg);
  // Started last, after every field that run reads through updateData has been built.
  starttread();
 }
}
