package xmlui;

/**
 * 窗体链的一环: XCanvas 在最底, 每个 XForm 可有一个前窗体.
 */
public interface XWindow
{
	void setFrontForm(XForm xf);

	XWindow getBackEndForm();
}
