package xmlui;

/**
 * 标准 Base64 解码
 */
public class Base64
{
	public static byte[] decode(String s)
	{
		return java.util.Base64.getDecoder().decode(s);
	}
}
