/*
 * Renders an XML "a" element as an image, text, or both, flowing inside its parent, and turns
 * activating it into a command string. parse copies attributes and body text into fields. Each
 * draw call advances the shared Para cursor (drawX, drawY, curLineHeight), paints according to
 * type and align, and rebuilds the hit rectangles in pointerBox, which pointerInBox tests. Both
 * key and pointer presses reach processAction. It appends each XInput's name=value pair and the
 * form option to cmd, then dispatches on the first token. pointerInBox finds nothing until draw
 * has run at least once.
 */
package xmlui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.kxml2.io.KXmlParser;

import xmlui.gscript.Str;

public class XAction
  extends XComponent
{
	public static final String XML_NAME = "a";
	
	public XAction(XComponent xc)
	{
		parents = xc;
	}
	public Para draw(Graphics g, Para p)
	{
		// count is an animation tick that wraps to 0 at 127, so it stays in byte range; focus
		// blinking uses its parity and frame cycling uses count/2.
		if(++count>=127)
		{
			count = 0;
		}
		// With no image and empty or null text, this returns the cursor untouched and leaves the
		// previous pointerBox in place.
		if(picId < 0 && ("".equals(text) || text == null))
		{
			return p;
		}
		
		// parse sets state 0 only for a non-blank "iurl"; moving to 1 means the HTTP request is
		// issued on the first draw only.
		if(netImageState == 0)
		{
			//如果加载图片
			getCurForm().xcanvas.toHttpCon(this, imageUrl,(byte) 5, false );
			netImageState = 1;
		}
		
		// The parent's view origin and width become this element's, so wrapping is measured
		// against the parent's right edge viewX+viewW.
		viewX = x = parents.viewX;
		viewY = y = parents.viewY;
		viewW = width = parents.viewW;
		Vector pointbox = new Vector();
		short[] boxA = null;
		// Hit rectangles are rebuilt on every draw, collected in pointbox, and copied into
		// pointerBox at the end.
		pointerBox = null;
		y = p.drawY;
		boolean isFocus = (getCurForm().getFocus() == this);
		
		if(picId >= 0) //draw image
		{
			if (parents instanceof XTd)
			{
				// A lone image is centred in its cell, e.g. viewX 10, viewW 100, image width 20
				// gives drawX 10+50-10 = 50. A parent viewH of -32768 skips vertical centring.
				if (((XTd) parents).size() == 1 && text == null) //centre a lone image in the cell
				{
					p.drawX = (short) (viewX + (viewW >> 1) -(getImgW(p) >> 1));
					if (parents.viewH != -32768)
					{
						p.drawY = (short) (viewY + (parents.viewH >> 1) -(getImgH(p)>> 1));
					}
				}
				else
				{
					if (p.drawX + getImgW(p) > (viewX + viewW))
					{
						p.drawY += p.curLineHeight;
						p.drawX = viewX;
					}
				}
				// Inside a cell the hit box starts at the image and spans the whole parent width
				// and height.
				boxA = new short[]{p.drawX, p.drawY, (short) (p.drawX + parents.viewW), (short) (p.drawY + parents.viewH)};
				pointbox.addElement(boxA);
			}
			else
			{
				if (p.drawX + getImgW(p) > (viewX + viewW))
				{
					p.drawY += p.curLineHeight;
					p.drawX = viewX;
				}
				
				boxA = new short[]{p.drawX, p.drawY, (short) (p.drawX + getImgW(p)), (short) (p.drawY + getImgH(p))};
				pointbox.addElement(boxA);
			}
			
			// The line grows to the tallest image so the next wrap clears it.
			if (p.curLineHeight < getImgH(p))
			{
				p.curLineHeight = (short) getImgH(p);
			}
			
			// canVisable gates painting only; layout still advances for items that are not
			// painted.
			if (p.canVisable())
			{
				switch(type)
				{
				case TYPE_MENU:
					if(isFocus)
					{
						// The menu focus marker cycles through three frames starting at resource
						// 151, changing every two ticks; minTw from the ALIGN_MID text path of an
						// earlier draw shifts it left of centre.
						if(minTw > 0)
						{
							p.res.draw(g, 151 + count/2%3, p.drawX + (width>>1) - minTw, p.drawY + 3, 0);
						}
						else
						{
							p.res.draw(g, 151 + count/2%3, p.drawX, p.drawY + 3, 0);
						}
					}
					break;
				case TYPE_CHAT:
					// Chat images alternate between picId and picId+1 every two ticks.
					p.res.draw(g, picId + count/2%2, p.drawX, p.drawY + 3, 0);
					break;
				case TYPE_CELL:
					drawImg(g, p, p.drawX, p.drawY, 0);
					break;
				case TYPE_NODEFINE:
				default:
					drawImg(g, p, p.drawX, p.drawY, 0);
					if (isFocus)
					{
						g.setColor(0xff0000);
						// The focus rectangle blinks between a one-pixel outset and the exact
						// image bounds.
						if ((count % 2) == 0)
						{
							g.drawRect(p.drawX - 1, p.drawY - 1, getImgW(p) + 2, getImgH(p) + 2);
						}
						else
						{
							g.drawRect(p.drawX, p.drawY, getImgW(p), getImgH(p));
						}
					}
					break;
				// Buttons draw four nested rectangles sized by image width and font height; the
				// cursor is not advanced past them afterwards.
				case TYPE_BUTT:  
				{
					g.setColor(0xbbbbbb);
					g.drawRect(p.drawX, p.drawY, getImgW(p) + 4, p.fontH + 3);
					g.setColor(0x020202);
					g.drawRect(p.drawX, p.drawY, getImgW(p) + 3, p.fontH + 2);
					g.setColor(0xbbbbbb);
					g.drawRect(p.drawX + 1, p.drawY + 1, getImgW(p) + 1, p.fontH);
					g.setColor(0xb45d00);
					g.drawRect(p.drawX + 2, p.drawY + 2, getImgW(p), p.fontH - 1);
				}
				break;  
				}

				//cover
				if (cov != -1)
				{
					p.res.draw(g, cov, p.drawX, p.drawY, 0);
				}

				// A positive num on an image in a cell is drawn at the cell's top-left corner.
				if (num > 0 && parents instanceof XTd)
				{
					g.setColor(0xffffff);
					XTd xtd = (XTd) parents;
					p.res.drawNumber(g, num, xtd.viewX, xtd.viewY);
				}
			}
			
			if(type != XAction.TYPE_BUTT)
			{
				p.drawX += getImgW(p) +2 ;
			}
		}
		

		if (text != null)
		{
			if (p.curLineHeight < p.fontH)
			{
				p.curLineHeight = p.fontH;
			}
			int len = text.length();

			// Focus uses the highlight colour; an unfocused item with a cmd and the default colour
			// also gets it, while any other colour stays as set.
			int color = attColor;
			if (isFocus)
			{
				color = 0xf9df16;
			}
			else
			{
				if(cmd == null)
					color  = attColor;
				else
				{
					color = (attColor == 0x9d7d49) ? 0xf9df16 : attColor;
				}
			}
			g.setColor(color);
			if (align == ALIGN_SCROLL) //set scroll
			{
				// Scrolling moves the text one pixel left per draw. Once it has moved past its
				// full width it restarts and disapCount rises; at 2 the form is cancelled below.
				alignCount--;

				if (alignCount < -(p.font.stringWidth(text)))
				{
					alignCount = 0;
					disapCount++;
				}
				if (p.canVisable())
				{
					g.drawString(text, p.drawX + alignCount, p.drawY, 0);
				}
			}
			else if (align == ALIGN_MID) //set mid
			{
				// Text is split into lines that fit width, each drawn centred with its own hit
				// box.
				String[] temp = divideStrings(text, width, p.font);
				// Shift binds looser than multiply, e.g. 6 chars with fontW 12 give (72>>1)+4 =
				// 40.
				minTw = (temp[0].length() * p.fontW >> 1) + 4;
				boxA = new short[]{p.drawX, p.drawY, (short) (p.drawX + width), (short) (p.drawY + p.fontH)};
				pointbox.addElement(boxA);
				for (int k = 0; k < temp.length; k++)
				{
					if (p.canVisable())
					{
						g.drawString(temp[k], p.drawX + (width >> 1), p.drawY, Graphics.TOP | Graphics.HCENTER);
					}
					if (k < temp.length - 1)
					{
						p.drawY += p.curLineHeight;
						p.curLineHeight = (byte) (p.fontH + 4);
						boxA = new short[]{p.drawX, p.drawY, (short) (p.drawX + width), (short) (p.drawY + p.fontH)};
						pointbox.addElement(boxA);
					}
				}
			}
			else //default ALIGN_NODEFINED:
			{
				short[] area = null;
				// Selectable text without selectBox is drawn as one unit. It wraps first only if
				// it overflows and the cursor is not already at the line start, so overlong text
				// does not leave an empty line.
				if (canSelected() && !selectBox)
				{
					if (p.drawX+ XComponent.getTextWidth(text) > (viewX + width) && p.drawX!= viewX)//不够地方,换行
					{
						p.drawX = viewX;
						p.drawY += p.curLineHeight;
						p.curLineHeight = (byte) (p.fontH + 6);
					}
					int hi = drawMenuB(g,text,p.drawX,p.drawY, isFocus, width - 5);
					// Height uses the line count returned by drawMenuB; width assumes fontW per
					// character.
					boxA = new short[]{p.drawX, p.drawY, (short) (p.drawX + text.length() * p.fontW ), (short) (p.drawY + hi * p.fontH )};
					p.drawX += XComponent.getTextWidth(text);
					
					if(p.drawX > (viewX + width))
					{
						p.drawY += p.curLineHeight;
						p.curLineHeight = (byte) (p.fontH + 6);
						p.drawX = viewX;
					}
					
					pointbox.addElement(boxA);
				}
				else
				{
					// Character-by-character layout wraps at the right edge or on a backtick,
					// which forces a break and is never drawn. Each line's run becomes one area
					// rectangle, closed when the wrap happens.
					for (int i = 0; i < len; i ++)
					{
						char ch = text.charAt(i);
						if (p.drawX + p.fontW > (viewX + width) || ch == '`')
						{
							p.drawY += p.curLineHeight;
							if (area != null)
							{
								area[2] = p.drawX;
								area[3] = p.drawY;
								pointbox.addElement(area);
								area = null;
							}
					
							p.drawX = viewX;
							p.curLineHeight = p.fontH;
							if(ch == '`')
								continue;
						}
						if (area == null)
						{
							area = new short[4];
							area[0] = p.drawX;
							area[1] = p.drawY;
						}
						if (p.canVisable())
						{
							g.drawChar(ch, p.drawX, p.drawY, Graphics.TOP | Graphics.LEFT);
						}
						// Characters below 255 are measured with the font; others are assumed to
						// be fontW wide.
						if(ch < 255)
						{
							p.drawX += p.font.charWidth(ch);
						}
						else
						{
							p.drawX += p.fontW;
						}
					}
				}
				// The last open run is closed with its bottom at drawY plus the line height.
				if (area != null)
				{
					area[2] = p.drawX;
					area[3] = (short) (p.drawY + p.curLineHeight);
					pointbox.addElement(area);
					area = null;
				}
			}
		}
		// A focused cell blinks a rectangle around the whole parent cell.
		if (p.canVisable() && isFocus && type == TYPE_CELL)
		{
			g.setColor(0xff0000);
			if ((count % 2) == 0)
			{
				g.drawRect(parents.viewX - 1, parents.viewY - 1, parents.viewW + 2, parents.viewH);
			}
			else
			{
				g.drawRect(parents.viewX, parents.viewY, parents.viewW, parents.viewH - 2);
			}
		}
		if(pointerBox == null && pointbox.size() > 0)
		{
			// x and y are reset to the top-left of the first hit rectangle.
			pointerBox = new short[pointbox.size()][4];
			pointbox.copyInto(pointerBox);
			pointbox = null;
			x = pointerBox[0][0];
			y = pointerBox[0][1];
		}
		// When the element starts on the line where the cursor ends, a 10-pixel gap is left before
		// the next item.
		if(y == p.drawY)
		{
			p.drawX += 10;
		}
		if(disapCount == 2)
			getCurForm().cancel();
		return p;
	}
	
	public boolean pointerInBox(int x,int y)
	{
		if(pointerBox != null)
		{
			for(int i=0;i<pointerBox.length;i++)
			{
				// The inequalities are strict, so points exactly on a border miss.
				if(x > pointerBox[i][0] && y > pointerBox[i][1] && x < pointerBox[i][2] && y < pointerBox[i][3])
				{
					return true;
				}
			}
		}
		
		return false;
	}
	public boolean canSelected()
	{
		if(cmd!= null)
		{
			return true;
		}
		return false;
	}
	
	public void addPointer()
	{
	}
	
	public void processKeyEvent()
	{
		XForm top = getCurForm();
		// Either key code 14 or 17 triggers the action; the key state is reset before acting.
		if(top.xcanvas != null && (top.xcanvas.isPressed((byte) 14) || top.xcanvas.isPressed((byte) 17)))
		{
			top.xcanvas.resetKey();
			processAction();
		}
	}
	
	/**
	 * The coordinates are not used here; any press that reaches this method acts.
	 */
	public void pointerPressed(int x,int y)
	{
		processAction();
	}
	
	// 是否加上装备的图片
	public void setEquipProp(String tmpEq)
	{
		// The string is read as 3-digit decimal groups, e.g. "012345" gives [12, 345]; null or a
		// length not divisible by 3 leaves equipProp unchanged.
		if (tmpEq != null && tmpEq.length() % 3 == 0)
		{
			equipProp = new short[tmpEq.length() / 3];
			int len = equipProp.length;
			for (int i = 0; i < len; i++)
			{
				equipProp[i] = Short.parseShort(tmpEq.substring(i * 3, i * 3 + 3), 10);
			}
		}
	}
	
	/**
	 * The inverse of setEquipProp, except the second-to-last entry loses its focus flag (mod
	 * 10000) and the last is written as "000". For example, [12, 10345, 7] gives "012345000". At
	 * least two entries are needed.
	 */
	public String getEquipProp()
	{
		String tmpEq = "";
		int len = equipProp.length - 2;
		for (int i = 0; i < len; i++)
		{
			tmpEq += equipProp[i] /100;
			tmpEq += equipProp[i] % 100 / 10;
			tmpEq += equipProp[i] % 10;
		}
		
		tmpEq += (equipProp[equipProp.length - 2] % 10000) /10/10;
		tmpEq += (equipProp[equipProp.length - 2] % 10000 % 100 /10);
		tmpEq += (equipProp[equipProp.length - 2] % 10000 % 10);
		
		tmpEq += "000";
		return tmpEq;
	}
	
	
	public void parse(KXmlParser parser)
	  throws Exception
	{
		String tmps = parser.getAttributeValue(null, "pic");
		
		if(tmps != null)
		{
			short picIndex = Short.parseShort(tmps);
			setImage(picIndex);
		}
	
		
		try
		{
			tmps = parser.getAttributeValue(null, "c");
			if(tmps != null)
			{
				// The colour is hexadecimal; an unparsable value is printed and ignored, keeping
				// the default.
				setColor(Integer.parseInt(tmps,16));
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

		parseName(parser);
		tmps =  parser.getAttributeValue(null, "pl");

		// "pl" selects centred ("min") or scrolling ("s") text; anything else keeps the default
		// flowing layout.
		if (tmps != null && tmps.equals("min"))
		{
			align = ALIGN_MID;
		}
		if (tmps != null && tmps.equals("s"))
		{
			align = ALIGN_SCROLL;
		}
		cmd = parser.getAttributeValue(null, "cmd");
		tmps  = parser.getAttributeValue(null, "num");
		if(tmps != null)
		{
			num = Byte.parseByte(tmps);
		}
		tmps = parser.getAttributeValue(null, "type");
		if(tmps != null)
		{
			if(tmps.equals("menu"))
			{
				type = TYPE_MENU;
			}
			else if(tmps.equals("cell"))
			{
				type = TYPE_CELL;
			}
			else if(tmps.equals("but"))
			{
				type = TYPE_BUTT;
			}
			else if(tmps.equals("chat"))
			{
				type = TYPE_CHAT;
			}
		}
		
		alt = parser.getAttributeValue(null, "alt");
		
		tmps = parser.getAttributeValue(null, "isa");
		if(tmps != null)
		{
			isShowAlt = true;
		}
		
		tmps = parser.getAttributeValue(null, "sb");
		if (tmps != null)
		{
			selectBox = true;
		}
		//保存url
		imageUrl = parser.getAttributeValue(null, "iurl");
		
		// Only a non-blank "iurl" arms the one-time image request in draw.
		if(imageUrl != null && !"".equals(imageUrl.trim()))
		{
			//表示下载图片在初始化
			netImageState = 0;
		}
		
		// "ifri" replaces the URL and sets netType, but does not change netImageState by itself.
		tmps = parser.getAttributeValue(null, "ifri");
		if(tmps != null)
		{
			//表示下载图片在初始化
			imageUrl = tmps;
			netType = 0;
		}
		
		tmps = parser.getAttributeValue(null, "hk");
		if(tmps != null && tmps.length()>0)
		{
			hotKey  = tmps.charAt(0);
		}

		onClick = parser.getAttributeValue(null, "oc");
		onOthClick = parser.getAttributeValue(null, "ot");
		onfinallClick = parser.getAttributeValue(null, "of");
			
		val = parser.getAttributeValue(null, "val");

		String tmpEq = parser.getAttributeValue(null, "eq");
		setEquipProp(tmpEq);

		
		tmps = parser.getAttributeValue(null, "cov");
		if(tmps != null)
		{
			cov =  Byte.parseByte(tmps);
		}
		
		// The body text becomes the label with the hot key prepended; whitespace-only text leaves
		// text unset.
		tmps = parser.nextText();
		if (hotKey != 0)
		{
			tmps = hotKey + tmps;
		}
		if(tmps.trim().length() != 0)
		{
			setText(tmps);
		}
		toEndTag(parser, "a");
	}
	public void setColor(int c)
	{
		attColor = c;
	}
	void processAction()
	{
		// An image equal to SYS_IMG_2 makes the element inert.
		if(picId == ResManager.SYS_IMG_2)
		{
			return;
		}
		
		XForm xf = getCurForm();
		StringBuffer sb = new StringBuffer(cmd);
		// Every XInput in the form adds ":name=value", e.g. cmd "m:shop:x" plus an input qty=2
		// gives "m:shop:x:qty=2".
		Vector v = xf.getAllCanSelected(xf, null);
		for(int i=0;i<v.size();i++)
		{
			XComponent tmp =(XComponent) v.elementAt(i);
			if(tmp instanceof XInput)
			{
				XInput xi = (XInput)tmp;
				sb.append(SPLIT_CMD_CHAR);
				sb.append(xi.elementName);
				sb.append('=');
				sb.append(xi.valueStr);
			}
		}
		
		if(xf.option != null)
		{
			sb.append(SPLIT_CMD_CHAR);
			sb.append(xf.option);
		}
		
		// For SYS_IMG only the onfinallClick script runs, with the full string in the global
		// "cmd"; no dispatch follows.
		if(picId == ResManager.SYS_IMG)
		{
			if(onfinallClick !=null)
			{
				xf.getInp().putGolVar("cmd",new Str(sb.toString()));
				xf.getInp().callSub(onfinallClick);
			}
			return;
		}
		
		// The first token decides the route. For "m", the next token names a hidden form and the
		// rest ("x:qty=2" above) becomes its option. For "s", this form closes and the text and
		// next token fill the back form's focused input. Any other token is put back and the whole
		// string goes to pAction.
		String one = getFirstCmd(sb,SPLIT_CMD_CHAR);
		if(one.equals("m"))
		{
			String formName = getFirstCmd(sb,SPLIT_CMD_CHAR);
			XForm xc = xf.getHideForm(formName);
			if(xc != null)
			{
				if(sb.length() > 0)
					xc.option  = sb.toString();
				xf.setFrontForm(xc);
				xc.isRun = true;
			}
			
			
		}
		else if(one.equals("s"))
		{
			xf.cancel();
			XWindow bw = xf.getBackForm();
			if(bw instanceof XForm)
			{
				XForm back = (XForm) bw;
				if(back!= null && back.getFocus() instanceof XInput)
				{
					XInput xi = (XInput)back.getFocus();
					xi.showStr = getText();
					xi.valueStr = getFirstCmd(sb,SPLIT_CMD_CHAR);
				}
			}
		}
		else
		{
			sb.insert(0,SPLIT_CMD_CHAR);
			sb.insert(0,one);

			xf.pAction(this,sb.toString());
		}
		// The onClick script sees in "cmd" only what the branch above left unconsumed.
		if(onClick !=null)
		{
			xf.getInp().putGolVar("cmd",new Str(sb.toString()));
			xf.getInp().callSub(onClick);
		}
		if(onOthClick != null)
		{
			XWindow bw = xf.getBackForm();
			if(bw instanceof XForm)
			{
				((XForm) bw).getInp().callSub(onOthClick);
			}
		}
	}
	
	/**
	 * This removes characters up to and including the first separator and returns those before it.
	 * For example, "a:b" returns "a" and leaves "b". Without a separator the whole buffer is
	 * consumed; an empty buffer gives "".
	 */
	public static String getFirstCmd(StringBuffer sb,char splitChar)
	{
		StringBuffer tmp = new StringBuffer();
		while(sb.length() > 0)
		{
			char ch = sb.charAt(0);
			sb.deleteCharAt(0);
			if(ch == splitChar)
			{
				break;
			}
			else
			{
				tmp.append(ch);
			}
		}
		return tmp.toString();
	}
	
	public String getCmd()
	{
		return cmd;
	}

	public void setCmd(String c)
	{
		cmd = c;
	}
  
	public void setNumber(int _num)
	{
		num = (byte) _num;
	}
	
	public int getNumber()
	{
		return num;
	}
	
	public void setCover(int imgId)
	{
		cov = (byte) imgId;
	}
	
	public void setVal(String _val)
	{
		val = _val;
	}
	
	public void setImage(int picIndex)
	{
		picId = (short) picIndex;
	}
	
	public int getImage()
	{
		return picId;
	}
	
	public void setNetImage(Image im)
	{
		netImage = im;
	}
	
	int getImgW(Para p)
	{
		// A downloaded image's size overrides resource images.
		if (netImage != null)
		{
			return netImage.getWidth();
		}
		else
		{
			
			if(equipProp == null)
				return p.res.getImgW(picId);
			else
			{
				// The second-to-last entry carries a focus flag in its 10000s place. It is
				// cleared, then set again if this element has focus in the frontmost form, before
				// asking for the size.
				equipProp[equipProp.length -2]=(short) (equipProp[equipProp.length -2 ] % 10000);
				if(getCurForm().getFrontestForm().getFocus() == this)
				{
					equipProp[equipProp.length -2 ] += 10000;
				}
				return p.res.getImgW(equipProp);
			}
			
		}
	}
	
	int getImgH(Para p)
	{
		if (netImage != null)
		{
			return netImage.getHeight();
		}
		else
		{
			
			if(equipProp == null)
			{
				return p.res.getImgH(picId);
			}
			else
			{
				equipProp[equipProp.length -2 ] = (short) (equipProp[equipProp.length -2 ] % 10000);
				if(getCurForm().getFrontestForm().getFocus() == this)
				{
					equipProp[equipProp.length -2 ] += 10000;
				}
				// Equipment image height is clamped to 3 pixels less than the parent's height,
				// unless that height is -32768.
				if (parents.viewH != -32768 && p.res.getImgH(equipProp) >parents.viewH - 3)
				{
					return parents.viewH - 3;
				}
				return p.res.getImgH(equipProp);
			}
			
		}
	}
	
	void drawImg(Graphics g, Para p, int x, int y, int trans)
	{
		// The downloaded image is drawn only while XCanvas.isShwoImage is set; otherwise resource
		// images are used.
		if (netImage != null && XCanvas.isShwoImage)
		{
			g.drawImage(netImage, x, y, 0);
		}
		else 
		{
			if(equipProp == null)
			{
				p.res.draw(g, picId, x, y, 0);
			}
			else
			{
				//装备
				equipProp[equipProp.length -2]=(short) (equipProp[equipProp.length -2 ] % 10000);
				if(getCurForm().getFrontestForm().getFocus() == this)
				{
					equipProp[equipProp.length -2 ] += 10000;
				}
					
				p.res.draw(g, equipProp, x, y,parents.viewW,parents.viewH,0);
			}
		}
	}
	
	/**
	 * 0 means no hot key; otherwise the character is prepended to the label.
	 */
	char hotKey = 0;
	/**
	 * The default colour also marks "not set" for the highlight rule in draw.
	 */
	int attColor = 0x9d7d49;
	private byte num = 0; //if 0 not draw number
	String cmd = null;
	String onClick=null;
	String onOthClick = null;
	String onfinallClick = null;
	String val = null;
	//是否加上装备的图片
	short[] equipProp = null;
	
	
	short picId = -1;
	//扩展图片
	String imageUrl = null;
	Image netImage;
	byte netType = -1;
	/**
	 * -1 means no URL, 0 an image request pending, 1 already requested.
	 */
	byte netImageState = -1;//是否获得图片 1获得 0定义url
	
	private byte cov = -1;
	
	
	/**
	 * The separator between tokens and name=value pairs in command strings.
	 */
	static final char SPLIT_CMD_CHAR = ':'; //用于 放发过程形成字符串的另一个分类字符,现为：


	static final byte TYPE_NODEFINE = 0;
	static final byte TYPE_MENU = 1;
	static final byte TYPE_CELL = 2;
	static final byte TYPE_BUTT = 3;
	static final byte TYPE_CHAT = 4;
	private byte type = TYPE_NODEFINE;
	static final byte ALIGN_NODEFINE = 0;
	static final byte ALIGN_MID = 1;
	static final byte ALIGN_SCROLL = 2; //自动待宽滚动形式

	private byte align = ALIGN_NODEFINE;

	/**
	 * count drives animation, alignCount is the scroll offset in pixels, and disapCount counts
	 * finished scroll passes.
	 */
	private byte count;
	private short alignCount;
	private byte disapCount;

	/**
	 * When set, selectable text uses per-character layout instead of drawMenuB.
	 */
	boolean selectBox = false;
	static final byte DEFAULT_CHAR = 0;
	/**
	 * Half the first centred line's width plus 4, used to place the menu focus marker.
	 */
	private int minTw;
}
