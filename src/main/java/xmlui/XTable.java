/*
 * Lays out a table element. parse reads the ln, w and optional conet attributes and then the child
 * rows. draw sizes the table against its parent, centring it when a width is given, then draws
 * each row in turn. setNowPage records a target page and a connection type, and the next draw
 * passes them to the canvas's uiConnect. getNeighbour moves focus vertically between cells in the
 * same column.
 */
package xmlui;

import javax.microedition.lcdui.Graphics;

import org.kxml2.io.KXmlParser;

public class XTable extends XContainer {

	public static final String XML_NAME = "tb";

	String line;
	String width_str;
	/**
	 * Pending connection type, where -1 means no request. connet clears it after one request.
	 */
	public byte connetType = -1;
	public short nowpage = 1;
	boolean isnext = false;

	public XTable(XComponent xc){
		parents = xc;
	}
	/**
	 * Records a page change only when the target differs from the current page, so asking for the
	 * previous page while on page 1 does nothing. Moving back also clears the command of the
	 * action named after this table plus "d" and resets that action's text.
	 */
	public void setNowPage(int net,int dir){
		short nowp=getTargetPage(dir);
		if(nowp!=nowpage){
			if(dir==0){
				XAction xa = (XAction) getCurForm().find(
						getName() + "d");
				if(xa!=null){
					xa.setCmd("");
					xa.setText("6下一页");
				}
			}
			nowpage=nowp;
			connetType=(byte)net;
			isnext=true;
		}
	}
	/**
	 * dir 0 steps back but never below 1, dir 1 steps forward with no upper bound, and any other
	 * value keeps the current page. For example, page 1 with dir 0 stays at 1.
	 */
	public short getTargetPage(int dir){
		short nowp=nowpage;
		if (dir == 0) {
			nowp--;
			if (nowp < 1) {
				nowp = 1;
				
			}

		} else if (dir == 1) {
			nowp++;
		} 
		return nowp;
	}
	/**
	 * A width without % is in pixels; a width with % is a share of the parent's view. For example,
	 * w="50%" in a parent 200 wide gives 100, placed at viewX + 50. Any pending request is issued
	 * before the rows are drawn, and the rows start at the parent's left edge with 3 pixel gaps
	 * above and below.
	 */
	public Para draw(Graphics g,Para p){
		if(!visible)
			return p;
		if(parents!=null){
			if(width_str!=null){
				if (width_str.indexOf('%') < 0) {
					viewW = width = Short.parseShort(width_str);
					viewX = x = (short)(parents.viewX + (parents.viewW - viewW) / 2);
				} else {
					viewW = width = (short)(parents.viewW * Integer.parseInt(width_str.substring(0,width_str.indexOf('%'))) / 100);
					viewX = x = (short)(parents.viewX + (parents.viewW - viewW) / 2);
				}
			}else{
			viewW = width = parents.viewW;
			viewX = x = parents.viewX;
			}
		}
		connet(p);
		p.drawX = parents.viewX;
		p.drawY += p.curLineHeight + 3;
		p.curLineHeight = 0;
		for (int i = 0; i < size(); i++) {
			p = elementAt(i).draw(g, p);
		}
		p.drawY += 3;
		return p;
	}
	/**
	 * Expects xc to sit in a cell inside a row of this table. Direction 0 scans rows upward and 1
	 * scans downward in the same column, looking for a cell whose first child can be selected. If
	 * none is found, the parent is asked.
	 */
	public XComponent getNeighbour(XComponent xc, byte direction){
		XContainer td = (XContainer) xc.parents;
		XContainer tr = (XContainer) td.parents;
		int col = tr.indexOf(td);
		int row = this.indexOf(tr);
		if (direction == 0) {
			while (row >= 0) {
				if (row >= 0 && size() > 0) {
					row--;
					XContainer ntr = (XContainer) this
							.elementAt(row);
					if (ntr != null
							&& ntr.elementAt(col) != null) {
						XContainer ntd = (XContainer) ntr
								.elementAt(col);
						if (ntd != null && ntd.size() > 0
								&& ntd.elementAt(0).canSelected()) {
							return ntd.elementAt(0);
						}
					}
				}
			} 
		} else if (direction == 1) {
			while (row < size()) {
				row++;
				if (row < size() && size() > 0) {
					XContainer ntr = (XContainer) this
							.elementAt(row);
					if (ntr != null && ntr.elementAt(col) != null) {
						XContainer ntd = (XContainer) ntr
								.elementAt(col);
						if (ntd != null && ntd.size() > 0
								&& ntd.elementAt(0).canSelected()) {
							return ntd.elementAt(0);
						}
					}
				}
			}
		}
		
		return parents.getNeighbour(this, direction);
	}
	/**
	 * Issues one uiConnect with the current page and the page-change flag, then clears both so
	 * that later draws do not repeat the request.
	 */
	public void connet(Para p){
		if(connetType!=-1)
			{
			getCurForm().xcanvas.uiConnect(this, connetType,nowpage,isnext);
			connetType=-1;
			isnext=false;
			}
	}
	/**
	 * Child tags are parsed by parseSon. The loop ends only at a tb end tag at this element's own
	 * depth, so a nested table's end tag does not end it.
	 */
	public void parse(KXmlParser parser) throws Exception {
		depth = parser.getDepth();
		line = parser.getAttributeValue(null, "ln");
		width_str = parser.getAttributeValue(null, "w");

		String temps = parser.getAttributeValue(null, "conet");
		if(temps!=null && !"".equals(temps.trim())){
			connetType= Byte.parseByte(temps);
		}
		parseName(parser);
		while (true) {
			parser.next();
			String name = parser.getName();
			switch (parser.getEventType()) {
			case KXmlParser.START_TAG:
				parseSon(parser);
				parser.require(KXmlParser.END_TAG, null, name);
				break;
			case KXmlParser.END_TAG:
				if (name.equals("tb") && depth == parser.getDepth()) {
					return;
				}
				break;
			}
		}
   	}
}
