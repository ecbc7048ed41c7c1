/*
 * Receives component actions and ignores every one of them.
 */
import xmlui.XActionListener;
import xmlui.XComponent;

public class MyXActionListener implements XActionListener {


    public void action(XComponent xc, String actionStr) {
    }
}
