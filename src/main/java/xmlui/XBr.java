/*
 * Line break: drawing moves the shared cursor to the parent's left edge, one line plus a pixel
 * down, and resets the line height.
 */
package xmlui;

import javax.microedition.lcdui.Graphics;

import org.kxml2.io.KXmlParser;

public class XBr
  extends XComponent
{
	public static final String XML_NAME = "br";
	
	public XBr(XComponent xc)
	{
		parents = xc;
	}
	public Para draw(Graphics g, Para p)
	{
		p.drawX = parents.viewX;
		p.drawY += p.curLineHeight + 1;
		p.curLineHeight = 0;
		return p;
	}
	public void parse(KXmlParser parser)
	  throws Exception
	{
		toEndTag(parser, "br");
	}
	
	
}
