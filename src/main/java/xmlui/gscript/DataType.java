package xmlui.gscript;

/**
 * 脚本值的基类
 */
public abstract class DataType
{
	/**
	 * The value as text, as '+' joins it to a string.
	 */
	public abstract String toString();
}
