package xmlui;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

/**
 * 所有控件的基类. width, height and viewH start at -32768, which marks them as unset.
 */
public abstract class XComponent
{
	public XComponent parents;
	public short x;
	public short y;
	public short width = -32768;
	public short height = -32768;
	public short viewX;
	public short viewY;
	public short viewW;
	public short viewH = -32768;
	public boolean visible = true;
	public String elementName;
	public String alt;
	public boolean isShowAlt;
	public String text;
	public short[][] pointerBox;
	//界面风格
	public static int SysC = 0;

	public abstract Para draw(Graphics g, Para p);

	public abstract void parse(KXmlParser parser) throws Exception;

	/**
	 * Reads the stream as UTF-8 up to the first start tag named tag and parses from there; a
	 * stream without that tag throws.
	 */
	public void parseXml(InputStream is, String tag) throws Exception
	{
		KXmlParser parser = new KXmlParser();
		parser.setInput(is, "UTF-8");
		int type;
		while ((type = parser.next()) != XmlPullParser.START_TAG || !tag.equals(parser.getName()))
		{
			if (type == XmlPullParser.END_DOCUMENT)
			{
				throw new Exception("no <" + tag + ">");
			}
		}
		parse(parser);
	}

	public void parseName(KXmlParser parser)
	{
		elementName = parser.getAttributeValue(null, "nm");
	}

	/**
	 * Moves on to the end tag of that name; stays where it is when already on it.
	 */
	public void toEndTag(KXmlParser parser, String name) throws Exception
	{
		while (parser.getEventType() != XmlPullParser.END_TAG || !name.equals(parser.getName()))
		{
			parser.next();
		}
	}

	public String getName()
	{
		return elementName;
	}

	public XForm getCurForm()
	{
		XComponent xc = this;
		while (xc != null && !(xc instanceof XForm))
		{
			xc = xc.parents;
		}
		return (XForm) xc;
	}

	public boolean canSelected()
	{
		return false;
	}

	/**
	 * The parents decide; xc is handed on unchanged, so a table sees the focused control itself.
	 */
	public XComponent getNeighbour(XComponent xc, byte direction)
	{
		if (parents == null)
		{
			return null;
		}
		return parents.getNeighbour(xc, direction);
	}

	public boolean pointerInBox(int x, int y)
	{
		return false;
	}

	public void pointerPressed(int x, int y)
	{
	}

	public void processKeyEvent()
	{
	}

	public XComponent find(String xcname)
	{
		if (elementName != null && elementName.equals(xcname))
		{
			return this;
		}
		return null;
	}

	public void setText(String s)
	{
		text = s;
	}

	public String getText()
	{
		return text;
	}

	public void setImage(int picIndex)
	{
	}

	/**
	 * Cuts s into lines no wider than width; each line holds at least one character.
	 */
	public static String[] divideStrings(String s, int width, Font font)
	{
		Vector lines = new Vector();
		int start = 0;
		int w = 0;
		for (int i = 0; i < s.length(); i++)
		{
			int cw = font.charWidth(s.charAt(i));
			if (w + cw > width && i > start)
			{
				lines.addElement(s.substring(start, i));
				start = i;
				w = 0;
			}
			w += cw;
		}
		lines.addElement(s.substring(start));
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	public static int getTextWidth(String s)
	{
		return Para.font.stringWidth(s);
	}

	/**
	 * Draws a link's text in the colour already set, wrapped within w, with a red frame around
	 * all its lines when focus is true; returns its line count.
	 */
	public int drawMenuB(Graphics g, String s, int x, int y, boolean focus, int w)
	{
		String[] lines = divideStrings(s, w, Para.font);
		int textW = 0;
		for (int i = 0; i < lines.length; i++)
		{
			g.drawString(lines[i], x, y + i * Para.fontH, Graphics.TOP | Graphics.LEFT);
			textW = Math.max(textW, Para.font.stringWidth(lines[i]));
		}
		if (focus)
		{
			g.setColor(0xff0000);
			g.drawRect(x, y, textW, lines.length * Para.fontH);
		}
		return lines.length;
	}
}
