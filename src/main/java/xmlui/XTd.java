/*
 * Represents a table cell. parse reads the cell's width, its background colour and its child
 * content. draw draws the children in flow order, and getwidth reports the declared width.
 */
package xmlui;

import javax.microedition.lcdui.Graphics;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

public class XTd extends XContainer {

    public static final String XML_NAME = "td";
    /**
     * -32768 means no width was stored. parse keeps only values below 100.
     */
    short attWidth = -32768;

    byte typeOfAttWidth = 0;
    public static final byte TYPE_NONE = 0;
    public static final byte TYPE_PERCENT = 1;
    public static final byte TYPE_PIXEL = 2;
    /**
     * Background colour, read as hex from the tc attribute.
     */
    public int tdColor = 0xffffffff;//-1;

    public XTd(XComponent xc) {
        parents = xc;
    }

    public Para draw(Graphics g, Para p) {
        if (!visible) {
            return p;
        }
        for (int i = 0; i < size(); i++) {
            p = elementAt(i).draw(g, p);
        }
        // Adds one pixel to the line height after the cell's content is drawn.
        p.curLineHeight++;
        return p;
    }

    public void parse(KXmlParser parser) throws Exception {
        depth = parser.getDepth();
        parseName(parser);
        String w_str = parser.getAttributeValue(null, "w");
        if (w_str != null) {
            w_str = w_str.trim();
            // A value containing % is read as a percentage by dropping its last character, so
            // "40%" gives 40. A value that cannot be parsed resets the kind to none. A value of
            // 100 or more keeps the kind but leaves attWidth at -32768.
            if (w_str.length() != 0) {
                try {
                    if (w_str.indexOf('%') >= 0) {
                        w_str = w_str.substring(0, w_str.length() - 1);
                        typeOfAttWidth = TYPE_PERCENT;
                    } else {
                        typeOfAttWidth = TYPE_PIXEL;
                    }
                    int tmpw = Integer.parseInt(w_str);
                    if (tmpw < 100) {
                        attWidth = (short) tmpw;
                    }
                } catch (Exception e) {
                    typeOfAttWidth = TYPE_NONE;
                }
            }
        }
        String td_color = parser.getAttributeValue(null, "tc");
        if (td_color != null) {
            tdColor = Integer.parseInt(td_color, 16);
        }

        // parseText runs on every event before tags are checked. The loop ends at the td end tag
        // at this cell's own depth.
        while (true) {
            parser.next();
            String name = parser.getName();

            parseText(parser);
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                parseSon(parser);
                parser.require(XmlPullParser.END_TAG, null, name);
            } else if (parser.getEventType() == XmlPullParser.END_TAG) {
                if (parser.getName().equals("td") && depth == parser.getDepth()) {
                    return;
                }
            }
        }
    }

    /**
     * A cell named showi reports width 1 while XCanvas.isShwoImage is false. Otherwise it returns
     * the stored attWidth, which can be -32768.
     */
    public int getwidth() {
        if (elementName != null && elementName.equals("showi")) {
            if (!XCanvas.isShwoImage) {
                return 1;
            }
        }
        return attWidth;
    }
}
