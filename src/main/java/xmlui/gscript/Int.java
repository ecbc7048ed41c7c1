/*
 * Fixed script integer that Interpreter's '+' sums, or joins as text.
 */
package xmlui.gscript;

/**
 * 整数值
 */
public class Int extends DataType
{
	private int val;

	public Int(int i)
	{
		val = i;
	}

	public int getVal()
	{
		return val;
	}

	public String toString()
	{
		return String.valueOf(val);
	}
}
