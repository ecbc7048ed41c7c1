package xmlui;

import java.util.Vector;

import xmlui.gscript.DataType;
import xmlui.gscript.Int;
import xmlui.gscript.Interpreter;
import xmlui.gscript.Lib;
import xmlui.gscript.Str;

/**
 * 表单的脚本函数: form operations that scripts call on the form that holds them.
 */
public class ScriptLib extends Lib
{
	public static final String[] methodNames = {
		"setNowPage", "setOperation"
	};

	private XForm form;

	public ScriptLib(XForm form)
	{
		this.form = form;
	}

	public String[] getMethodNames()
	{
		return methodNames;
	}

	/**
	 * setNowPage(tableName, net, dir) turns that table's page; setOperation(flag) turns key
	 * handling on (not 0) or off (0).
	 */
	public DataType call(Interpreter inp, Vector para, int methodID)
	{
		switch (methodID)
		{
		case 0:
			int dir = ((Int) Interpreter.vPopBack(para)).getVal();
			int net = ((Int) Interpreter.vPopBack(para)).getVal();
			String name = ((Str) Interpreter.vPopBack(para)).getVal();
			((XTable) form.find(name)).setNowPage(net, dir);
			break;
		case 1:
			form.setOperation(((Int) Interpreter.vPopBack(para)).getVal() != 0);
			break;
		}
		return null;
	}
}
