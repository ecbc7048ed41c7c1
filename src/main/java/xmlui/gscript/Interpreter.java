package xmlui.gscript;

import java.util.Hashtable;
import java.util.Vector;

/**
 * 表单脚本解释器. A script is made of "sub name()" ... "ret" blocks with one statement a line:
 * "name = expr" sets a global, anything else is a call. An expr is terms joined by '+' (text when
 * either side is text, else an integer sum); a term is a "string", an integer, a global or a call
 * name(expr, ...). A call runs the script's sub of that name, else the first registered Lib method
 * of that name. Unknown names throw a RuntimeException.
 */
public class Interpreter
{
	private Hashtable subs = new Hashtable();
	private Hashtable globals = new Hashtable();
	private Vector libs = new Vector();

	public void loadFromString(String code)
	{
		subs.clear();
		Vector body = null;
		int start = 0;
		while (start < code.length())
		{
			int end = code.indexOf('\n', start);
			if (end < 0)
			{
				end = code.length();
			}
			String line = code.substring(start, end).trim();
			start = end + 1;
			if (line.startsWith("sub "))
			{
				int e = line.indexOf('(');
				body = new Vector();
				subs.put((e < 0 ? line.substring(4) : line.substring(4, e)).trim(), body);
			}
			else if (line.equals("ret"))
			{
				body = null;
			}
			else if (body != null && line.length() > 0)
			{
				body.addElement(line);
			}
		}
	}

	public void register(Lib lib)
	{
		libs.addElement(lib);
	}

	public void putGolVar(String name, DataType value)
	{
		globals.put(name, value);
	}

	public void callSub(String name)
	{
		Vector body = (Vector) subs.get(name);
		if (body == null)
		{
			throw new RuntimeException("no sub " + name);
		}
		for (int i = 0; i < body.size(); i++)
		{
			exec((String) body.elementAt(i));
		}
	}

	public static DataType vPopBack(Vector v)
	{
		DataType last = (DataType) v.lastElement();
		v.removeElementAt(v.size() - 1);
		return last;
	}

	private void exec(String line)
	{
		int[] at = {0};
		String name = name(line, at);
		if (skip(line, at) == '=')
		{
			at[0]++;
			DataType value = expr(line, at);
			if (value == null)
			{
				globals.remove(name);
			}
			else
			{
				globals.put(name, value);
			}
		}
		else
		{
			at[0] = 0;
			expr(line, at);
		}
		if (skip(line, at) != 0)
		{
			throw new RuntimeException("bad line: " + line);
		}
	}

	private DataType expr(String s, int[] at)
	{
		DataType value = term(s, at);
		while (skip(s, at) == '+')
		{
			at[0]++;
			DataType next = term(s, at);
			if (value instanceof Str || next instanceof Str)
			{
				value = new Str(value.toString() + next.toString());
			}
			else
			{
				value = new Int(((Int) value).getVal() + ((Int) next).getVal());
			}
		}
		return value;
	}

	private DataType term(String s, int[] at)
	{
		char c = skip(s, at);
		if (c == '"')
		{
			int end = s.indexOf('"', at[0] + 1);
			if (end < 0)
			{
				throw new RuntimeException("unclosed string: " + s);
			}
			String text = s.substring(at[0] + 1, end);
			at[0] = end + 1;
			return new Str(text);
		}
		if (c >= '0' && c <= '9')
		{
			int start = at[0];
			while (at[0] < s.length() && s.charAt(at[0]) >= '0' && s.charAt(at[0]) <= '9')
			{
				at[0]++;
			}
			return new Int(Integer.parseInt(s.substring(start, at[0])));
		}
		String name = name(s, at);
		if (skip(s, at) != '(')
		{
			DataType value = (DataType) globals.get(name);
			if (value == null)
			{
				throw new RuntimeException("unknown name " + name);
			}
			return value;
		}
		at[0]++;
		Vector para = new Vector();
		if (skip(s, at) == ')')
		{
			at[0]++;
		}
		else
		{
			while (true)
			{
				para.addElement(expr(s, at));
				c = skip(s, at);
				at[0]++;
				if (c == ')')
				{
					break;
				}
				if (c != ',')
				{
					throw new RuntimeException("bad call: " + s);
				}
			}
		}
		return call(name, para);
	}

	private DataType call(String name, Vector para)
	{
		if (subs.containsKey(name))
		{
			callSub(name);
			return null;
		}
		for (int i = 0; i < libs.size(); i++)
		{
			Lib lib = (Lib) libs.elementAt(i);
			String[] names = lib.getMethodNames();
			for (int j = 0; j < names.length; j++)
			{
				if (names[j].equals(name))
				{
					return lib.call(this, para, j);
				}
			}
		}
		throw new RuntimeException("unknown name " + name);
	}

	private static String name(String s, int[] at)
	{
		skip(s, at);
		int start = at[0];
		while (at[0] < s.length()
				&& (Character.isDigit(s.charAt(at[0])) || s.charAt(at[0]) == '_'
						|| Character.isLowerCase(s.charAt(at[0])) || Character.isUpperCase(s.charAt(at[0]))))
		{
			at[0]++;
		}
		if (at[0] == start)
		{
			throw new RuntimeException("name expected: " + s);
		}
		return s.substring(start, at[0]);
	}

	/**
	 * Skips blanks; returns the next character, or 0 at the end of the line.
	 */
	private static char skip(String s, int[] at)
	{
		while (at[0] < s.length() && s.charAt(at[0]) <= ' ')
		{
			at[0]++;
		}
		return at[0] < s.length() ? s.charAt(at[0]) : 0;
	}
}
