package androidx.versionedparcelable;

/**
 * The base of the field-headed parcel c: each parcel hands out a sub-parcel that reads on from
 * its current position.
 */
abstract class b_2 {

    protected abstract b_2 b();
}
