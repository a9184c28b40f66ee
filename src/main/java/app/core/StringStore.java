/*
 * Saves and loads a list of strings in a named RMS record store. The list is packed into a single
 * record as a count followed by each string written with DataOutputStream.writeUTF. saveStrings
 * deletes every existing record first, so loadStrings, which reads whichever record the
 * enumeration returns first, gets that one. Failures are swallowed: a failed save reports nothing,
 * and a failed load returns null.
 */
package app.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class StringStore {

    private String storeName;

    public StringStore(String path) {
        this.storeName = path;
    }

    /**
     * Opening with create true makes the store if it is missing. Any error is ignored, and records
     * not yet deleted stay.
     */
    private void clearRecords() {
        try {
            RecordStore rs = RecordStore.openRecordStore(storeName, true);
            RecordEnumeration re = rs.enumerateRecords(null, null, false);
            while (re.hasNextElement()) {
                rs.deleteRecord(re.nextRecordId());
            }
            rs.closeRecordStore();
        } catch (Exception e) {
        }
    }

    public final void saveStrings(String[] sa) {
        RecordStore rs = null;
        try {
            clearRecords();
            rs = RecordStore.openRecordStore(storeName, true);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // A null element, or a string longer than writeUTF accepts, ends the save in the catch
            // before addRecord. The records cleared above are then not replaced.
            out.writeInt(sa.length);
            for (int i = 0; i < sa.length; i++) {
                out.writeUTF(sa[i]);
            }
            byte[] data = bytes.toByteArray();
            rs.addRecord(data, 0, data.length);
            bytes.close();
            rs.closeRecordStore();
        } catch (Exception e) {
            try {
                rs.closeRecordStore();
            } catch (Exception closeError) {
            }
        }
    }

    public final void saveString(String s) {
        saveStrings(new String[]{s});
    }

    public final String[] loadStrings() {
        RecordStore rs = null;
        try {
            // false means a missing store throws instead of being created, which ends in the catch
            // and returns null.
            rs = RecordStore.openRecordStore(storeName, false);
            ByteArrayInputStream byteIn = new ByteArrayInputStream(rs.enumerateRecords(null, null, false).nextRecord());
            DataInputStream in = new DataInputStream(byteIn);
            // A stored count of zero gives an empty array, not null.
            String[] sa = new String[in.readInt()];
            for (int i = 0; i < sa.length; i++) {
                sa[i] = in.readUTF();
            }
            byteIn.close();
            rs.closeRecordStore();
            return sa;
        } catch (Exception e) {
            // rs is still null when the store could not be opened, and closing it is skipped
            try {
                rs.closeRecordStore();
            } catch (Exception closeError) {
            }
            return null;
        }
    }
}
