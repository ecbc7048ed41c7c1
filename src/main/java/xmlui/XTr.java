package xmlui;

import javax.microedition.lcdui.Graphics;

import org.kxml2.io.KXmlParser;

/**
 * 表格行: cells side by side across the table's view. A cell's width is its percent of the row,
 * its pixels, or an equal share of what the sized cells leave.
 */
public class XTr extends XContainer
{
	public static final String XML_NAME = "tr";
	// 行高, measured on the last draw
	public short maxTrH = -32768;

	public XTr(XComponent xc)
	{
		parents = xc;
	}

	public Para draw(Graphics g, Para p)
	{
		if (!visible)
		{
			return p;
		}
		viewX = x = parents.viewX;
		viewW = width = parents.viewW;
		viewY = y = p.drawY;
		int sized = 0;
		int unset = 0;
		for (int i = 0; i < size(); i++)
		{
			int w = cellWidth((XTd) elementAt(i));
			if (w < 0)
			{
				unset++;
			}
			else
			{
				sized += w;
			}
		}
		int cx = viewX;
		int rowH = 0;
		for (int i = 0; i < size(); i++)
		{
			XTd td = (XTd) elementAt(i);
			int w = cellWidth(td);
			if (w < 0)
			{
				w = (viewW - sized) / unset;
			}
			td.viewX = td.x = (short) cx;
			td.viewW = td.width = (short) w;
			td.viewY = td.y = y;
			td.viewH = td.height = maxTrH;
			if (td.tdColor != 0xffffffff)
			{
				g.setColor(td.tdColor);
				g.fillRect(cx, y, w, maxTrH);
			}
			p.drawX = (short) cx;
			p.drawY = y;
			p.curLineHeight = 0;
			p = td.draw(g, p);
			if (p.drawY + p.curLineHeight - y > rowH)
			{
				rowH = p.drawY + p.curLineHeight - y;
			}
			cx += w;
		}
		maxTrH = height = (short) rowH;
		p.drawX = viewX;
		p.drawY = (short) (y + rowH);
		p.curLineHeight = 0;
		return p;
	}

	/**
	 * The cell's width in pixels, or -1 when it has none.
	 */
	private int cellWidth(XTd td)
	{
		int w = td.getwidth();
		if (w == -32768)
		{
			return -1;
		}
		if (td.typeOfAttWidth == XTd.TYPE_PERCENT)
		{
			return viewW * w / 100;
		}
		return w;
	}

	public void parse(KXmlParser parser) throws Exception
	{
		depth = parser.getDepth();
		parseName(parser);
		while (true)
		{
			parser.next();
			String name = parser.getName();
			switch (parser.getEventType())
			{
			case KXmlParser.START_TAG:
				parseSon(parser);
				parser.require(KXmlParser.END_TAG, null, name);
				break;
			case KXmlParser.END_TAG:
				if (name.equals(XML_NAME) && depth == parser.getDepth())
				{
					return;
				}
				break;
			}
		}
	}
}
