/*
 * Reads and writes fields in a Parcel, each framed by a size int and an id int. b(id) opens a
 * field with a zero size placeholder that a() patches once the payload is written. a(id) scans
 * headers forward from the read cursor, and b() opens a nested reader from the current position.
 */
package androidx.versionedparcelable;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseIntArray;

import app.shared.util.helper.StringUtils;

class c extends b_2 {
    /**
     * Field id to the position of its size placeholder, so a() can go back and patch it.
     */
    private final SparseIntArray a = new SparseIntArray();
    private final Parcel b_4;
    private final int c;
    private final int d;
    private final String e;
    /**
     * Id of the field being written; -1 means none yet, so a() does nothing before the first
     * b(id).
     */
    private int f = -1;
    private int g = 0;

    c(Parcel parcel, int start, int end, String prefix) {
        this.b_4 = parcel;
        this.c = start;
        this.d = end;
        this.g = this.c;
        this.e = prefix;
    }

    /**
     * The cursor stays past every skipped field, so after a miss or a hit, an id earlier in the
     * range can no longer be found.
     */
    public boolean a(int i) {
        int found = -1;
        // Walks the field headers (size, id) until the requested id is found
        while (this.g < this.d) {
            this.b_4.setDataPosition(this.g);
            int size = this.b_4.readInt();
            int fieldId = this.b_4.readInt();
            // The stored size counts from the header start, so adding it lands on the next header;
            // a 4-byte payload gives size 12.
            this.g += size;
            if (fieldId == i) {
                found = this.b_4.dataPosition();
                break;
            }
        }
        if (found == -1) {
            return false;
        }
        this.b_4.setDataPosition(found);
        return true;
    }

    public void b(int i) {
        a();
        this.f = i;
        this.a.put(i, this.b_4.dataPosition());
        // Placeholder for the field size, patched in a()
        this.b_4.writeInt(0);
        this.b_4.writeInt(i);
    }

    public void c(int i) {
        this.b_4.writeInt(i);
    }

    public int d() {
        return this.b_4.readInt();
    }

    public <T extends Parcelable> T e() {
        return this.b_4.readParcelable(c.class.getClassLoader());
    }

    public String f() {
        return this.b_4.readString();
    }

    public byte[] c() {
        int readInt = this.b_4.readInt();
        if (readInt < 0) {
            return null;
        }
        byte[] bytes = new byte[readInt];
        this.b_4.readByteArray(bytes);
        return bytes;
    }

    @Override // androidx.versionedparcelable.b_2
    protected b_2 b() {
        Parcel parcel = this.b_4;
        int dataPosition = parcel.dataPosition();
        int position = this.g;
        // Before any lookup the child spans to d; otherwise it ends at the current cursor.
        int end = position == this.c ? this.d : position;
        return new c(parcel, dataPosition, end, StringUtils.concat(new StringBuilder(), this.e, "  "));
    }

    public void a() {
        int key = this.f;
        if (key >= 0) {
            int start = this.a.get(key);
            int dataPosition = this.b_4.dataPosition();
            this.b_4.setDataPosition(start);
            this.b_4.writeInt(dataPosition - start);
            this.b_4.setDataPosition(dataPosition);
        }
    }

    public void a(byte[] bytes) {
        if (bytes != null) {
            this.b_4.writeInt(bytes.length);
            this.b_4.writeByteArray(bytes);
            return;
        }
        this.b_4.writeInt(-1);
    }

    public void a(String str) {
        this.b_4.writeString(str);
    }

    public void a(Parcelable parcelable) {
        this.b_4.writeParcelable(parcelable, 0);
    }
}
