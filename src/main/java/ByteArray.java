import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * 消息体: DataOutputStream's big-endian writes, collected in a byte array.
 */
public class ByteArray extends DataOutputStream {

    public ByteArray() {
        super(new ByteArrayOutputStream());
    }

    public byte[] toByteArray() {
        return ((ByteArrayOutputStream) out).toByteArray();
    }
}
