/*
 * Callback receiving the component that fired and its command string.
 */
package xmlui;

public interface XActionListener
{
    abstract void action(XComponent source, String command);
}
