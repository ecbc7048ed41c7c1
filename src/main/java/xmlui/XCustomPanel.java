package xmlui;

import javax.microedition.lcdui.Graphics;

/**
 * 自定义绘图接口， XForm中包含的自定义绘图组件实现本接口。<br>
 * 
 */
public interface XCustomPanel {
	/**
	 * 绘图函数
	 * @param form
	 * @param g
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 */
	public void drawPanel(XForm form,Graphics g,int x,int y,int w,int h);
}
