package xmlui.gscript;

import java.util.Vector;

/**
 * 脚本函数库. methodID is the index of the called name in getMethodNames(); para holds the
 * arguments in call order, so Interpreter.vPopBack takes the last one first.
 */
public abstract class Lib
{
	public abstract String[] getMethodNames();

	public abstract DataType call(Interpreter inp, Vector para, int methodID);
}
