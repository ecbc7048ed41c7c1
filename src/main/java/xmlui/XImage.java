package xmlui;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 图片加载及绘制
 */
public class XImage{
	/**
	 * Frames form a row-major grid of cols by rows cells, each frame_w by frame_h.
	 */
	public Image img;
	public short frame_w=0;
	public short frame_h=0;
	public byte cols=0;
	public byte rows=0;
	public byte frames=0;
	
	/**
	 * 加载位图
	 * @param imagePath
	 * @param f_w
	 * @param f_h
	 */
    public XImage(String imagePath,int f_w,int f_h) { 
   	 // A zero frame size, or an image that fails to load, leaves img null and no frames, so
   	 // draw paints nothing.
   	 if( f_w== 0 || f_h==0) return;
   	 frame_w=(short)f_w;
   	 frame_h=(short)f_h;
    img = loadImage(imagePath);   
    if(img==null) return;
     // A 96x64 image with 32x32 frames gives cols 3, rows 2 and frames 6; leftover pixels are
     // dropped.
     cols = (byte)(img.getWidth()/frame_w);//x帧数 
     rows = (byte)(img.getHeight()/frame_h);//y桢数      
	 frames =(byte)( cols * rows);
  }  
    
    
    
   /**
    * 加载截图
    * @param img
    */
    public XImage(Image img) {   
      // A null image leaves img null and all sizes zero.
      if(img==null) return;
      this.img=img;
      frame_w=(short)img.getWidth();
      frame_h=(short)img.getHeight();
	  frames =1;
	  rows = 1;
      cols = 1;
   }
    
   /**
    * 加载位图,一帧.
    * @param path
    */
   public XImage(String path) {   
   	img= loadImage(path);   
      // An image that fails to load leaves img null and all sizes zero.
      if(img==null) return;
      frame_w=(short)img.getWidth();
      frame_h=(short)img.getHeight();
      cols = 1;
      rows = 1;
	  frames =1;
   }
   
   /**
    * 在g的x ,y位置,按方向绘制图片的第(frameIndex)桢.
    * @param g
    * @param x
    * @param y
    * @param frameIndex
    * @param transform
    */
   public void draw(Graphics g,int x,int y,int frameIndex,int transform) { 
      
       if(img!=null){
		// With 32x32 frames and cols 3, frame 4 is read from source x 32, y 32.
		ResManager.drawRegion(g,img,frame_w * (frameIndex % cols),frame_h*(frameIndex / cols),frame_w,frame_h, transform, x, y, Graphics.TOP | Graphics.LEFT);   
        }
   } 
   private static int returnCRCnum(byte value, int crc){ 
       int colornumber = (value & 0xff); 
       crc = (crc ^ colornumber); 
       for( int i = 0; i < 8; i++ ) { 
           if( ( crc & 0x00000001) != 0 ){ 
               crc = ( crc >>> 1) ^ 0xedb88320; 
           }else{ 
               crc = ( crc >>> 1);
           } 
       } 
       return crc; 
   } 

	/**
	 * Returns null when loading fails.
	 */
	public static Image loadImage(String imgPath){
		Image img =null;
		try{
			img = Image.createImage(imgPath);

		}catch(IOException ioe){
			System.out.println("加载图片\""+imgPath+"\"出错");
			ioe.printStackTrace();
		}
		return img;
	}
   
}
