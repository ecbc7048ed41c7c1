/*
 * Bottom of the form chain: it holds the front form, keeps one pending key code from device keys,
 * passes pointer events to the front form, and drives repainting from its own thread. Each paint
 * clears the screen to black and then lets the front form draw. run stops as soon as no front form
 * is set, so the repaint thread does nothing if started without one. Subclasses supply uiConnect
 * and doTile, which talk to the server.
 */
package xmlui;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * 画布, 窗体链的最底端. Keys are kept as one pending code that the front form polls while it
 * draws: 0-9 digits, 10 up, 11 down, 12 left, 13 right, 14 fire, 15 '*', 16 '#', 17 left soft key,
 * 18 right soft key, 19 clear.
 */
public abstract class XCanvas extends Canvas implements XWindow, Runnable
{
	public static int screenW;
	public static int screenH;
	// 当前帧的时间
	public static long curMillis;
	public static boolean isShwoImage = true;
	public static Image backImage;
	// 锁定时丢弃按键和触屏事件
	private static boolean lock;

	XForm frontForm;
	public MIDlet midlet;
	protected ResManager res;
	/**
	 * -1 means no key is pending; a new press overwrites one that was not read yet.
	 */
	private byte key = -1;

	protected XCanvas(MIDlet midlet)
	{
		this.midlet = midlet;
		setFullScreenMode(true);
		// Read after switching to full screen; these are static, so the last canvas built sets
		// them for all code.
		screenW = getWidth();
		screenH = getHeight();
	}

	public static void setLock(boolean b)
	{
		lock = b;
	}

	public XForm getFrontForm()
	{
		return frontForm;
	}

	public XForm getFrontestForm()
	{
		if (frontForm == null)
		{
			return null;
		}
		return frontForm.getFrontestForm();
	}

	public void setFrontForm(XForm xf)
	{
		frontForm = xf;
		if (xf != null)
		{
			xf.setBackForm(this);
		}
	}

	public XWindow getBackEndForm()
	{
		return this;
	}

	protected void keyPressed(int keyCode)
	{
		if (lock)
		{
			return;
		}
		// MIDP number key codes are the characters '0' to '9', so subtracting KEY_NUM0 gives the
		// digit, e.g. '7' (55) - 48 = 7.
		if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9)
		{
			key = (byte) (keyCode - KEY_NUM0);
		}
		else if (keyCode == KEY_STAR)
		{
			key = 15;
		}
		else if (keyCode == KEY_POUND)
		{
			key = 16;
		}
		else if (keyCode == -6)
		{
			key = 17;
		}
		else if (keyCode == -7)
		{
			key = 18;
		}
		else if (keyCode == -8)
		{
			key = 19;
		}
		else
		{
			// Codes with no game action in this switch leave the pending key as it was.
			switch (getGameAction(keyCode))
			{
			case UP:
				key = 10;
				break;
			case DOWN:
				key = 11;
				break;
			case LEFT:
				key = 12;
				break;
			case RIGHT:
				key = 13;
				break;
			case FIRE:
				key = 14;
				break;
			}
		}
	}

	public boolean isPressed()
	{
		return key != -1;
	}

	public boolean isPressed(byte k)
	{
		return key == k;
	}

	public void resetKey()
	{
		key = -1;
	}

	/**
	 * The code of a digit, '*' or '#' key, else -1.
	 */
	public int getKeyMask()
	{
		// E.g. key 5 gives 5, key 16 ('#') gives 16, key 14 (fire) gives -1.
		if (isNumKeyPressed() || key == 15 || key == 16)
		{
			return key;
		}
		return -1;
	}

	public boolean isNumKeyPressed()
	{
		return key >= 0 && key <= 9;
	}

	protected void pointerPressed(int x, int y)
	{
		if (!lock && frontForm != null)
		{
			frontForm.pointerPressed(x, y);
		}
	}

	protected void pointerDragged(int x, int y)
	{
		if (!lock && frontForm != null)
		{
			frontForm.pointerDragged(x, y);
		}
	}

	protected void pointerReleased(int x, int y)
	{
		if (!lock && frontForm != null)
		{
			frontForm.pointerReleased(x, y);
		}
	}

	protected void paint(Graphics g)
	{
		// Taken once per frame so every component drawn in this frame sees the same time.
		curMillis = System.currentTimeMillis();
		g.setColor(0);
		g.fillRect(0, 0, screenW, screenH);
		if (frontForm != null)
		{
			frontForm.draw(g, res);
		}
	}

	/**
	 * Repaints about every 100 ms while a form is shown; forms poll keys and animate as they draw.
	 */
	public void run()
	{
		// frontForm is read on each pass, so clearing it ends the loop after the current sleep.
		while (frontForm != null)
		{
			repaint();
			try
			{
				Thread.sleep(100);
			}
			catch (InterruptedException e)
			{
			}
		}
	}

	public void exitGame()
	{
		midlet.notifyDestroyed();
	}

	/**
	 * GETs url on its own thread; type 5 makes an image of the body for the link.
	 */
	public void toHttpCon(final XAction xa, final String url, final byte type, boolean b)
	{
		// The download runs off the paint thread so drawing and keys go on meanwhile; only type 5
		// reads the body.
		new Thread()
		{
			public void run()
			{
				HttpConnection con = null;
				InputStream is = null;
				try
				{
					con = (HttpConnection) Connector.open(url);
					is = con.openInputStream();
					if (type == 5)
					{
						xa.setNetImage(Image.createImage(is));
					}
				}
				catch (Exception e)
				{
					// On failure the link gets no image; the error is only printed.
					System.out.println("下载\"" + url + "\"出错");
					e.printStackTrace();
				}
				// Runs after both success and failure so the stream and connection are closed;
				// errors while closing are dropped.
				try
				{
					if (is != null)
					{
						is.close();
					}
					if (con != null)
					{
						con.close();
					}
				}
				catch (IOException e)
				{
				}
			}
		}.start();
	}

	public abstract void uiConnect(XTable xt, byte type, short page, boolean isnext);

	public abstract void doTile(byte key);
}
