/*
 * Implements a form input box declared by an <i> element. parse reads the element's attributes to
 * set the kind, width, colour, initial text and length limit, and builds a platform TextBox for
 * text and password kinds. draw paints the box on every frame, with a blinking caret while it has
 * focus and a drop arrow for list kinds. processKeyEvent, acting on the focused box, either opens
 * the TextBox, pops up a hidden list form, or edits the buffer sb directly from keypad presses;
 * commandAction copies the TextBox text back into valueStr and showStr. sb, sbMask, showStr and
 * valueStr are shared by every edit path and must be kept in step.
 */
package xmlui;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.kxml2.io.KXmlParser;

public class XInput extends XComponent implements CommandListener {

    /**
     * Kind codes. parse stores the character code of the first letter of the t attribute and
     * compares it with these. Any other letter leaves a selectable box that falls into the
     * keypad-edit branch of processKeyEvent.
     */
    public final static byte INPUT_NUMERIC = 110;//输入法
    public final static byte INPUT_ENG = 101;//输入法
    public final static byte INPUT_CHS = 99;//输入法
    public final static byte INPUT_PWD = 112;//输入法
    public final static byte INPUT_LIST = 116;//输入法
    public final static byte INPUT_AUTO = 97;//输入法
    public final static byte INPUT_LCHS = 108;//输入法
    /**
     * Multi-tap letters for keys 0 to 9, indexed by the key digit. Three quick presses of key 2 in
     * the INPUT_ENG kind give 'c'.
     */
    public final static String[] chars = {
        "0", "1,.+_)(*&^%$#@", "abc2", "def3", "ghi4",
        "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"
    };
    public final static String ALT_STR = "按中间键打开输入框";
    private byte type = INPUT_CHS;
    public boolean isSelect = true;
    public int color = 0x000000;

    public final static String XML_NAME = "i";
    /**
     * Editing buffer for the real text. setShowStr replaces it for non-password kinds, and it
     * stays null until parse or setShowStr creates it.
     */
    StringBuffer sb = null;
    /**
     * Displayed form of a password: mask characters for every position except possibly the newest
     * one, which addChar leaves visible for a few frames.
     */
    StringBuffer sbMask = null;
    /**
     * Frame counter for the caret blink in drawline; it cycles through 0 to 5.
     */
    private int interval = 0;
    /**
     * Upper bound on the length of sb in addChar and pushKey. parse also uses it to build the
     * default numeric maximum from up to 18 nines.
     */
    private int numChar = 30;
    /**
     * Multi-tap state: the last digit key, its position in chars, and the time it was pressed.
     * Pressing the same key again within intervalTime milliseconds replaces the last character
     * instead of appending a new one.
     */
    private int keyOld = -1;
    private int keyIndex = 0;
    private long intervalTime = 1000;
    private long lastTime = 0;
    private static char maskChar = '*';
    public static String charNum = "0123456789";
    /**
     * Frames left before the visible last password character is masked. addChar sets it to 10 and
     * draw counts it down.
     */
    private byte maskCount = 0;
    /**
     * Numeric bounds used by addChar and removeChar. A negative maxNumber skips the upper check in
     * addChar. parse replaces it with the default nines or with the len attribute.
     */
    private long maxNumber = -1;
    private long minNumber = 0;
    public TextBox tb_input;
    public Alert alert;
    private Command cmd_ok;
    private Command cmd_back;
    /**
     * Screen that was showing before the TextBox opened. commandAction returns to it and then sets
     * this back to null.
     */
    private Displayable canvas = null;

    /**
     * valueStr is the committed value. showStr is what draw paints, which for a password is the
     * mask produced by chaMask.
     */
    String valueStr = "";
    String showStr = "";
    /**
     * Top-left corner recorded by the last draw; pointerInBox uses it for hit tests.
     */
    private int pointx = 0;
    private int pointy = 0;
    /**
     * For list kinds, the name of the hidden form to pop up and the name of the component to focus
     * in it. parse reads both from fields 1 and 2 of the t attribute.
     */
    String listName = null;
    String focusName = null;
    /**
     * Set by the isno attribute. Only when it is set does commandAction reject text containing
     * characters that fail isLegal.
     */
    boolean isNoCheck = false;
    /**
     * Set by pointerPressed so that a tap acts like a select press. processKeyEvent clears it at
     * the end of every call.
     */
    public boolean ispress = false;
    public boolean ispointer = false;
    /**
     * Set when the element has an ic attribute.
     */
    public boolean isClear = false;

    public XInput(XComponent xc) {
        parents = xc;
    }

    /**
     * Lays the box out at the flow position p. An unset width (-32768) becomes 80 and is capped at
     * the parent's view width, and a box that would reach the right edge wraps to a new line.
     * Painting happens only when p reports the line as visible. The position, height and p.drawX
     * (width plus a 10 pixel gap) are updated either way.
     */
    public Para draw(Graphics g, Para p) {
        if (width == -32768) {
            width = 80;
        }
        if (width > parents.viewW) {
            width = parents.viewW;
        }

        if (p.drawX + width >= parents.viewX + parents.viewW) {
            p.drawY += p.curLineHeight;
            p.drawX = parents.viewX;
        }
        x = p.drawX;
        y = p.drawY;
        pointy = p.drawY;
        pointx = p.drawX;
        if (p.canVisable()) {
            if (getCurForm().getFocus() == this) {
                g.setColor(0xFFFAD0);
            } else {
                g.setColor(0xFFD067);
            }
            // The fill colour marks focus: one shade while this box has focus, another otherwise.
            g.fillRect(p.drawX, p.drawY, width, Para.fontH + 1);
            // List kinds get a 13 pixel button at the right end, with a down-pointing triangle
            // drawn twice, one pixel apart, to give it a shadow.
            if (type == INPUT_LIST) {
                g.setColor(0xE89000);
                g.fillRect(p.drawX + width - 13, p.drawY, 13, Para.fontH + 1);

                g.setColor(0);
                g.fillTriangle(p.drawX + width - 10, p.drawY + (Para.fontH >> 1) - 4,
                        p.drawX + width - 10 + 8, p.drawY + (Para.fontH >> 1) - 4, p.drawX + width - 10 + 4, p.drawY + (Para.fontH >> 1) + 6);

                g.setColor(0x985100);
                g.fillTriangle(p.drawX + width - 10 - 1, p.drawY + (Para.fontH >> 1) - 4 - 1,
                        p.drawX + width - 10 + 8 - 1, p.drawY + (Para.fontH >> 1) - 4 - 1,
                        p.drawX + width - 10 + 4 - 1, p.drawY + (Para.fontH >> 1) + 6 - 1);
            }
            // Saves the caller's clip so it can be restored at the end. The new clip intersects
            // the box with the form's view, so a box partly scrolled out at the top or bottom is
            // cut off.
            int temx = g.getClipX();
            int temy = g.getClipY();
            int temw = g.getClipWidth();
            int temh = g.getClipHeight();
            g.clipRect(p.drawX, (p.drawY < getCurForm().viewY) ? getCurForm().viewY : p.drawY,
                    width, ((p.drawY + Para.fontH + 1) > getCurForm().viewY + getCurForm().viewH) ? ((getCurForm().viewY + getCurForm().viewH) - p.drawY) : (Para.fontH + 1));
            g.setColor(color);
            if (showStr != null) {
                int sx = p.drawX + 2;
                int sy = p.drawY;
                // Password countdown: when maskCount reaches 0, the visible last character in
                // sbMask is replaced by the mask character and shown.
                if (type == INPUT_PWD) {
                    if (maskCount > 0) {
                        maskCount--;
                        if (maskCount == 0) {
                            if (sbMask.length() > 0) {
                                sbMask.setCharAt(sbMask.length() - 1, maskChar);
                                setShowStr(sbMask.toString());
                            }
                        }
                    }
                }
                // Characters are drawn one by one from the left, unless the box is a focused
                // numeric, English or password box whose text is wider than the inner width (width
                // - 4). In that case the whole string is right-aligned instead. Characters below
                // 0xFF advance by their font width and all others by Para.fontW, the same rule
                // countStrWid uses.
                if (!(type == INPUT_NUMERIC || type == INPUT_ENG || type == INPUT_PWD)
                        || getCurForm().getFocus() != this || countStrWid(showStr) <= width - 4) {
                    for (int i = 0; i < (showStr.length()); i++) {
                        char ch = showStr.charAt(i);
                        g.drawChar(ch, sx, sy + 2, Graphics.TOP | Graphics.LEFT);
                        if (ch < 0xFF) {
                            sx += Para.font.charWidth(ch);
                        } else {
                            sx += Para.fontW;
                        }
                    }
                } else {
                    // text wider than the box: right-align so the end stays visible
                    sx += width - 10;
                    g.drawString(showStr, sx, sy + 2, Graphics.TOP | Graphics.RIGHT);
                }
                // In both branches sx ends at the right end of the text, so the caret follows it.
                // List and auto kinds show no caret.
                if (getCurForm().getFocus() == this && type != INPUT_LIST && type != INPUT_AUTO) {
                    drawline(g, sx + 2, p.drawY);
                }
            } else if (getCurForm().getFocus() == this && type != INPUT_LIST && type != INPUT_AUTO) {
                drawline(g, p.drawX + 2, p.drawY);
            }
            g.setColor(0x8A5200);
            g.drawRect(p.drawX, p.drawY, width - 1, Para.fontH);
            g.drawRect(p.drawX - 1, p.drawY - 1, width + 1, Para.fontH + 2);

            // Grows the line height to fit the box so that the next line in the flow starts below
            // it.
            if (p.curLineHeight < Para.fontH + 1) {
                p.curLineHeight = (short) (Para.fontH + 1);
            }
            g.setClip(temx, temy, temw, temh);
        }
        height = p.curLineHeight;
        p.drawX += width + 10;
        return p;
    }

    /**
     * Returns the pixel width of s using the same per-character rule as draw. For example, two
     * Latin letters add their two font widths, and one CJK character adds Para.fontW.
     */
    private int countStrWid(String s) {
        int sx = 0;
        for (int i = 0; i < (s.length()); i++) {
            char ch = s.charAt(i);
            if (ch < 0xFF) {
                sx += Para.font.charWidth(ch);
            } else {
                sx += Para.fontW;
            }
        }
        return sx;
    }

    /**
     * Called once per frame while the box has focus, so the caret shows on 3 of every 6 frames.
     */
    public void drawline(Graphics g, int x, int y) {
        g.setColor(0);
        if (++interval > 5) {
            interval = 0;
        }
        if (interval < 3) {
            g.drawLine(x, y + 3, x, y + Para.fontH - 3);
        }
    }

    public boolean canSelected() {
        return true;
    }

    /**
     * Stores s as the committed value and rebuilds sb only when its text differs. sb must already
     * exist when this is called.
     */
    public void setInputStr(String s) {
        valueStr = s;

        if (!sb.toString().equals(s)) {
            sb = new StringBuffer(s);
        }
    }

    /**
     * Uses strict bounds, so a point exactly on the box's edge counts as outside. Relies on the
     * position saved by the last draw.
     */
    public boolean pointerInBox(int px, int py) {
        if (px > pointx && py > pointy && px < pointx + width && py < pointy + Para.fontH + 1) {
            return true;
        }
        return false;
    }

    /**
     * For passwords the shown text goes to sbMask and sb keeps the real text. For other kinds sb
     * is replaced, so the shown text and the edited text match.
     */
    public void setShowStr(String s) {
        showStr = s;
        if (type != INPUT_PWD) {
            sb = new StringBuffer(s);
        } else {
            sbMask = new StringBuffer(s);
        }
    }

    /**
     * Returns a string of maskChar as long as s; for example, "abc" gives "***".
     */
    public static String chaMask(String s) {
        StringBuffer temp = new StringBuffer();
        for (int i = 0, kk = s.length(); i < kk; i++) {
            temp.append(maskChar);
        }
        return temp.toString();
    }

    /**
     * Opens the full-screen TextBox preloaded with showStr and saves the current screen for
     * commandAction. resetKey is called before the switch. Nothing happens if there is no midlet
     * or the TextBox is already current, and tb_input must exist.
     */
    public void setInput(XForm xf) {
        if (xf.xcanvas.midlet != null) {
            Display d = Display.getDisplay(xf.xcanvas.midlet);
            if (tb_input != d.getCurrent()) {
                xf.xcanvas.resetKey();
                tb_input.setString(showStr);
                canvas = d.getCurrent();
                d.setCurrent(tb_input);
            }
        }
    }

    /**
     * Rebuilds the TextBox, keeping the constraints and maximum size of the current one, and
     * reattaches both commands and the listener. It needs tb_input and the commands to exist
     * already.
     */
    private void initInput() {
        int type = tb_input.getConstraints();
        int maxl = tb_input.getMaxSize();
        tb_input = new TextBox(
                "", "", 200, 0);
        tb_input.setConstraints(type);
        tb_input.setMaxSize(maxl);

        tb_input.addCommand(cmd_ok);
        tb_input.addCommand(cmd_back);
        tb_input.setCommandListener(this);
    }

    /**
     * Creates the OK and back commands, the alert, and a fresh TextBox of up to 200 characters
     * that accepts any text, with this object listening to both commands.
     */
    private void resetInput() {
        cmd_ok = new Command("确定", Command.OK, 0);
        cmd_back = new Command("返回", Command.BACK, 5);
        alert = new Alert("");
        tb_input = new TextBox(
                "", "", 200, 0);
        tb_input.setConstraints(TextField.ANY);

        tb_input.addCommand(cmd_ok);
        tb_input.addCommand(cmd_back);
        tb_input.setCommandListener(this);
    }

    /**
     * Dispatches by kind. List kinds open the hidden form named listName. Text and password kinds
     * hand off to the TextBox on a select press, a tap or a number key. LCHS kinds only delete
     * characters. All other kinds edit sb directly from the keypad.
     */
    public void processKeyEvent() {
        XForm xf = getCurForm();
        if (type == INPUT_LIST) {
            if (xf.xcanvas.isPressed((byte) 14) || xf.xcanvas.isPressed((byte) 17) || ispress) {
                XForm nform = xf.getHideForm(listName);
                if (nform != null) {
                    xf.xcanvas.resetKey();
                    // The popup goes below the box, or above it if it would pass viewH, or is
                    // centred vertically if above is past viewY. For example, with y 100, height
                    // 20, popup height 60 and viewH 150, 120 + 60 exceeds 150, so the popup goes
                    // to 40.
                    int y1 = y + height;
                    if (y1 + nform.height > getCurForm().viewH) {
                        y1 = y - nform.height;
                    }
                    if (y1 < getCurForm().viewY) {
                        y1 = (getCurForm().viewH - nform.height) >> 1;
                    }
                    // When a focus name was given and that component is found in the popup, it
                    // takes focus.
                    if (focusName != null && focusName != "") {
                        XComponent xc = nform.find(focusName);
                        if (xc != null) {
                            nform.setFocus(xc);
                        }
                    }
                    nform.setLocation(x, y1);
                    xf.setFrontForm(nform);
                }
            }
        } else {
            // Only a focused box with isSelect set reacts. parse clears isSelect for auto kinds,
            // so those boxes are never edited here.
            if (xf.getFocus() == this && xf.xcanvas != null && isSelect) {
                if (type == INPUT_CHS || type == INPUT_PWD) {
                    if (xf.xcanvas.isPressed((byte) 14) || xf.xcanvas.isPressed((byte) 17) || ispress || xf.xcanvas.isNumKeyPressed()) {
                        //输入
                        setInput(xf);
                    }
                } else if (type == INPUT_LCHS) {
                    if (xf.xcanvas.isPressed((byte) 14) || xf.xcanvas.isPressed((byte) 17) || ispress || xf.xcanvas.isNumKeyPressed()) {
                        xf.xcanvas.resetKey();
                    }
                    // When key 12 or 19 is pressed and there is text, the last character is
                    // dropped, and the value and shown text are updated from sb.
                    if ((xf.xcanvas.isPressed((byte) 12) || xf.xcanvas.isPressed((byte) 19)) && sb.length() > 0) {
                        removeChar();
                        setInputStr(sb.toString());
                        setShowStr(sb.toString());
                    }
                } else {
                    // A tap opens the TextBox. Otherwise a number key goes through pushKey and key
                    // 12 or 19 deletes a character. On every such pass the value and shown text
                    // are re-read from sb, so sb must not be null.
                    if (ispress) {
                        setInput(xf);
                    } else {
                        if (xf.xcanvas.isNumKeyPressed()) {
                            pushKey(xf.xcanvas.getKeyMask());
                        } else if (xf.xcanvas.isPressed((byte) 12) || xf.xcanvas.isPressed((byte) 19)) {
                            removeChar();
                        }
                        setInputStr(sb.toString());
                        setShowStr(sb.toString());
                        xf.xcanvas.resetKey();
                    }
                }
            }
        }
        ispress = false;
    }

    /**
     * Only key values 0 to 9 do anything. ENG kinds use multi-tap on chars; every other kind
     * appends the digit itself.
     */
    public void pushKey(int keyValue) {
        for (int i = 0; i < 10; i++) {
            if (i == keyValue) {
                if (type == INPUT_ENG) {
                    // The same key pressed again in time replaces the last character with the next
                    // letter of that key, wrapping around. For example, key 7 ("pqrs7") goes p, q,
                    // r, s, 7, and the sixth quick press returns to p.
                    if (keyOld == keyValue
                            && (System.currentTimeMillis() - lastTime) <= intervalTime) {
                        if (sb.length() > 0) {
                            sb.deleteCharAt(sb.length() - 1);
                        }
                        keyIndex++;
                        if (keyIndex >= chars[i].length()) {
                            keyIndex = 0;
                        }
                        addChar(chars[i].charAt(keyIndex));
                    } else {
                        // A new key starts at its first letter. When the box is full, keyOld is
                        // cleared, so the next press of that key is also treated as new.
                        keyIndex = 0;
                        if (sb.length() < numChar) {
                            addChar(chars[i].charAt(keyIndex));
                            keyOld = keyValue;
                        } else {
                            keyOld = -1;
                        }
                    }
                    lastTime = System.currentTimeMillis();
                } else {
                    addChar(charNum.charAt(i));
                }
                break;
            }
        }
    }

    /**
     * Appends c only while sb is shorter than numChar; otherwise the character is dropped.
     */
    private void addChar(char c) {
        //查看是否能添加
        if (sb.length() < numChar) {
            // A lone leading zero is replaced, so typing 0 and then 5 gives "5" rather than "05".
            if (type == INPUT_NUMERIC && sb.length() == 1 && sb.toString().equals("0")) {
                sb.deleteCharAt(0);
            }
            sb.append(c);
            // Rebuilds the mask with stars for every character except the newest, so "ab" shows
            // "*b". It then starts the 10-frame countdown that draw uses to hide that last
            // character.
            if (type == INPUT_PWD) {
                sbMask.delete(0, sbMask.length());
                int num = sb.length();
                for (int i = 0; i < num - 1; i++) {
                    sbMask.append(maskChar);
                }
                if (num > 0) {
                    sbMask.append(sb.charAt(sb.length() - 1));
                }
                maskCount = 10;
            } else if (type == INPUT_NUMERIC) {
                long temp = 0;
                if (maxNumber >= 0) {
                    try {
                        temp = Long.parseLong(sb.toString());
                        if (temp > maxNumber) {
                            setLabel(Long.toString(maxNumber));
                        } else {
                            setLabel(Long.toString(temp));
                        }
                    } catch (Exception e) {
                        // A number too long for a long is above maxNumber too.
                        setLabel(Long.toString(maxNumber));
                    }
                }
                if (temp < minNumber) {
                    setLabel(minNumber + "");
                }
            }
        }
    }

    /**
     * Replaces the whole buffer. Null or empty input clears it, and for numeric kinds any
     * non-digit character leaves the buffer unchanged.
     */
    public void setLabel(String s) {
        if (s == null || s.length() == 0) {
            clear();
        } else {
            if (type == INPUT_NUMERIC) {
                for (int i = 0, kk = s.length(); i < kk; i++) {
                    if (!Character.isDigit(s.charAt(i))) {
                        return;
                    }
                }
            }
            sb.delete(0, sb.length());
            sb.append(s);
        }
    }

    /**
     * Empties sb, and sbMask for passwords, but leaves showStr and valueStr as they are.
     */
    public void clear() {
        sb.delete(0, sb.length());
        if (type == INPUT_PWD) {
            sbMask.delete(0, sbMask.length());
        }
    }

    /**
     * Drops the last character and keeps the password mask the same length. For numeric kinds, an
     * empty or below-minimum result is reset to minNumber; for example, deleting from "5" with
     * minNumber 0 gives "0". The blink and multi-tap state are always reset, so the next key
     * starts fresh.
     */
    public void removeChar() {
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
            if (type == INPUT_PWD) {
                sbMask.deleteCharAt(sbMask.length() - 1);
            } else if (type == INPUT_NUMERIC) {
                if (sb.length() == 0 || getNumber() < minNumber) {
                    setLabel(minNumber + "");
                }
            }
        }
        interval = 0;
        keyOld = -1;
        keyIndex = 0;
    }

    /**
     * Parses sb as an int. Blank text, or text that cannot be parsed (including values beyond int
     * range), gives 0.
     */
    public int getNumber() {
        try {
            if (sb.toString().trim().equals("")) {
                return 0;
            } else {
                return Integer.parseInt(sb.toString());
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Treats a tap as a select press and then runs the normal key handling.
     */
    public void pointerPressed(int x, int y) {
        ispointer = true;
        ispress = true;
        // Only a box without a TextBox gets a new one, so a configured one keeps its len.
        if (tb_input == null) {
            resetInput();
        }
        processKeyEvent();
    }

    public void check() {
    }

    /**
     * OK takes the trimmed TextBox text. If isNoCheck is set and a character fails checkLegal, an
     * alert naming that character shows for 2000 ms and then returns to the TextBox. Otherwise
     * ASCII colons become full-width colons, the value is stored, and the saved screen comes back.
     * Back returns to the saved screen without changing anything.
     */
    public void commandAction(Command c, Displayable d) {
        Display disp = Display.getDisplay(getCurForm().xcanvas.midlet);
        if (c == cmd_ok) {
            String temps = tb_input.getString().trim();
            char tempc = checkLegal(temps);
            if (tempc != 0 && isNoCheck) {
                alert.setTitle("只能输入数字字母和汉字");
                alert.setString("您输入的内容中有非法字符“"+tempc+"”,请重新输入");
                alert.setTimeout(2000);
                disp.setCurrent(alert, d);
            } else {
                if (type == INPUT_PWD) {
                    // For passwords showStr is set directly to the mask rather than through
                    // setShowStr, so sb and sbMask are left as they were.
                    valueStr = temps.replace(':', '：');
                    showStr = chaMask(valueStr);
                } else {
                    valueStr = temps.replace(':', '：');
                    setShowStr(valueStr);
                }

                disp.setCurrent(canvas);
                canvas = null;
            }
        } else if (c == cmd_back) {
            disp.setCurrent(canvas);
            canvas = null;
        }
    }

    /**
     * Reads one <i> element. It sets the kind from t, takes list popup names from t, and applies
     * flags from isno and ic. It reads the width from w, the value from v, the shown text from s
     * and the hex colour from c. len sets the TextBox size and the numeric maximum. Finally it
     * skips to the element's end tag.
     */
    public void parse(KXmlParser parser) throws Exception {
        String tmps = parser.getAttributeValue(null, "t");
        // An <i> without t is a text box (type c), with its TextBox.
        if (tmps == null) {
            tmps = "c";
        }
        if (tmps != null) {
            // Only the first character of t picks the kind. For list kinds, the rest of t carries
            // the popup form name and focus name read by ResManager.getField.
            type = (byte) tmps.charAt(0);
            if (type == INPUT_CHS || type == INPUT_PWD) {
                resetInput();
            }
            switch (type) {
                case INPUT_NUMERIC:
                    break;
                case INPUT_CHS:
                    tb_input.setConstraints(TextField.ANY);
                    alt = ALT_STR;
                    break;
                case INPUT_LCHS:
                    sb = new StringBuffer(showStr);
                    break;
                case INPUT_AUTO:
                    isSelect = false;
                    break;
                case INPUT_PWD:
                    tb_input.setConstraints(
                            TextField.ANY);
                    break;
                case INPUT_LIST:
                    listName = ResManager.getField(tmps, 1);
                    focusName = ResManager.getField(tmps, 2);
                    break;
            }
        }
        // len limits the TextBox only when one exists, which is the case for the text and password
        // kinds. Further down it is also applied as maxNumber.
        String sl = parser.getAttributeValue(null, "len");
        if (sl != null && tb_input != null) {
            tb_input.setMaxSize(Integer.parseInt(sl));
        }
        parseName(parser);
        tmps = parser.getAttributeValue(null, "isno");
        if (tmps != null) {
            isNoCheck = true;
        }


        tmps = parser.getAttributeValue(null, "ic");
        if (tmps != null) {
            isClear = true;
        }


        tmps = parser.getAttributeValue(null, "w");
        if (tmps != null) {
            width = Short.parseShort(tmps);
        }

        tmps = parser.getAttributeValue(null, "v");
        if (tmps != null) {
            valueStr = tmps;
        }
        tmps = parser.getAttributeValue(null, "s");
        if (tmps != null) {
            showStr = tmps;
        }
        tmps = parser.getAttributeValue(null, "c");
        if (tmps != null) {
            // The colour is hex; for example, c="FF0000" gives 0xFF0000.
            color = Integer.parseInt(tmps, 16);
        }
        // sb starts from the shown text, so this must come after the s attribute is read. It also
        // replaces the buffer that the LCHS case built earlier.
        sb = new StringBuffer(showStr);
        if (type == INPUT_NUMERIC) {
            long temp = 0;
            // A long holds 18 nines at most.
            for (int i = 0; i < numChar && i < 18; i++) {
                temp = temp * 10;
                temp += 1;
            }
            maxNumber = temp * 9;
        }

        // len overrides the computed maximum with its own value for every kind; for example, len
        // 50 makes maxNumber 50.
        if (sl != null) {
            maxNumber = Integer.parseInt(sl);
        }

        toEndTag(parser, XML_NAME);
    }

    /**
     * Rejects a fixed set of markup and quote characters, then accepts only four code ranges: CJK
     * ideographs 0x4E00 to 0x9FA4, 0x5F to 0x7A (underscore and lowercase letters), digits, and
     * uppercase letters. Everything else, such as spaces, is rejected.
     */
    public boolean isLegal(char ch) {
        char[] illegalChars = {'<', '>', '`', '/', '\\','\'','"'};
        int ti = ch;
        for (int i = 0, j = illegalChars.length; i < j; i++) {
            if (ch == illegalChars[i]) {
                return false;
            }
        }

        if (ti >= 0x4e00 && ti <= 0x9fa4) {
            return true;
        } else if (ti >= 0x5f && ti <= 0x7a) {
            return true;
        } else if (ti >= 0x30 && ti <= 0x39) {
            return true;
        } else if (ti >= 0x41 && ti <= 0x5a) {
            return true;
        }

        return false;
    }

    /**
     * Returns the first character that fails isLegal, or 0 when none does.
     */
    public char checkLegal(String s) {
        int lg = s.length();
        for (int i = 0; i < lg; i++) {
            if (!isLegal(s.charAt(i))) {
                return s.charAt(i);
            }
        }
        return 0;
    }

    /**
     * Returns true when nothing is shown, meaning showStr is null or empty.
     */
    public boolean isTextNull() {
        return showStr == null || showStr.length() == 0;
    }

    /**
     * Appends c without the numChar limit or the numeric checks that addChar applies, then updates
     * the value and shown text from sb.
     */
    public void outChar(char c) {
        sb.append(c);
        setInputStr(sb.toString());
        setShowStr(sb.toString());
    }

    public void dispose() {
    }
}
