/*
 * A window built from an XML form element, with its own drawing, scrolling, focus, key and pointer
 * handling and scripts. parse reads the form's attributes and children, sizes and places the
 * window, then calls setLocation to work out the inner view rectangle, any custom panel and the
 * scroll origin curDrawY. Forms stack through frontForm and backForm links, and draw and input are
 * passed on to the frontmost form. draw paints the frame and then the children in order, passing a
 * shared Para so each child starts where the previous one ended, and it also polls keys;
 * processKeyEvent and the pointer handlers move focus and shift curDrawY within clamped bounds.
 * Interpreter scripts run when the form opens, on each frame, on close and on back.
 */
package xmlui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

import xmlui.gscript.Interpreter;

/**
 * 屏幕显示容器,可显示所有能显示的内容<br>
 * 父容器为持有该容器的父容器<br>
 * 子节点为所有子元素<br>
 * 支持的事件有:产生动作事件,退出,滑动
 */
public class XForm extends XContainer implements XWindow {
    /**
     * xml 标签
     */
    public static final String XML_NAME = "form"; //$NON-NLS-1$
    /**
     * "返回"标签
     */
    public static final String LABEL_RETURN = "返回"; //$NON-NLS-1$
    /**
     * "退出"标签
     */
    public static final String LABEL_EXIT = "退出"; //$NON-NLS-1$
    /**
     * 滚条宽度
     */
    public static final byte SCROLL_WIDTH = 6;
    /**
     * 操作提示
     */
    public static final String SOFTLEFT_TEXT = "操作"; //$NON-NLS-1$
    /**
     * 输入提示
     */
    public static final String SOFTLEFT_INPUT = "输入"; //$NON-NLS-1$
    /**
     * 弹出方式
     */
    private String place;
    /**
     * 类型
     */
    public String type = ""; //$NON-NLS-1$
    /**
     * Canvas passed to the constructor or to setPara; parse reads its size and processKeyEvent
     * polls its key state, so it must be set before either is used.
     */
    XCanvas xcanvas;// 画布是容器顶级父节点
    private XActionListener actionListener;
    private XCustomPanel userPanel;
    /**
     * Static, so one value is shared by every form: a form of type "sm" turns input off for all of
     * them until setOperation(true) is called.
     */
    private static boolean operation = true;// 操作开关,true为可以操作
    /**
     * Forms nested inside this form's XML; they are parsed but not shown until something links
     * them into the front-form chain.
     */
    private Vector hide_elmts = new Vector(0);// 隐藏窗体容器
    public String title;// 标题
    /**
     * Component that gets key presses and the tooltip; set lazily to the first selectable
     * component when none is set.
     */
    private XComponent focus;// 容器中焦点控件
    /**
     * Drawing state reused on every frame and passed through all children; processKeyEvent reads
     * its curLineHeight after a paint to estimate page height.
     */
    Para p = new Para();
    /**
     * Scroll origin: children start drawing at this y. It equals viewY at the top, gets smaller as
     * the page scrolls down, and is kept between viewY - (pageHeight - viewH) and viewY.
     */
    private int curDrawY = -32768;// 绘制当前起始点y值
    /**
     * Form drawn on top of this one; while it is set, all input goes to it.
     */
    private XForm frontForm = null;// 前窗口
    /**
     * Window this form was opened from; cancel, disap and the lifecycle timeout give it control
     * again.
     */
    private XWindow backForm = null;
    /**
     * Any nonzero value from the "ub" attribute stops the back key (code 18) from cancelling the
     * form.
     */
    private int unBack = 0;
    public boolean isRun;
    String option;

    // 生命周期
    private String lifecycle = null;
    /**
     * XCanvas.curMillis at the first frame that had a lifecycle; 0 means the timer has not started
     * yet.
     */
    long startTime = 0;
    private Interpreter inp;// 脚本解释器

    public static final String SCRIPT_XML_NAME = "s";// 脚本标签
    /**
     * Back script from the "ob" attribute, in the form "sub:flag"; cancel reads both parts.
     */
    private StringBuffer onBack = new StringBuffer();// 返回脚本
    /**
     * Sub called on every frame while isRun is true; clearFocus sets isRun to false.
     */
    private String run;// 运行脚本

    public static int overCount;

    public static final String UP_XML_NAME = "up";// 自定义面板标签

    public boolean isopen;
    /**
     * Set on this form when a front form is placed over it.
     */
    public boolean isBuffer;
    public boolean isDrawTitalA;
    public boolean isMain;
    public boolean isShowFBack;
    public boolean isback;

    /**
     * @param alpha 透明度(0到256)
     * @param images 背景图片
     * @return 处理过的图片(返回黑色的与透明度根比例混合后的图)
     */
    public Image returnColor(int alpha, Image images) {
        // Reads every pixel as packed ARGB, darkens its colour channels and builds an opaque image
        // from the result.
        int[] argb = new int[images.getWidth() * images.getHeight()];
        images.getRGB(argb, 0, images.getWidth(), 0, 0, images.getWidth(),
                images.getHeight());
        for (int i = 0; i < argb.length; i++) {

            int br = (argb[i] >> 16) & 0xFF;
            int bg = (argb[i] >> 8) & 0xFF;
            int bb = (argb[i]) & 0xFF;

            // Blends each channel with black in proportion alpha/256: for alpha 128, a channel of
            // 200 becomes (128*200)>>8 = 100; alpha 0 leaves it as it is and alpha 256 makes it 0.
            int nr = ((256 - alpha) * br + alpha * 0) >> 8;
            int ng = ((256 - alpha) * bg + alpha * 0) >> 8;
            int nb = ((256 - alpha) * bb + alpha * 0) >> 8;

            argb[i] = ((0xFF & nr) << 16) | ((0xFF & ng) << 8)
                    | ((0xFF & nb));
        }
        // The alpha channel is dropped: the rebuilt pixels hold only RGB, and processAlpha is
        // false.
        return Image.createRGBImage(argb, images.getWidth(),
                images.getHeight(), false);
    }

    /**
     * Takes the canvas and action listener at construction; nested forms built in parse are
     * created this way.
     */
    public XForm(XCanvas c, XActionListener listener) {
        setPara(c, listener);
    }

    /**
     * Leaves xcanvas unset, so setPara must run before parse or before any input reaches the form.
     */
    public XForm() {
    }

    /**
     * 设置参数
     */
    public void setPara(XCanvas c, XActionListener listener) {
        xcanvas = c;
        actionListener = listener;
    }

    /**
     * Per-frame entry point. It runs a pending open script, paints this form and its front chain,
     * runs the run script and checks the lifecycle timeout.
     */
    public void draw(Graphics g, ResManager res) {
        // isopen is set by setFrontForm when the form is shown, so the open script runs once and
        // that frame draws nothing.
        if (isopen && openRun != null) {
            isopen = false;
            getInp().callSub(openRun);
        } else {
            // A full-screen front form would cover this one completely, so painting it is skipped;
            // the front form is then drawn over the top.
            if (frontForm == null || !frontForm.isFullScreen()) {
                p.drawX = viewX;
                p.drawY = (short) curDrawY;
                p.topFormViewH = viewH;
                p.topFormViewY = viewY;
                p.res = res;
                draw(g, p);
            }
            if (frontForm != null) {
                frontForm.draw(g, res);
            }
        }
        // Called on every frame after painting for as long as isRun stays true.
        if (run != null && isRun) {
            getInp().callSub(run);
        }
        // 生命周期确定
        if (lifecycle != null) {
            // Starts the timer on the first frame after opening; clearFocus and the timeout set it
            // back to 0.
            if (startTime == 0) {
                startTime = XCanvas.curMillis;
            }
        }
        if (lifecycle != null) {
            long now = XCanvas.curMillis;
            // Shifting elapsed milliseconds right by 10 divides them by 1024, so lc is roughly a
            // count of seconds: with lc "5", 6144 ms gives 6 > 5, and the back form's front link
            // skips over this form to its own front.
            if (((now - startTime) >> 10) > Integer.parseInt(lifecycle)) {
                if (getBackForm() != null) {
                    startTime = 0;
                    getBackForm().setFrontForm(getFrontForm());
                }
            }
        }
    }

    /**
     * 绘制该部件
     * 
     * @param g
     *                绘制接口
     */
    public Para draw(Graphics g, Para p) {// 此处为捕获前一控件的绘制参数(后一控件的接收参数)
        // A hidden form adds nothing to the layout and hands p back unchanged.
        if (!visible) // 如果隐藏了直接返回
        {
            return p;
        }
        // Keys are polled during painting, but only after a first full paint (lastPaintY stops
        // being -1), so page height and positions are already known; "sm" forms and forms with a
        // front form do not poll.
        if (frontForm == null && operation == true && type.equals("sm") == false && lastPaintY != -1) {
            processKeyEvent();
        }
        // One font line is kept clear at the bottom for the resource image and at the top for the
        // title bar.
        int aw = Para.fontH;
        g.setClip(x, y, width, height);

        g.setColor(0x1F1605);
        g.fillRect(x, y, width, height);
        p.res.draw(g, 13, x, y + height - aw
                - p.res.getImgH(13), 0);

        // 外边框
        g.setColor(0x80673E);
        g.drawRoundRect(x, y, width, height, 12, 12);
        // 标题
        g.setColor(0xEFD99F);
        if (title != null) {
            g.drawString(title, x + (width >> 1), y + 2, Graphics.TOP
                    | Graphics.HCENTER);
        }
        g.drawLine(x, y + Para.fontH, x + width, y + Para.fontH);
        // Children draw inside the view rectangle; the extra pixel in height keeps a line on the
        // bottom edge visible.
        g.clipRect(viewX, viewY, viewW, viewH + 1);
        p.curLineHeight = 0;
        // Each child takes the Para returned by the one before it and returns an updated one, so
        // layout flows through the children in order.
        for (int index = 0; index < size(); index++) {
            p = elementAt(index).draw(g, p);
        }
        g.setClip(x, y, width, height);
        // Height of the content whatever the scroll: the final draw position plus the last line's
        // height, minus where drawing began.
        pageHeight = p.drawY + p.curLineHeight - curDrawY;// 计算界面实际高度
        g.setColor(0x9D7D49);
        // 计算滚动条位置,长度(比例)
        if (pageHeight > viewH) {
            // Scrollbar thumb sizes follow view-to-page ratios: with viewY 20, viewH 100 and
            // pageHeight 300, the track is 96 at y 22; at curDrawY -80 the thumb offset is
            // (22+80)*96/300 = 32 and its length is 9216/300+2 = 32.
            int SCROLL_Y = viewY + 2;
            int SCROLL_HIGHT = viewH - 4;
            g.setColor(0x9D7D49);
            g.fillRect(x + width - SCROLL_WIDTH - 2, SCROLL_Y + 1,
                    SCROLL_WIDTH, SCROLL_HIGHT - 2);
            g.fillRect(x + width - SCROLL_WIDTH - 1, SCROLL_Y,
                    SCROLL_WIDTH - 2, SCROLL_HIGHT);
            // 计算滚动条x,y,h,w
            scorllY = ((SCROLL_Y - curDrawY) * SCROLL_HIGHT) / pageHeight;
            scorllH = (SCROLL_HIGHT * SCROLL_HIGHT) / pageHeight + 2;
            g.setColor(0x1F1605);
            g.fillRect(x + width - SCROLL_WIDTH - 1, SCROLL_Y + scorllY + 1,
                    SCROLL_WIDTH - 2, scorllH - 2);
            g
                    .fillRect(x + width - SCROLL_WIDTH, SCROLL_Y + scorllY, 2,
                            scorllH);
        }

        String at;
        // 焦点提示
        if (focus != null) {
            // While the pointer is down, a fixed prompt is shown in place of the focus component's
            // own text.
            if (isPressed == false) {
                at = focus.alt;
            } else {
                at = "点击此处";
            }
            // The tip shows from 1 to 6 s after altBeginTime unless the component has isShowAlt
            // set, in which case it always shows; the pointer prompt shows from 1 to 5 s.
            if ((at != null
                    && (!focus.isShowAlt
                            && XCanvas.curMillis - altBeginTime > 1000 && XCanvas.curMillis
                            - altBeginTime < 6000 || focus.isShowAlt))
                    || (isPressed
                            && XCanvas.curMillis - altBeginTime > 1000 && XCanvas.curMillis
                            - altBeginTime < 5000)) {
                // A focus component as wide as the screen gets a narrower tip so it does not reach
                // the edges.
                int dw = (focus.width == XCanvas.screenW) ? focus.width
                        - 15 - Para.fontW : focus.width;
                String[] alt = divideStrings(at, dw, Para.font);
                int dx = focus.x + Para.fontW;
                int dh = alt.length * Para.fontH + 2;
                int dy = focus.y - dh;
                // Keeps the tip on screen by moving it left when it would run past the right edge.
                if ((dx + dw) > XCanvas.screenW) {
                    dx = XCanvas.screenW - dw - 2;
                }
                // A single-line tip is shrunk to the width of its text plus 2.
                if (alt.length == 1) {
                    dw = alt[0].length() * Para.fontW + 2;
                }
                // When there is no room above the component inside the view, the tip goes below
                // the component's first line.
                if (dy < viewY) {
                    dy = focus.y + Para.fontH;
                }
                g.setColor(0xFBF8B1);
                g.fillRect(dx, dy, dw, dh);
                g.setColor(0x808080);
                for (int index = 0; index < alt.length; index++) {
                    g.drawString(alt[index], dx + 1, dy + 1 + index
                            * Para.fontH, Graphics.TOP | Graphics.LEFT);
                }
                g.drawRect(dx, dy, dw, dh);
            }
        }
        // 自定义面板
        if (userPanel != null) {
            // The custom panel draws in its own clip, using the rectangle that setLocation carved
            // out.
            g.setClip(upX, upY, upW, upH);

            g.setColor(0x3E3A34);
            g.fillRect(upX, upY, upW + 1, upH);
            userPanel.drawPanel(this, g, upX, upY, upW,
                    upH);
        }
        g.setColor(0x0E0B06);
        g.setClip(0, 0, XCanvas.screenW, XCanvas.screenH);
        g.setColor(0x80673E);
        // The rim is drawn only on full-screen forms, after the clip is set back to the whole
        // screen.
        if (isFullScreen()) {
            p.res.drawRim(g, x, y, width, height, 1);
        }
        // Picks the right soft-key label: a non-full-screen front form or an isback form shows the
        // return label, and a main form shows the exit label.
        if (frontForm != null && !frontForm.isFullScreen()) {
            g.setColor(0xEFD99F);
            g.drawString(LABEL_RETURN, XCanvas.screenW - 14, XCanvas.screenH
                    - 3, Graphics.BOTTOM | Graphics.RIGHT);
        } else if (isMain) {
            g.setColor(0xEFD99F);
            g.drawString(LABEL_EXIT, XCanvas.screenW - 14, XCanvas.screenH
                    - 3, Graphics.BOTTOM | Graphics.RIGHT);
        } else if (isback) {
            g.setColor(0xEFD99F);
            g.drawString(LABEL_RETURN, XCanvas.screenW - 14, XCanvas.screenH
                    - 3, Graphics.BOTTOM | Graphics.RIGHT);
        }
        // Records where content ended; processKeyEvent uses it for page height and the next draw
        // uses it to allow key polling.
        lastPaintY = p.drawY;
        return p; // 返回参数变量值
    }

    /**
     * True once parse has found an "up" child element.
     */
    public boolean getUsePanel() {
        return havePanel;
    }

    /**
     * 设置选项
     */
    public void setOption(String s) {
        this.option = s;
    }

    /**
     * 自定义面板处理
     */
    public void setUpAdapter(XCustomPanel xa) {
        // Panel that draws into the up-rectangle on each frame; without one, the rectangle stays
        // empty.
        this.userPanel = xa;
    }

    /**
     * 运行脚本
     * 
     * @param b
     *                为方法名
     */
    public void runScript(String b) {
        // Any exception from the script call is caught and logged with the sub name, so a missing
        // sub does not stop the caller.
        try {
            getInp().callSub(b);
        } catch (Exception ex) {
            System.out.println(b + "为空"); //$NON-NLS-1$
        }

    }

    /**
     * 通过名获得隐藏窗体
     */
    public XForm getHideForm(String formName) {
        // Searches only this form's direct nested forms by exact name; findFormImpl also searches
        // deeper levels, front forms and ignores case.
        for (int i = 0; i < hide_elmts.size(); i++) {
            XForm xf = (XForm) hide_elmts.elementAt(i);
            if (xf.elementName != null && xf.elementName.equals(formName)) {
                return xf;
            }
        }
        return null;
    }

    /**
     * 按键事件处理
     */
    public void processKeyEvent() {
        // Only the frontmost form handles keys; every form behind it passes the call along.
        if (frontForm != null)// 如果有前窗体将事件交由该前窗体处理
        {
            frontForm.processKeyEvent();
        } else {// 没有前体则自己处理键盘事件
            // Focus starts on the first selectable component, and its tooltip timer is reset.
            if (focus == null) {
                Vector v = getAllCanSelected(this, null);
                if (v.size() > 0) {
                    focus = (XComponent) v.firstElement();
                    altBeginTime = XCanvas.curMillis;
                }
            }
            // Nothing happens unless a key is down; the key state is reset at the end so each
            // press is handled once.
            if (xcanvas.isPressed()) {
                byte keyDirection = -1;
                Vector v = getAllCanSelected(this, null);
                // Rebuilds page height from the last paint, because draw's pageHeight may not
                // match the current scroll.
                int pageHeight = lastPaintY + p.curLineHeight - curDrawY;// 计算界面实际高度
                // Key codes 10, 11, 12 and 13 become directions 0 to 3; 1 and 3 move focus forward
                // in selection order and 0 and 2 move it backward. With isDrawTitalA set, 12 and
                // 13 go to the canvas's doTile instead.
                if (xcanvas.isPressed((byte) 10)) {
                    keyDirection = 0;
                } else if (xcanvas.isPressed((byte) 11)) {
                    keyDirection = 1;
                } else if (xcanvas.isPressed((byte) 12)) {
                    // 响应软按键
                    if (isDrawTitalA) {
                        xcanvas.doTile((byte) 12);
                        xcanvas.resetKey();
                        return;
                    } else {
                        keyDirection = 2;
                    }
                } else if (xcanvas.isPressed((byte) 13)) {
                    // 响应软按键
                    if (isDrawTitalA) {
                        xcanvas.doTile((byte) 13);
                        xcanvas.resetKey();
                        return;
                    } else {
                        keyDirection = 3;
                    }
                }

                // 判断上一下事件按键
                boolean isjump = (focus != null && focus instanceof XAction
                        && focus.parents != null && focus.parents instanceof XTd);

                // 右键为下翻
                if (keyDirection == 1 || keyDirection == 3) {
                    // indexOf gives -1 when focus is not in the list, so the search then starts at
                    // the first component.
                    int nextIndex = v.indexOf(focus) + 1;
                    if (nextIndex < v.size()) {
                        XComponent nextE, nextEsF;
                        nextE = nextEsF = null;
                        if (focus != null)// 考虑到控件换行问题
                        {
                            // The component picks its own neighbour first, which covers controls
                            // that wrap across lines.
                            nextE = focus.getNeighbour(focus, keyDirection);
                        }
                        // For direction 1 with no neighbour, skips past components on the focus
                        // component's row to the first one on a different y.
                        if (nextE == null && keyDirection == 1) {
                            XComponent nextEe;
                            nextEe = null;
                            for (int indexd = nextIndex; indexd < v.size(); indexd++) {
                                nextEe = (XComponent) v.elementAt(indexd);
                                if (nextEe.y != focus.y) {
                                    nextE = nextEe;
                                    break;
                                }
                            }
                        }

                        // Falls back to the next component in selection order.
                        if (nextE == null) {
                            nextE = (XComponent) v.elementAt(nextIndex);
                        }

                        boolean notfocus = true;// 判断下翻时目标元素是否显示于屏幕内
                        int dynamicH = 0;// 此处在跳tr时用来记录上一次获得焦点的cs的高
                        // A target inside a table row (grandparent XTr) scrolls by row: a row that
                        // starts on screen but runs past the bottom is scrolled up to the top of
                        // the view; a row starting below the view scrolls only one line and keeps
                        // focus where it is.
                        if (nextE.parents != null && nextE.parents.parents != null
                                && nextE.parents.parents instanceof XTr) {// 取所在tr元素
                            nextEsF = nextE.parents.parents;
                            if (nextEsF.y < viewY + viewH) {// 跳之前tr头显示
                                if (nextEsF.y + ((XTr) nextEsF).maxTrH > viewY + viewH) {
                                    dynamicH = nextEsF.y - viewY;
                                    // 计算跳tr前的焦点到tr最底端的距离
                                    curDrawY -= dynamicH;
                                }
                            } else {
                                dynamicH = Para.fontH;// 如果跳转前焦点不在屏幕上
                                curDrawY -= Para.fontH;
                                notfocus = false;
                            }
                            System.out.println(lastPaintY + "painty");
                            // Once the end of the content is nearly in view, scrolls to the bottom
                            // limit instead: with viewY 20, viewH 100 and pageHeight 300 that is
                            // curDrawY = 20 - 200 = -180.
                            if ((lastPaintY - dynamicH + p.curLineHeight) <= viewY + viewH) {

                                curDrawY = viewY - (pageHeight - viewH);
                            }
                        } else if (nextE.y + p.curLineHeight > viewY + viewH) {
                            // A plain target below the view scrolls half a view height plus 2.
                            curDrawY -= (viewH >> 1) + 2;// 取半移动
                            if ((lastPaintY - Para.fontH + p.curLineHeight) <= viewY + viewH) {
                                curDrawY = viewY - (pageHeight - viewH);
                            }
                        }
                        // Moves focus, shifts curDrawY by whatever part of the component lies
                        // outside the view, then clamps to the page limits.
                        if (notfocus) {
                            focus = nextE;
                            // 焦点不在已显示内
                            int componentTop = focus.y;
                            // The view top is given in content coordinates (viewY - curDrawY) so
                            // it can be compared with the component's top and bottom.
                            int componentBottom = focus.y + focus.height;
                            int viewTop = viewY - curDrawY;
                            int viewBottom = viewTop + viewH;
                            if (componentTop < viewTop) {
                                // 焦点在View上方
                                curDrawY += (viewTop - componentTop);
                            } else if (componentBottom > viewBottom) {
                                // 焦点在View下方
                                curDrawY -= (componentBottom - viewBottom);
                            }

                            // Never scrolls above the top of the page, and pins to the top when
                            // the whole page fits.
                            if (curDrawY > viewY) {
                                curDrawY = viewY;
                            }
                            if (pageHeight > viewH) {
                                if (curDrawY < viewY - (pageHeight - viewH)) {
                                    curDrawY = viewY - (pageHeight - viewH);
                                }
                            } else {
                                curDrawY = viewY;
                            }
                            // Restarts the tooltip delay for the new focus.
                            altBeginTime = XCanvas.curMillis;
                        }
                    } else {
                        // Already at the last component: scrolls one line so trailing content can
                        // still be reached, stopping at the bottom limit.
                        curDrawY -= Para.fontH;
                        if ((lastPaintY - Para.fontH + p.curLineHeight) <= viewY + viewH) {
                            curDrawY = viewY - (pageHeight - viewH);
                        }
                    }
                    // Content shorter than the view always stays at the top.
                    if (pageHeight < viewH) {
                        curDrawY = viewY;
                    }
                    // 左键为上翻
                } else if (keyDirection == 0 || (keyDirection == 2 && !(focus instanceof XInput))) {
                    // Direction 2 moves back only when focus is not an XInput, so an input field
                    // keeps that key for itself.
                    int preIndex = v.indexOf(focus) - 1;
                    if (preIndex >= 0) {
                        XComponent preE;
                        preE = null;
                        if (focus != null)// 考虑到控件换行问题
                        {
                            preE = focus.getNeighbour(focus, keyDirection);
                        }

                        // For direction 0 with no neighbour, searches backwards for the nearest
                        // component on a different row.
                        if (preE == null && keyDirection == 0) {
                            XComponent nextEe;
                            nextEe = null;
                            for (int indexd = preIndex; indexd >= 0; indexd--) {
                                nextEe = (XComponent) v.elementAt(indexd);
                                if (nextEe.y != focus.y) {
                                    preE = nextEe;
                                    break;
                                }
                            }
                        }

                        if (preE == null) {
                            preE = (XComponent) v.elementAt(preIndex);
                        }
                        // A target above the view scrolls back a whole view height, without going
                        // past the top.
                        if (preE.y < viewY) {
                            curDrawY += (viewH);
                            // Shifts the shared Para by the same amount so the next paint begins
                            // from the new origin.
                            p.drawY += (short) (curDrawY - viewY);
                            if (curDrawY > viewY) {
                                curDrawY = viewY;
                            }
                        }

                        focus = preE;
                        altBeginTime = XCanvas.curMillis;
                        // Reaching the first component always shows the top of the page.
                        if (preE == v.firstElement()) {
                            // 移动到首行
                            curDrawY = viewY;
                        }
                    }
                    if (pageHeight < viewH) {
                        curDrawY = viewY;
                    }
                } else {
                    // Key 18 cancels only when ub is not set, and only for isback forms or forms
                    // that are not full screen.
                    if (xcanvas.isPressed((byte) 18) && unBack == 0) {
                        if (isback || !isFullScreen()) {
                            cancel();
                        }
                        xcanvas.resetKey();
                    } else {
                        if (focus == null) {
                            return;
                        }
                        // Digits, '*' and '#' act as hotkeys: hotKey - 48 turns an ASCII digit
                        // into its value, '*' matches mask 15 and '#' matches mask 16. A match
                        // moves focus, runs the action and scrolls it into view.
                        int keyMask = xcanvas.getKeyMask();
                        if (keyMask != -1)// 按下1~9
                        {
                            for (int i = 0; i < v.size(); i++) {
                                XComponent tmpxc = (XComponent) v.elementAt(i);
                                if (tmpxc instanceof XAction)// 选中动作控件
                                {
                                    XAction tmpxa = (XAction) tmpxc;
                                    if ((tmpxa.hotKey - 48 == keyMask)
                                            || (tmpxa.hotKey == '*' && keyMask == 15)
                                            || (tmpxa.hotKey == '#' && keyMask == 16)) {
                                        focus = tmpxa;
                                        tmpxa.processAction();
                                        if ((tmpxa.y) < viewY) {
                                            curDrawY += (viewY - tmpxa.y);
                                        }
                                        if ((tmpxa.y) > viewY + viewH) {
                                            curDrawY -= ((tmpxa.y) - (viewY + viewH)) + Para.fontH;
                                        }
                                        xcanvas.resetKey();
                                    }
                                }
                            }
                        }
                        // Other keys go to the focus component only when its top lies within the
                        // view.
                        if (focus != null && focus.y >= viewY && focus.y <= viewY + viewH) {
                            focus.processKeyEvent();
                        }
                    }
                }
                // Clears the key so the same press is not handled again on the next frame.
                xcanvas.resetKey();
            }
        }
    }

    /**
     * Flags a press for the tooltip prompt, then sends the tap to the top strip, a bottom soft-key
     * area or a component; all of this is ignored while operation is off.
     */
    public void pointerPressed(int x1, int y1) {
        isPressed = true;
        if (operation) {
            if (frontForm != null)// 如果有前窗体将事件交由该前窗体处理
            {
                frontForm.pointerPressed(x1, y1);
            } else {
                // Sets initial focus the same way key handling does, so a first tap has a target.
                Vector v = getAllCanSelected(this, null);
                if (focus == null && v.size() > 0) {
                    focus = (XComponent) v.firstElement();
                    if (focus instanceof XAction) {
                        altBeginTime = XCanvas.curMillis;
                    }
                }
                // A tap on the left or right half of the top strip works like soft keys 12 and 13.
                if (pointerDir(x1, y1) == 0) {
                    xcanvas.doTile((byte) 12);
                } else if (pointerDir(x1, y1) == 1) {
                    xcanvas.doTile((byte) 13);
                } else if (pointerInSOrC(x1, y1) == 0) {
                    // The bottom-left area sends the tap to the focus component; the bottom-right
                    // area cancels, under the same rule as the back key.
                    if (focus != null) {
                        focus.pointerPressed(x1, y1);
                    }
                } else if (pointerInSOrC(x1, y1) == 1) {
                    if (isback || !isFullScreen()) {
                        cancel();
                    }
                } else {
                    XComponent sureF, pointerE;
                    sureF = pointerE = null;
                    // Hit-tests every selectable component without stopping, so when boxes overlap
                    // the last hit in order wins.
                    for (int i = 0; i < v.size(); i++) {
                        pointerE = (XComponent) v.elementAt(i);
                        if (pointerE.pointerInBox(x1, y1)) {

                            sureF = pointerE;
                            if (sureF instanceof XAction) {
                                altBeginTime = XCanvas.curMillis;
                            }
                        }
                    }
                    // The first tap on a component only moves focus to it; a second tap on the
                    // focus component activates it.
                    if (sureF == focus && focus != null) {
                        focus.pointerPressed(x1, y1);
                    }
                    if (sureF != null) {
                        focus = sureF;
                    }
                    // 未按在动作控件上时开始拖动页面
                    if (pageHeight > viewH) {

                        // On a scrollable page, a tap that is not on an XAction starts a drag from
                        // the current scroll origin.
                        boolean onAction = sureF != null && sureF instanceof XAction;
                        if (!onAction) {
                            moveScrollY = y1;
                            startDragY = y1;
                            startDragCurDrawY = curDrawY;
                        }
                    }
                }
            }
        }
    }

    /**
     * Drag state; -1 means no drag is in progress.
     */
    private int moveScrollY = -1;
    private int startDragY = -1;
    private int startDragCurDrawY = -1;

    public void pointerReleased(int x1, int y1) {
        if (frontForm != null)// 如果有前窗体将事件交由该前窗体处理
        {
            frontForm.pointerReleased(x1, y1);
        } else {
            // Releasing the pointer ends the drag.
            moveScrollY = -1;
            startDragY = -1;
            startDragCurDrawY = -1;
        }
    }

    public void pointerDragged(int x1, int y1) {
        if (frontForm != null)// 如果有前窗体将事件交由该前窗体处理
        {
            frontForm.pointerDragged(x1, y1);
        } else {
            if (moveScrollY != -1 && startDragY != -1) {
                // The page follows the finger: with a start curDrawY of 20 and a drag from y 150
                // to 110, curDrawY becomes -20 and the content moves up 40 px. It is then clamped
                // to the page limits.
                curDrawY = startDragCurDrawY + (y1 - startDragY);
                // 必须进行滚动控制,否则将出现不可预测的结果
                if (curDrawY > viewY) {
                    curDrawY = viewY;
                }

                if (pageHeight > viewH) {
                    if (curDrawY < viewY - (pageHeight - viewH)) {
                        curDrawY = viewY - (pageHeight - viewH);
                    }
                } else {
                    curDrawY = viewY;
                }
            }

        }
    }

    /**
     * Returns 0 for a point on the scrollbar thumb, 1 above it, 2 below it and -1 elsewhere, using
     * the thumb geometry from the last draw.
     */
    public int pointerInScorll(int xp, int yp) {
        // 滚动条上
        if (xp > x + width - SCROLL_WIDTH - 5
                && yp > viewY + 4 + scorllY
                && xp < x + width
                && yp < viewY + 4 + scorllY + scorllH)// 适合鼠标消息
        {
            return 0;
        }
        // 滚动条上方
        if (xp > x + width - SCROLL_WIDTH - 5
                && xp < x + width
                && yp > viewY + 4
                && yp < viewY + 4 + scorllY)// 适合鼠标消息
        {
            return 1;
        }
        // 滚动条下方
        if (xp > x + width - SCROLL_WIDTH - 5
                && xp < x + width
                && yp > viewY + 4 + scorllY + scorllH
                && yp < viewY + viewH) {
            return 2;
        }
        return -1;
    }

    /**
     * The two bottom soft-key areas are one font line high and two characters wide: 0 at the left
     * near x 14, 1 at the right ending 5 px from the edge.
     */
    public byte pointerInSOrC(int xp, int yp) {
        // {0:"操作"选项 1:"退出"功能}
        if (xp > 14 && yp > XCanvas.screenH - Para.fontH
                && xp < 14 + Para.fontW * 2 && yp < XCanvas.screenH) {
            return 0;
        }
        if (xp > XCanvas.screenW - 14 - Para.fontW * 2
                && yp > XCanvas.screenH - Para.fontH && xp < XCanvas.screenW - 5 && yp < XCanvas.screenH) {
            return 1;
        }
        return -1;
    }

    /**
     * Top strip of fontH+2 px split into halves; a point exactly on the midline or at coordinate 0
     * matches neither.
     */
    public byte pointerDir(int xp, int yp) {
        if (xp > 0 && yp > 0 && xp < (XCanvas.screenW >> 1)
                && yp < Para.fontH + 2) {
            return 0;
        }
        if (xp > (XCanvas.screenW >> 1) && yp > 0 && xp < XCanvas.screenW
                && yp < Para.fontH + 2) {
            return 1;
        }
        return -1;
    }

    /**
     * 清除焦点
     */
    public void clearFocus() {
        // Shuts the form down: drops focus, stops the run script, calls the close script, clears
        // the canvas's static backImage and resets the lifecycle timer.
        focus = null;
        isRun = false;
        if (closeRun != null) {
            getInp().callSub(closeRun);
        }
        XCanvas.backImage = null;
        startTime = 0;
    }

    /**
     * 初始焦点
     */
    public void initFocus() {
        // Puts focus on the first selectable component and scrolls to the top.
        Vector v = getAllCanSelected(this, null);
        if (v.size() > 0) {
            focus = (XComponent) v.firstElement();
            altBeginTime = XCanvas.curMillis;
        }
        curDrawY = viewY;
    }

    /**
     * 解析
     */
    public void parse(KXmlParser parser) throws Exception {
        // 确定窗口深度
        depth = parser.getDepth();// 当前为form起始tag的深度
        // -32768 marks x and y as not given; defaults are filled in after the attributes are read.
        int attX = -32768;
        int attY = -32768;
        int attCount = parser.getAttributeCount();
        for (int i = 0; i < attCount; i++) {
            // Each attribute is parsed in its own try, so a bad value is printed and skipped and
            // the rest are still read.
            try {
                String attName = parser.getAttributeName(i);
                String attValue = parser.getAttributeValue(i);
                if (attName.equals("nm")) // 形式 名称
                {
                    elementName = attValue;
                } else if (attName.equals("tl")) {
                    title = attValue;
                } else if (attName.equals("dtl")) {
                    isDrawTitalA = true;
                } else if (attName.equals("pic")) {
                    int picIndex = Integer.parseInt(attValue); // 得到图片索引
                    setImage(picIndex); // 设置背景图片
                } else if (attName.equals("w")) {
                    // A value ending in '%' is a share of the canvas size: "50%" on a 240-wide
                    // canvas gives 120.
                    if (attValue.indexOf('%') >= 0) {
                        attValue = attValue.trim();
                        width = (short) ((Short.parseShort(attValue.substring(0,
                                attValue.length() - 1)) * xcanvas.getWidth()) / 100);
                    } else {
                        width = Short.parseShort(attValue); // 得到宽 度
                    }
                } else if (attName.equals("h")) {
                    if (attValue.indexOf('%') >= 0) {
                        attValue = attValue.trim();
                        height = (short) ((Short.parseShort(attValue.substring(
                                0, attValue.length() - 1)) * xcanvas.getHeight()) / 100);
                    } else {
                        height = Short.parseShort(attValue); // 得到 高度
                    }
                } else if (attName.equals("x")) {
                    if (attValue.indexOf('%') >= 0) {
                        attValue = attValue.trim();
                        attX = Short.parseShort(attValue.substring(0, attValue
                                .length() - 1))
                                * xcanvas.getWidth() / 100;
                    } else {
                        attX = Short.parseShort(attValue);
                    }
                } else if (attName.equals("y")) {
                    if (attValue.indexOf('%') >= 0) {
                        attValue = attValue.trim();
                        attY = (Short.parseShort(attValue.substring(0, attValue
                                .length() - 1)))
                                * xcanvas.getHeight() / 100;
                    } else {
                        attY = Short.parseShort(attValue);
                    }
                } else if (attName.equals("pl")) {
                    place = attValue;

                } else if (attName.equals("run")) {
                    run = attValue;
                    isRun = true;

                } else if (attName.equals("ob")) {
                    onBack.append(attValue);
                } else if (attName.equals("lc")) {
                    lifecycle = attValue;
                } else if (attName.equals("ub")) {
                    unBack = Integer.parseInt(attValue);
                } else if (attName.equals("type")) {
                    type = attValue;
                } else if (attName.equals("open")) {
                    openRun = attValue;
                    isopen = true;
                } else if (attName.equals("close")) {
                    closeRun = attValue;
                } else if (attName.equals("s")) {
                    isShowFBack = true;
                } else if (attName.equals("isback")) {
                    isback = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Type "sm" forces a one-line strip 80% wide near the top, and turns off the static
        // operation flag for all forms.
        if (type != null) {
            if (type.equals("sm")) {
                attX = xcanvas.getWidth() * 10 / 100;
                attY = 2;
                width = (short) (xcanvas.getWidth() * 80 / 100);
                height = (short) (Para.fontH + 4);
                operation = false;
            } else if (type.equals("main")) {
                isMain = true;
            }
        }
        // A width or height still at -32768 means not given and is set to the full canvas.
        if (width == -32768) {
            width = (short) xcanvas.getWidth();
        }
        if (height == -32768) {
            height = (short) (xcanvas.getHeight());
        }

        if (width != xcanvas.getWidth()) {
            // Scales a width made for a 12-px font to the current font, apart from a fixed 22 px
            // of border: 142 with fontW 14 becomes 22 + 120*14/12 = 162.
            width = (short) (22 + (width - 4 - 2 - 16) * Para.fontW / 12);// 调整边框长度适应不同字体
        }
        if (height != xcanvas.getHeight()) {
            // Scales height the same way, but keeps 8 px of padding plus 2 px for every 14 px
            // unscaled: 120 with fontH 16 gives errorh 8 and then 8 + 16 + 96*16/12 = 152.
            int errorh = (height - 4 - 4) / 14;
            height = (short) (4 + 4 + errorh * 2 + (height - 4 - 4 - errorh * 2) * Para.fontH / 12);
        }

        // Missing coordinates centre the form on the canvas.
        if (attX == -32768) {
            attX = (short) ((xcanvas.getWidth() - width) >> 1);
        }
        if (attY == -32768) {
            attY = (short) ((xcanvas.getHeight() - height) >> 1);
        }
        // Placement "ld" puts the form in the bottom-left corner with a 2-px margin, whatever x
        // and y were given.
        if (place != null && place.equals("ld"))// 左下定位
        {
            attX = 2;
            attY = (short) (XCanvas.screenH - height - 2);
        }
        // A window that is not full screen but is bigger than the canvas is cut to the canvas size
        // less 4 and set at offset 2.
        if (!isFullScreen()) {
            if (width > xcanvas.getWidth()) {
                width = (short) (xcanvas.getWidth() - 4);
                attX = 2;
            }
            if (height > xcanvas.getHeight()) {
                height = (short) (xcanvas.getHeight() - 4);
                attY = 2;
            }
        }
        // Reads child events until this form's own end tag; parseText runs on every event.
        while (true) {
            parser.next();
            String name = parser.getName();
            parseText(parser);
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                // A nested form is added to the hidden list and parsed recursively with the same
                // canvas and listener.
                if (name.equals(XForm.XML_NAME)) {
                    XForm xform = new XForm(xcanvas, actionListener);
                    hide_elmts.addElement(xform); // 添加窗体容器
                    xform.parse(parser);
                } else if (name.equals(UP_XML_NAME)) {
                    // Reads the custom panel's size and placement; the type is the first character
                    // of "t", one of the USERPANEL bytes.
                    havePanel = true;
                    String tmps = parser.getAttributeValue(null, "w");
                    if (tmps != null) {
                        upW = Short.parseShort(tmps);
                    }
                    tmps = parser.getAttributeValue(null, "h");
                    if (tmps != null) {
                        upH = Short.parseShort(tmps);
                    }
                    tmps = parser.getAttributeValue(null, "t");
                    if (tmps != null) {
                        upType = (byte) tmps.charAt(0);
                    }
                    toEndTag(parser, name);
                } else if (name.equals(SCRIPT_XML_NAME)) {
                    // Moves to the script text, loads it into a new interpreter and registers
                    // ScriptLib bound to this form; this replaces any interpreter made earlier.
                    parser.next();// 获取脚本代码
                    String scode = parser.getText();
                    inp = new Interpreter();
                    inp.loadFromString(scode);
                    inp.register(new ScriptLib(this));
                    toEndTag(parser, name);
                } else {
                    // Any other element is left for the container's child parsing.
                    parseSon(parser);
                }
                // Each child must be fully consumed up to its matching end tag.
                parser.require(XmlPullParser.END_TAG, null, name);
            }
            // Only a form end tag at this form's own start depth ends the loop, so end tags of
            // nested forms do not stop it.
            if ((parser.getEventType() == XmlPullParser.END_TAG
                    && parser.getName().equals(XForm.XML_NAME) && depth == parser.getDepth())) {// 判断退出条件
                break;
            }
        }
        // Must run after the children are read, because the view rectangle depends on the panel
        // size and type parsed above.
        setLocation(attX, attY);
    }

    /**
     * 判断前窗口是否是全屏顶层窗口
     * 
     * @return true 全屏,无影响
     */
    public boolean frontHasFullScreen() {
        // True if this form or any form in its front chain covers the whole screen.
        if (isFullScreen()) {
            return true;
        }
        if (frontForm != null) {
            return frontForm.frontHasFullScreen();
        }
        return false;
    }

    /**
     * 取最前端的窗体
     * 
     * @return 该容器最末端的前窗口
     */
    public XForm getFrontestForm() {
        // Follows the front links to the last form in the chain.
        if (frontForm != null) {
            return frontForm.getFrontestForm();
        } else {
            return this;
        }
    }

    /**
     * Follows the back links to the first window in the chain.
     */
    public XWindow getBackEndForm() {
        if (backForm != null) {
            return backForm.getBackEndForm();
        } else {
            return this;
        }
    }

    public XWindow getBackForm() {
        return backForm;
    }

    /**
     * 操作返回
     */
    public void cancel() {

        // 执行返回命令
        StringBuffer tsb = new StringBuffer(onBack.toString());
        if (tsb.length() != 0) {
            // 第二段命令为"0"时不关闭窗体
            String back = XAction.getFirstCmd(tsb, ':');
            // The first part of the back script is called as a sub; a second part of "0" keeps the
            // form open, so "a:0" runs sub a and returns at once.
            getInp().callSub(back);
            String temp = XAction.getFirstCmd(tsb, ':');
            if ("0".equals(temp)) {
                return;
            }
        }
        // clearFocus runs the close script after the back script, and it resets the lifecycle
        // timer.
        clearFocus();

        // Closing a main form exits the game.
        if (isMain) {
            xcanvas.exitGame();
        }

        // Unlinks this form from the window behind it, which then handles input again.
        if (backForm != null) {
            backForm.setFrontForm(null); // 设置其前窗体为空
        }
    }

    /**
     * 判定窗口是不是全屏窗口
     * 
     * @return true为全屏
     */
    public boolean isFullScreen() {
        // Full screen means an exact match with the screen size; anything smaller counts as a
        // popup.
        if (width == XCanvas.screenW && height == XCanvas.screenH) {
            return true;
        }
        return false;
    }

    public XComponent getFocus() {
        return focus;
    }

    // 设置操作
    public void setOperation(boolean b) {
        // Shared by all forms; it also resets overCount and locks the canvas while input is off.
        operation = b;
        overCount = 0;

        XCanvas.setLock(!b);

    }

    /**
     * 取出当前窗口的前窗体
     * 
     * @param name
     *                窗体名
     * @return 返回指定名的当前form的前窗体
     */
    public XForm findFrontForm(String name) {
        // Walks the front chain and returns the first form whose name matches.
        XForm xf = getFrontForm();
        if (xf != null) {
            if (name.equals(xf.getName())) {
                return xf;
            } else {
                return xf.findFrontForm(name);
            }
        }
        return null;
    }

    /**
     * 从画布的前窗体开始查找
     */
    public XForm findForm(String n) {
        // Searches from the canvas's frontmost form, so it can find forms outside this form's own
        // tree.
        if (xcanvas.getFrontForm() != null) {
            return xcanvas.getFrontForm().findFormImpl(n);
        }
        return null;
    }

    /**
     * 从该容器下(包括递归)查找指定form名的窗体控件
     * 
     * @param n
     *                窗体名
     * @return 该控件
     */
    private XForm findFormImpl(String n) {
        // Compares names without case, then searches nested forms depth-first, then the front
        // chain.
        if (elementName != null && elementName.toLowerCase().equals(n.toLowerCase())) {
            return this;
        } else {
            int len = hide_elmts.size();
            for (int i = 0; i < len; i++) {
                XForm tmp = (XForm) hide_elmts.elementAt(i);
                XForm nxf = tmp.findFormImpl(n);
                if (nxf != null) {
                    return nxf;
                }
            }
        }
        if (frontForm != null) {
            return frontForm.findFormImpl(n);
        }
        return null;
    }

    /**
     * Custom panel rectangle; width and height come from parse, and setLocation fills in the rest.
     */
    private short upX = -32768, upY = -32768, upW = -32768, upH = -32768;
    // 自定义面板位置
    public static final byte USERPANEL_TOP = 't';
    public static final byte USERPANEL_BOTTOM = 'b';
    public static final byte USERPANEL_LEFT = 'l';
    public static final byte USERPANEL_RIGHT = 'r';
    public static final byte USERPANEL_NO = 'n';
    /**
     * Where the panel sits: one of the USERPANEL byte constants, or USERPANEL_NO for none.
     */
    private byte upType = USERPANEL_NO;// 自定义面板的位置模式
    private boolean havePanel;// 是否有自定义部件
    /**
     * Scrollbar thumb offset and length from the last draw; pointerInScorll uses them for
     * hit-testing.
     */
    private int scorllY = -1;
    private int scorllH = -1;
    /**
     * Content height worked out during draw; it limits dragging and sets whether the scrollbar is
     * drawn.
     */
    private int pageHeight;
    /**
     * Bottom of the content from the last paint; -1 until the first paint, which stops key polling
     * until layout is known.
     */
    private int lastPaintY = -1;

    /**
     * 设置窗体的显示坐标
     */
    public void setLocation(int dx, int dy) {
        // Sets position and works out the inner view: the title and the full-screen soft-key bar
        // each take space, then the panel takes its side and borders shrink the view further.
        x = (short) dx;
        y = (short) dy;
        viewX = x;
        viewW = width;
        viewY = y;
        viewH = height;
        int aw = Para.fontH;
        // A title takes one font line at the top and fontH+2 from the height.
        if (title != null) {
            viewY += (aw);
            viewH -= (aw + 2);
        }
        // Full-screen forms lose another fontH+2 at the bottom for the soft-key labels.
        if (isFullScreen()) {
            viewH -= (aw + 2);
        }
        // 自定义面板参数调整
        if (upType != USERPANEL_NO) {
            // The panel is cut from the view on its side: bottom and top panels take upH and span
            // the form's width, while left and right panels take upW and match the view height.
            switch (upType) {
            case USERPANEL_BOTTOM:
                viewH -= upH;
                upX = (short) (x + 2);
                upY = (short) (viewY + viewH);
                upW = (short) (width - 4);
                break;
            case USERPANEL_LEFT:
                upX = viewX;
                viewX += upW;
                viewW -= upW;
                upY = viewY;
                upH = viewH;
                break;
            case USERPANEL_RIGHT:
                viewW -= upW;
                upX = (short) (viewX + viewW);
                upY = viewY;
                upH = viewH;
                break;
            case USERPANEL_TOP:
                viewH -= upH;
                upY = viewY;
                viewY += upH;
                upX = viewX;
                upW = (short) (width - 2);
                break;

            default:
                break;
            }

        }

        // Insets the view by 4 px for the rim; width shrinks only when there is a title. For
        // example, a 240x320 full-screen titled form with fontH 16 ends with view (4, 20, 228,
        // 276).
        if (isFullScreen() || isShowFBack) {// 全屏或显示背景时留出边框
            viewX = (short) (viewX + 4);
            if (title != null) {
                viewW = (short) (viewW - 8 - 4 - 0);
            }
            viewY += 4;
            viewH = (short) (viewH - 4 - 4);
        }
        // Any new location scrolls back to the top.
        curDrawY = viewY;
    }

    /**
     * 设置前体
     */
    public void setFrontForm(XForm xc) {
        // Shows xc over this form: links it back here, marks this form as buffered and sets xc's
        // open script to run on its next draw.
        if (xc != null) {
            xc.backForm = this;
            ((XForm) xc.backForm).isBuffer = true;
            xc.isopen = true;
            // Placement "fw" puts the popup near the focus component: with focus at (200, 50), an
            // 80x60 popup and a 240x320 screen, x 210 would overflow, so it flips to 130; y stays
            // at 60 because the limit is 320-23-60 = 237.
            if (xc.place != null && xc.place.equals("fw"))// 焦点相关弹出
            {
                if (getFocus() != null) {
                    int fx = getFocus().x;
                    int fy = getFocus().y;
                    int x1 = fx + 10;
                    int x2 = x1 - xc.width;
                    int y1 = fy + 10;
                    int y2 = XCanvas.screenH - 16 - 7
                            - xc.height;
                    int dx, dy;
                    dx = (short) (x1 + xc.width > XCanvas.screenW ? x2 : x1);
                    dy = (short) (y1 < y2 ? y1 : y2);
                    if (dx < 0) {
                        dx = 0;
                    }
                    if (dy < 0) {
                        dy = 0;
                    }
                    xc.setLocation(dx, dy);
                }
            }
            // Clears any form already stacked above xc, so it opens as the top of the chain.
            xc.setFrontForm(null);

        }

        // Passing null closes the front chain and this form handles input again.
        frontForm = xc;
    }

    /**
     * @return 前窗体
     */
    public XForm getFrontForm() {
        return frontForm;
    }

    /**
     * @param xf
     *                后窗体
     */
    public void setBackForm(XWindow xf) {
        // Also sets the reverse link on the canvas or form, so both directions of the chain agree.
        if (xf != null) {
            if (xf instanceof XCanvas) {
                ((XCanvas) xf).frontForm = this;
            } else if (xf instanceof XForm) {
                ((XForm) xf).frontForm = this;
            }
        }
        backForm = xf;

    }

    /**
     * @return true 可操作
     */
    public boolean getOperation() {
        return operation;
    }

    /**
     * 设置焦点
     * 
     * @param xc
     *                焦点控件
     */
    public void setFocus(XComponent xc) {
        // Moves focus and scrolls so the component's top is in view; a y of 0 or less never
        // scrolls up.
        focus = xc;
        // 滚屏处理
        if (xc != null) {
            if (xc.y > 0 && xc.y < viewY) {
                curDrawY += (viewY - xc.y);
            }
            if ((xc.y) > viewY + viewH) {
                curDrawY -= ((xc.y) - (viewY + viewH)) + Para.fontH;
            }
        }

    }

    /**
     * 得到脚本解释器
     */
    public Interpreter getInp() {
        // Made on first use with a blank script so subs can be called even when the form had no s
        // element; ScriptLib gets this form.
        if (inp == null) {
            inp = new Interpreter();
            inp.loadFromString(" ");
            inp.register(new ScriptLib(this));
        }
        return inp;
    }

    /**
     * 调用A事件
     */
    public void pAction(XComponent xc, String option) {
        // Passes actions to the listener from the constructor or setPara; nothing happens without
        // one.
        if (actionListener != null) {
            actionListener.action(xc, option);
        }
    }

    /**
     * Start time of the current tooltip delay, reset whenever focus changes.
     */
    long altBeginTime = 0;
    /**
     * Set by pointerPressed; makes draw show the tap prompt in place of the focus text.
     */
    boolean isPressed = false;

    /**
     * Takes this form out of the chain without the back script: it runs the close script, then
     * links the back window straight to this form's front form and drops its own front link.
     */
    public void disap() {
        XWindow back = getBackForm();
        XForm front = getFrontForm();
        clearFocus();
        if (back != null) {
            // Because setFrontForm clears the new front form's own front link, any forms stacked
            // beyond that one are dropped here.
            back.setFrontForm(front);
        }
        setFrontForm(null);
    }

    /**
     * Subs run when the form is shown (the "open" attribute) and by clearFocus (the "close"
     * attribute).
     */
    private String openRun;
    private String closeRun;

}
