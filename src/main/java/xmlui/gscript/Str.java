/*
 * Fixed script text; any '+' with a Str yields joined text.
 */
package xmlui.gscript;

/**
 * 字符串值
 */
public class Str extends DataType
{
	private String val;

	public Str(String s)
	{
		val = s;
	}

	public String getVal()
	{
		return val;
	}

	public String toString()
	{
		return val;
	}
}
