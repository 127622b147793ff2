package androidx.versionedparcelable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FieldParcelTest {

    @Test
    public void fieldsAreFoundByIdAndReadBack() {
        Parcel parcel = Parcel.obtain();
        c writer = new c(parcel, 0, 0, "");
        writer.b(1);
        writer.c(42);
        writer.b(2);
        writer.a("hello");
        writer.b(3);
        writer.a(new byte[] {1, 2, 3});
        writer.b(4);
        writer.a((byte[]) null);
        writer.a();

        c reader = new c(parcel, 0, parcel.dataSize(), "");
        assertTrue(reader.a(1));
        assertEquals(42, reader.d());
        assertTrue(reader.a(2));
        assertEquals("hello", reader.f());
        assertTrue(reader.a(3));
        assertArrayEquals(new byte[] {1, 2, 3}, reader.c());
        assertTrue(reader.a(4));
        assertNull(reader.c());
        assertFalse(reader.a(9));
        parcel.recycle();
    }

    @Test
    public void subParcelReadsTheFieldsNestedInTheCurrentOne() {
        Parcel parcel = Parcel.obtain();
        c writer = new c(parcel, 0, 0, "");
        writer.b(1);
        c nested = (c) writer.b();
        nested.b(7);
        nested.a("inner");
        nested.a();
        writer.b(2);
        writer.c(5);
        writer.a();

        c reader = new c(parcel, 0, parcel.dataSize(), "");
        assertTrue(reader.a(1));
        c sub = (c) reader.b();
        assertTrue(sub.a(7));
        assertEquals("inner", sub.f());
        // The sub-parcel ends where field 1 does
        assertFalse(sub.a(2));
        assertTrue(reader.a(2));
        assertEquals(5, reader.d());
        parcel.recycle();
    }
}
