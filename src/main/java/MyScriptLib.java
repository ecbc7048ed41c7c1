/*
 * Script library that exposes the single function sendMsg to the gscript interpreter. sendMsg
 * takes a '|' separated string: the first field is a hex command id and each later field is a
 * type:value pair. It encodes each pair into a ByteArray in order and sends the bytes through
 * MainCanvas.ni. For example, "1A|i:5|str:hi" sends command 26 with the int 5 followed by the UTF
 * string "hi".
 */
import java.util.Vector;

import xmlui.Base64;
import xmlui.ResManager;
import xmlui.gscript.DataType;
import xmlui.gscript.Interpreter;
import xmlui.gscript.Lib;
import xmlui.gscript.Str;

public class MyScriptLib extends Lib {

    public static final String[] methodNames = {
        "sendMsg"
    };

    public String[] getMethodNames() {
        return methodNames;
    }

    public DataType call(Interpreter inp, Vector para, int methodID) {

        switch (methodID) {
            // Method id 0 matches methodNames[0], "sendMsg". Any other id returns null.
            case 0:
                return sendMsg(para);
            default:
                return null;
        }
    }


    private DataType sendMsg(Vector para) {
        try {
            Str cmdStrDt = (Str) Interpreter.vPopBack(para);
            String cmdStr = cmdStrDt.getVal();
            String cmds[] = ResManager.split(cmdStr, '|');

            ByteArray out = new ByteArray();
            int cmdId = Integer.parseInt(cmds[0], 16);
            int imax = cmds.length;
            for (int i = 1; i < imax; i++) {
                // The type is the text before the first colon and the value is everything after
                // it, so a value may contain colons. A field with an unknown type writes nothing.
                String type = cmds[i].substring(0, cmds[i].indexOf(':'));
                String value = cmds[i].substring(cmds[i].indexOf(':') + 1);
                if ("i".equals(type)) {
                    out.writeInt(Integer.parseInt(value));
                } else if ("b".equals(type)) {
                    out.writeByte(Integer.parseInt(value));
                } else if ("s".equals(type)) {
                    out.writeShort(Integer.parseInt(value));
                } else if ("l".equals(type)) {
                    out.writeLong(Long.parseLong(value));
                } else if ("str".equals(type)) {
                    out.writeUTF(value);
                } else if ("base64".equals(type)) { //先解码成字节数组
                    // A base64 value is decoded to bytes, read as UTF-8 text and then written as a
                    // UTF string.
                    byte b[] = Base64.decode(value); //再将字节数组转化为字符串
                    out.writeUTF(new String(b, "utf-8"));
                }
            }
            MainCanvas.ni.send(cmdId, out.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
